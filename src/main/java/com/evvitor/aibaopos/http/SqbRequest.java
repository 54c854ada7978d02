/*
 * Posts caller-built JSON strings to a payment gateway's pay, refund and query endpoints. Each
 * request carries a caller-supplied Authorization header, and results arrive asynchronously
 * through the OkHttp Callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 收钱吧
 */
public class SqbRequest {
    private static final String api_domain = UrlUtil.gateway("https://api.shouqianba.com");

    public static void pay(String params, String Authorization, Callback callback) {
        post(api_domain + "/upay/v2/pay", params, Authorization, callback);
    }

    public static void refund(String params, String Authorization, Callback callback) {
        post(api_domain + "/upay/v2/refund", params, Authorization, callback);
    }

    public static void query(String params, String Authorization, Callback callback) {
        post(api_domain + "/upay/v2/query", params, Authorization, callback);
    }


    /**
     * The Authorization value is used exactly as given, so the caller must already have done any
     * signing or encoding. One helper serves all three endpoints, so header and body handling stay
     * the same for each.
     */
    private static void post(String uri, String param, String Authorization, Callback callback) {
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), param);
        Request.Builder builder = new Request.Builder();
        builder.url(uri);
        builder.addHeader("Authorization", Authorization);
        builder.post(requestBody);
        Request request = builder.build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
