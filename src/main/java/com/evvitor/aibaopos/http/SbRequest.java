/*
 * Posts caller-built JSON strings to four endpoints of one payment gateway: barcode pay, query,
 * refund and face info. All four go through a shared post helper, and results arrive
 * asynchronously at the OkHttp Callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SbRequest {
    private static final String api_domain = UrlUtil.gateway("https://pay.lcsw.cn/lcsw");

    public static void pay(String params, Callback callback) {
        post(api_domain + "/pay/100/barcodepay", params, callback);
    }

    public static void query(String params, Callback callback) {
        post(api_domain + "/pay/100/query", params, callback);
    }

    public static void refund(String params, Callback callback) {
        post(api_domain + "/pay/100/refund", params, callback);
    }

    public static void faceInfo(String params, Callback callback) {
        post(api_domain + "/pay/110/faceinfo", params, callback);
    }

    /**
     * The body's media type names JSON without a charset, so only the separate charset header
     * names UTF-8, and the string is sent unchanged.
     */
    private static void post(String uri, String param, Callback callback) {
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), param);
        Request.Builder builder = new Request.Builder();
        builder.url(uri);
        builder.addHeader("charset", "UTF-8");
        builder.post(requestBody);
        Request request = builder.build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
