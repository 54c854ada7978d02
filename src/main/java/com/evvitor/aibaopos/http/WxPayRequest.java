/*
 * Sends caller-built JSON strings by asynchronous POST to three payment endpoints (pay, order
 * query and refund) under one base address. The raw response or failure is handed to the okhttp
 * Callback the caller supplies.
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

public class WxPayRequest {
    /**
     * Static final, so it is evaluated once when the class is initialised and then reused by every
     * call.
     */
    private static final String api_domain = UrlUtil.gateway("https://api.mch.weixin.qq.com/");

    //付款码支付
    public static void pay(String jsonString, Callback callback) {
        post(api_domain + "pay/micropay", jsonString, callback);
    }

    //查询订单
    public static void query(String jsonString, Callback callback) {
        post(api_domain + "pay/orderquery", jsonString, callback);
    }

    //申请退款
    public static void refund(String jsonString, Callback callback) {
        post(api_domain + "secapi/pay/refund", jsonString, callback);
    }

    /**
     * Sets JSON Accept and Content-type headers and a UTF-8 JSON media type, then enqueues the
     * request without waiting for it.
     */
    private static void post(String url, String jsonString, Callback callback) {
        Headers.Builder headBuilder = new Headers.Builder();
        headBuilder.add("Accept", "application/json");
        headBuilder.add("Content-type", "application/json");
        Log.e("WxPayInfo", jsonString);
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        CommonOkHttpClient.enqueue(new Request.Builder().headers(headBuilder.build()).post(RequestBody.create(type, jsonString)).url(url).build(), callback);
    }
}
