/*
 * Builds JSON request bodies for three calls to one payment gateway: sign-in, a charge against a
 * scanned pay code, and an order query. Each public method copies a fixed set of keys from the
 * caller's map into a JSONObject. It then sends the body as UTF-8 JSON through the shared post
 * helper, under the same base address. Calls return at once, and results and failures arrive only
 * through the OkHttp Callback passed in. The caller must compute nonceStr and sign beforehand;
 * this class only copies them.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农商银行
 */
public class NsRequest {
    /**
     * Computed once at class load, and every endpoint path below is appended to it, so changing it
     * moves all three calls.
     */
    private static final String api_domain = UrlUtil.gateway("https://epos.ahrcu.com:3443");

    /**
     * 签到
     */
    public static void signIn(Map<String, String> params, Callback callback) {

        JSONObject paramsObject = new JSONObject();
        try {
            // String.valueOf turns a missing key into the text "null" rather than leaving it out,
            // so the server always receives all three keys.
            paramsObject.put("merchantNo", String.valueOf(params.get("merchantNo")));
            paramsObject.put("terminalNo", String.valueOf(params.get("terminalNo")));
            paramsObject.put("cashierNo", String.valueOf(params.get("cashierNo")));
        } catch (JSONException e) {
            // A JSONException here keeps the fields added so far, and the request is still sent
            // with that partial body.
            e.printStackTrace();
        }

        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), paramsObject.toString());
        post(api_domain + "/cposp/pay/signIn", requestBody, callback);
    }

    /**
     * 扣款
     */
    public static void pay(Map<String, Object> params, Callback callback) {

        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("merchantNo", String.valueOf(params.get("merchantNo")));
            paramsObject.put("terminalNo", String.valueOf(params.get("terminalNo")));
            paramsObject.put("batchNo", String.valueOf(params.get("batchNo")));
            paramsObject.put("traceNo", String.valueOf(params.get("traceNo")));
            paramsObject.put("outTradeNo", String.valueOf(params.get("outTradeNo")));
            paramsObject.put("transAmount", String.valueOf(params.get("transAmount")));
            paramsObject.put("payCode", String.valueOf(params.get("payCode")));
            paramsObject.put("nonceStr", String.valueOf(params.get("nonceStr")));
            // sign is copied as given and is never computed or checked here, so it must already
            // match the other fields the caller sends.
            paramsObject.put("sign", String.valueOf(params.get("sign")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), paramsObject.toString());
        post(api_domain + "/cposp/pay/microPay", requestBody, callback);
    }

    /**
     * 交易查询
     */
    public static void query(Map<String, Object> params, Callback callback) {

        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("merchantNo", String.valueOf(params.get("merchantNo")));
            paramsObject.put("terminalNo", String.valueOf(params.get("terminalNo")));
            paramsObject.put("batchNo", String.valueOf(params.get("batchNo")));
            paramsObject.put("traceNo", String.valueOf(params.get("traceNo")));
            paramsObject.put("outTradeNo", String.valueOf(params.get("outTradeNo")));
            paramsObject.put("nonceStr", String.valueOf(params.get("nonceStr")));
            // Every identifier key is always sent, and any the caller left out carries the text
            // "null".
            paramsObject.put("cposOrderId", String.valueOf(params.get("cposOrderId")));
            paramsObject.put("referNo", String.valueOf(params.get("referNo")));
            paramsObject.put("itpOrderId", String.valueOf(params.get("itpOrderId")));
            paramsObject.put("sign", String.valueOf(params.get("sign")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), paramsObject.toString());
        post(api_domain + "/cposp/pay/orderQuery", requestBody, callback);
    }


    /**
     * Wraps the body in a POST request and hands it to the shared client's queue, then returns
     * before any response arrives.
     */
    private static void post(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
