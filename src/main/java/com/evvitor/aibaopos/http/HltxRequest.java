/*
 * Posts caller-built JSON strings to a payment gateway's pay, order-query and refund endpoints.
 * Each public method joins its relative path to api_domain and hands off to post, which adds a
 * Content-type header and queues the request.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HltxRequest {
    /**
     * The literal ends with a slash and the paths below start without one, so they are joined by
     * plain concatenation.
     */
    private static final String api_domain=UrlUtil.gateway("https://api.hulupos.com/isv/");


    public static void pay(String params,  Callback callback) {
        String api = "gateway/isv/trade/pay";
        post(api_domain+api,params,callback);
    }

    public static void query(String params,  Callback callback) {
        String api = "gateway/isv/trade/queryOrder";
         post(api_domain+api,params,callback);
    }

    public static void refund(String params,  Callback callback) {
        String api = "gateway/isv/trade/refundPay";
        post(api_domain+api,params,callback);
    }

    private static void post(String url,String params,Callback callback){
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("Content-type", "application/json");
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params);
        Request request = new Request.Builder().headers(headersBuilder.build()).post(body).url(url).build();
        CommonOkHttpClient.enqueue(request, callback);
    }


}
