/*
 * Posts a caller-built JSON string to one gateway URL. The public post overload only supplies
 * api_domain to the private one, which builds an application/json request and queues it.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JlRequest {

    private static final String api_domain = UrlUtil.gateway("https://app.jlpay.com:1980/ext/qrcode/trans/gateway/");


    public static void post(String params,  Callback callback) {
        post(api_domain,params,callback);
    }

    /**
     * No headers are added, and params is sent unchanged.
     */
    private static void post(String url,String params,Callback callback){
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(body);
        CommonOkHttpClient.enqueue(builder.build(), callback);
    }

}
