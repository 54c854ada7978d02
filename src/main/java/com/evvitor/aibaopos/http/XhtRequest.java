/*
 * Posts a caller-supplied string to four "/handordering" endpoints (login, scan pay, status query
 * and refund) under one base address. The body goes with media type "application/xml;
 * charset=utf-8", and the outcome reaches the given okhttp Callback.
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

public class XhtRequest {
    /**
     * The base address has no trailing slash, so each endpoint path starts with "/". It is
     * computed once at class initialisation.
     */
    private static final String api_domain = UrlUtil.gateway("https://sale.yuantiaokj.com");

    //登录
    public static void login(String jsonString, Callback callback) {
        post(api_domain + "/handordering/ctoPayController/login", jsonString, callback);
    }

    //扫码支付
    public static void scanPay(String jsonString, Callback callback) {
        post(api_domain + "/handordering/ctoPayController/scanPay", jsonString, callback);
    }

    //查询订单流水状态
    public static void findOrderWaterStatus(String jsonString, Callback callback) {
        post(api_domain + "/handordering/ctoPayController/findOrderWaterStatus", jsonString, callback);
    }

    //退款
    public static void toRefund(String jsonString, Callback callback) {
        post(api_domain + "/handordering/androidRefundController/toRefund", jsonString, callback);
    }


    private static void post(String url, String jsonString, Callback callback) {
        // Logs the full target URL under the "XHTSdk" tag before each request.
        Log.e("XHTSdk", "请求地址：" + url);
        Headers.Builder headBuilder = new Headers.Builder();
        headBuilder.add("ContentType", "application/xml; charset=utf-8");
        MediaType type = MediaType.parse("application/xml; charset=utf-8");
        // Only the body's media type is applied here, and enqueue returns at once, so callers must
        // handle both the response and any failure in the callback.
        CommonOkHttpClient.enqueue(new Request.Builder().post(RequestBody.create(type, jsonString)).url(url).build(), callback);
    }


}
