/*
 * Posts a caller-built JSON string, unchanged, to one fixed endpoint and reports the result
 * asynchronously through the given OkHttp Callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 农银新接口
 */
public class NyyhnewRequest {
    private static final String api_domain = UrlUtil.gateway("http://203.0.113.10/common/ABC_CashRegister_Pay.asq");

    public static void post(String params, Callback callback) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("charset", "UTF-8");
        builder.add("Content-Type", "application/json");
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body's media type carries the UTF-8 charset alongside the explicit headers, and the
        // string is sent as given with no validation.
        Request request = new Request.Builder().headers(builder.build()).post(RequestBody.create(mediaType, params)).url(api_domain).build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
