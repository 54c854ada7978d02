/*
 * Posts a caller-supplied string to one "/pay/gateway" endpoint with an XML UTF-8 media type, and
 * hands the asynchronous result to the given okhttp Callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class YzzfRequest {
    private static final String api_domain = UrlUtil.gateway("https://payway.dwf-pay.com");

    public static void request(String jsonString, Callback callback) {
        post(api_domain + "/pay/gateway", jsonString, callback);
    }

    private static void post(String url, String jsonString, Callback callback) {
        Headers.Builder headBuilder = new Headers.Builder();
        headBuilder.add("ContentType", "application/xml; charset=utf-8");
        MediaType type = MediaType.parse("application/xml; charset=utf-8");
        // Only the body's media type is set on the request, and enqueue returns without waiting
        // for a reply.
        CommonOkHttpClient.enqueue(new Request.Builder().post(RequestBody.create(type, jsonString)).url(url).build(), callback);
    }

}
