/*
 * Calls a payment gateway's micro-pay and status-query APIs with signed JSON.
 * SimpleSignUtil.signEnhance signs the caller's map with HMAC-SHA256. post then moves the four
 * signature entries out of the map into HTTP headers and serialises what remains as the JSON body.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.alibaba.fastjson.JSON;
import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;
import com.evvitor.aibaopos.paysdk.hd.SimpleSignUtil;
import com.evvitor.aibaopos.paysdk.hd.constant.SignType;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HdRequest {

    private static final String api_domain = UrlUtil.gateway("https://openapi.iboxpay.com");
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * appId and appSecret are used only as inputs to signEnhance.
     */
    public static void pay(String appId, String appSecret, Map<String, String> params, Callback callback) {
        String api = "/api/hzg/v2/unitedtrade/micro_pay";
        post(api_domain+api,appId,appSecret,params,callback);
    }

    public static void query(String appId,String appSecret,Map<String, String> params, Callback callback) {
        String api = "/api/hzg/v2/unitedtrade/query_status";
        post(api_domain+api,appId,appSecret,params,callback);
    }


    private static void post(String url,String appId,String appSecret,Map<String, String> params, Callback callback){

        Map<String, String> enhancedParams = SimpleSignUtil.signEnhance(params, appId, appSecret, SignType.HMAC_SHA256);

        Headers.Builder headersBuilder = new Headers.Builder();
        // The SDK version header is a fixed literal, not derived from any input.
        headersBuilder.add("X-Sdk-Version", "1.2.0");
        // remove reads and deletes each entry, so these four keys appear only as headers and never
        // in the JSON body. These calls must run before toJSONString.
        headersBuilder.add("X-Up-AppId", enhancedParams.remove("X-Up-AppId"));
        headersBuilder.add("X-Timestamp", enhancedParams.remove("X-Timestamp"));
        headersBuilder.add("X-Sign", enhancedParams.remove("X-Sign"));
        headersBuilder.add("X-Sign-Type", enhancedParams.remove("X-Sign-Type"));
        MediaType jsonType = MediaType.parse("application/json");

        String json = JSON.toJSONString(enhancedParams);

        RequestBody body = RequestBody.create(jsonType, json);
        Request request = new Request.Builder().headers(headersBuilder.build()).post(body).url(url).build();



        CommonOkHttpClient.enqueue(request, callback);

    }


}
