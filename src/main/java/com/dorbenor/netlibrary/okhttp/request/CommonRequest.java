/*
 * Builds okhttp Requests for GET, POST, PUT, DELETE and multipart upload from the RequestParams
 * map urlParams and the static RequestParams.Authorization and StoreSysCode. Form, query and
 * multipart variants turn each value into text with String.valueOf. JSON variants serialize the
 * map with Gson, which skips @Ignore fields and formats dates as "yyyy-MM-dd HH:mm:ss". The
 * Context-taking variants add a shared header set: Authorization, a fresh jktranstionid, sysname
 * and sysversion. Several methods call createPostRequest or createPutRequest and then change the
 * result through newBuilder. The resulting Requests are what CommonOkHttpClient sends.
 */
package com.dorbenor.netlibrary.okhttp.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 根据需求创建请求
 */
public class CommonRequest {

    /**
     * create a standard get request
     */
    public static Request createGetRequest(String url, RequestParams params) {
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                urlBuilder.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(String.valueOf(entry.getValue())))
                        .append("&");
            }
        }
        //构造请求
        Request.Builder requestBuilder =  new Request.Builder();
        requestBuilder.url(urlBuilder.substring(0, urlBuilder.length() - 1)).get();
        // Only Authorization is set here; the Context overload adds the rest of the header set.
        requestBuilder.addHeader("Authorization", RequestParams.Authorization);
        return requestBuilder.build();
    }

    /**
     * 创建标准的post请求
     */
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                // FormBody encodes names and values itself; a null value becomes the text "null"
                // through String.valueOf.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Logger.d("HTTP请求开始：\n请求：%s  参数：%s", request.toString(), params != null ? params.urlParams : null);
        return request;
    }

    public static Request createPostRequest(Context context, String url, RequestParams params){
        // The empty content type makes the four-argument overload fall back to application/json.
        return createPostRequest( context,  url,  params,"");
    }

    /**
     * 创建JSON请求体的post请求，contentType为空时使用application/json
     */
    public static Request createPostRequest(Context context, String url, RequestParams params,String contentType) {
        Gson gson=new GsonBuilder()
                .addSerializationExclusionStrategy(new IgnoreStrategy())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        String json;
        // Unlike the form variants, params must not be null here. If the map has the key
        // "arraylist", only that list is sent, as a JSON array, and every other entry is dropped;
        // otherwise the whole map is sent as a JSON object.
        if (params.urlParams.containsKey("arraylist")) {
            json = gson.toJson((List) params.urlParams.get("arraylist"));
        }else {
            json = gson.toJson(params.urlParams);
        }
        // Shaped as "A-<StoreSysCode>-<yyyyMMddHHmmssSSS>-<five random digits>" and built anew for
        // each request, so two requests in the same millisecond still differ in their last part.
        String jkTranstionid = "A-" + RequestParams.StoreSysCode + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS") + "-" + getFixLengthString(5);
        // Sent as versionName-versionCode, for example "1.2.0-12".
        String sysVersion = AppUtils.getVersionName(context) + "-" + AppUtils.getVersionCode(context);

        MediaType jsonType;
        if (TextUtils.isEmpty(contentType)) {
            jsonType = MediaType.parse("application/json");
        }else {
            jsonType = MediaType.parse(contentType);
        }
        // FormBody.create here is the inherited RequestBody.create, so the body is the raw JSON
        // text, not form-encoded.
        RequestBody body = FormBody.create(jsonType, json);
        Request.Builder builder = new Request.Builder();
        // header() replaces any existing User-Agent, while addHeader appends; the request is new,
        // so each header appears once.
        builder.url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Authorization", RequestParams.Authorization)
                .addHeader("jktranstionid", jkTranstionid)
                .addHeader("sysname", "RetailYun")
                .addHeader("sysversion", sysVersion)
                .post(body);
        return builder.build();

    }

    /**
     * 创建标准的put请求
     */
    public static Request createPutRequest(Context context, String url, RequestParams params) {
        Gson gson=new GsonBuilder()
                .addSerializationExclusionStrategy(new IgnoreStrategy())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        // No "arraylist" special case here: the whole map is always sent as a JSON object.
        String json = gson.toJson(params.urlParams);
        String jkTranstionid = "A-" + RequestParams.StoreSysCode + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS") + "-" + getFixLengthString(5);
        String sysVersion = AppUtils.getVersionName(context) + "-" + AppUtils.getVersionCode(context);
        RequestBody body = FormBody.create(MediaType.parse("application/json"), json);
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Authorization", RequestParams.Authorization)
                .addHeader("jktranstionid", jkTranstionid)
                .addHeader("sysname", "RetailYun")
                .addHeader("sysversion", sysVersion)
                .put(body);
        return builder.build();
    }


    /**
     * Returns strLength pseudo-random digits. (1 + r) with r in [0, 1) puts the value in [10^n,
     * 2·10^n), so its text always starts with "1", which substring(1, n + 1) skips. For example, n
     * = 5 and r = 0.4738291 give 147382.91, which becomes "147382.91" and then "47382".
     */
    public static String getFixLengthString(int strLength) {
        Random rm = new Random();
        // 获得随机数
        double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);
        // 将获得的获得随机数转化为字符串
        String fixLengthString = String.valueOf(pross);

        // 返回固定的长度的随机数
        return fixLengthString.substring(1, strLength + 1);
    }



    /**
     * get请求，带与JSON请求相同的头信息
     */
    public static Request createGetRequest(Context context, String url, RequestParams params) {
        Request request = createGetRequest(url, params);
        // header() in addHeaders replaces the Authorization set by the one-argument overload, so
        // it is not sent twice.
        return addHeaders(context, request.newBuilder()).get().build();
    }

    /**
     * 外卖get请求：参数拼在url上
     */
    public static Request createGetRequestTakeout(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url. addQueryParameter
        // encodes both name and value. This request carries no Authorization or other headers.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /**
     * 外卖post请求：JSON请求体，contentType为空时使用application/json
     */
    public static Request createPostRequestTakeout(Context context, String url, RequestParams params, String contentType) {
        return createPostRequest(context, url, params, contentType);
    }

    /**
     * 更新POS客户端版本：JSON请求体
     */
    public static Request createPostRequestPosclientVersion(Context context, String url, RequestParams params) {
        return createPostRequest(context, url, params);
    }

    /**
     * 下载版本：JSON请求体，ircp放在请求头
     */
    public static Request postDownloadVersion(Context context, String url, RequestParams params, String ircp) {
        // addHeader keeps the JSON-post headers and adds ircp beside them.
        return createPostRequest(context, url, params).newBuilder().addHeader("ircp", ircp).build();
    }

    /**
     * 创建标准的delete请求，JSON请求体
     */
    public static Request createDeleteRequest(Context context, String url, RequestParams params) {
        // Builds a PUT with the JSON body and headers, then switches the method to DELETE and
        // keeps the same body.
        Request put = createPutRequest(context, url, params);
        return put.newBuilder().delete(put.body()).build();
    }

    /**
     * 上传文件：参数作为表单字段，uri（文件路径）的文件放在fileKey下
     */
    public static Request createPostRequest(Context context, String url, RequestParams params, String uri, String contentType, String fileKey) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // uri is treated as a filesystem path. The file body is read when the request is written,
        // so the file must still exist when the call runs.
        File file = new File(uri);
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(contentType), file));
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        return addHeaders(context, builder).build();
    }

    /**
     * User-Agent and Authorization use header(), which replaces earlier values. The other three
     * use addHeader, so applying this twice to one builder would duplicate them.
     */
    private static Request.Builder addHeaders(Context context, Request.Builder builder) {
        String jkTranstionid = "A-" + RequestParams.StoreSysCode + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS") + "-" + getFixLengthString(5);
        String sysVersion = AppUtils.getVersionName(context) + "-" + AppUtils.getVersionCode(context);
        return builder.header("User-Agent", "OkHttp Headers.java")
                .header("Authorization", RequestParams.Authorization)
                .addHeader("jktranstionid", jkTranstionid)
                .addHeader("sysname", "RetailYun")
                .addHeader("sysversion", sysVersion);
    }
}
