/*
 * Calls a payment API's pay, pay-query and refund endpoints with GET requests whose parameters
 * ride in the query string. post appends ? and URL-encoded key=value pairs to the URL and queues
 * the request with the caller's callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

public class LftRequest {

    private static final String api_domain = UrlUtil.gateway("https://api.liantuofu.com");

    public static void pay(Map<String, String> params,  Callback callback) {
        post(api_domain + "/open/pay",params,callback);
    }

    public static void query(Map<String, String> params,  Callback callback) {
        post(api_domain + "/open/pay/query",params,callback);
    }

    public static void refund(Map<String, String> params,  Callback callback) {
        post(api_domain + "/open/refund",params,callback);
    }

    private static void post(String url, Map<String, String> params, Callback callback) {
        StringBuilder strRequest = new StringBuilder(url);   // 请求地址
        strRequest.append("?");
        // 组装 map 成查询参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                strRequest.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
            }
        }
        Request.Builder builder = new Request.Builder();
        // Cutting the last character removes the trailing ampersand. With a null or empty map it
        // removes the ? instead, leaving the bare URL.
        builder.url(strRequest.substring(0, strRequest.length() - 1)).get();
        CommonOkHttpClient.enqueue(builder.build(), callback);
    }

    /**
     * A null becomes the text null via String.valueOf before UTF-8 encoding.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
