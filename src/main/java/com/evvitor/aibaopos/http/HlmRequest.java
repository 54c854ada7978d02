/*
 * Posts caller-built JSON strings to a payment gateway for pay, query and refund. Each public
 * method only appends its path to api_domain. post adds fixed product, format, charset and version
 * headers before queuing the request.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import android.util.Log;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HlmRequest {

    private static final String api_domain = UrlUtil.gateway("https://spin.cloudpnr.com");

    public static void pay(String params,  Callback callback) {
        String api = "/top/trans/authCodePay";// 被扫
        post(api_domain+api,params,callback);
    }

    public static void query(String params,  Callback callback) {
        String api = "/topqur/transQuery";// 查询
        post(api_domain+api,params,callback);
    }

    public static void refund(String params,  Callback callback) {
        String api = "/toprrc/refund";// 退款
        post(api_domain+api,params,callback);
    }

    private static void post(String url,String params,Callback callback){

        // These four headers are the same on every call, so any per-request data must travel
        // inside params.
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("product_id", "MCS");
        headersBuilder.add("format", "JSON");
        headersBuilder.add("charset", "UTF-8");
        headersBuilder.add("version", "1.0.0");

        // The full request body is written to the Android error log on each call.
        Log.e("HlmInfo",params);
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params);
        Request request = new Request.Builder().headers(headersBuilder.build()).post(body).url(url).build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
