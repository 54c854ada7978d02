/*
 * Posts a JSON body straight to the single base address, carrying the caller's certificate and
 * signature in the "ynrcc-cert" and "ynrcc-sign" headers.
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

public class YnnxRequest {
    private static final String api_domain = UrlUtil.gateway("https://cloud.ynrcc.com/YNCashier/acqu");

    //带证书和签名请求头的支付请求
    public static void post(String cert, String sign, String jsonString, Callback callback) {
        Headers.Builder headBuilder = new Headers.Builder();
        headBuilder.add("ynrcc-cert", cert);
        headBuilder.add("ynrcc-sign", sign);
        Log.e("YnnxSdk", "ynrcc-cert:" + cert);
        Log.e("YnnxSdk", "ynrcc-sign:" + sign);
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // No path is appended, so api_domain itself is the request URL. The call is enqueued, and
        // its result comes back through callback.
        CommonOkHttpClient.enqueue(new Request.Builder().headers(headBuilder.build()).post(RequestBody.create(type, jsonString)).url(api_domain).build(), callback);
    }


}
