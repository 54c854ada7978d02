/*
 * Sends a caller-built JSON string as the body of a POST to the single gateway URL held in
 * api_domain, with request as the only entry point.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FbRequest {
    private static final String api_domain = UrlUtil.gateway("https://shq-api.51fubei.com/gateway");

    public static void request(String params,  Callback callback) {
        post(api_domain,params,callback);
    }

    /**
     * params is neither checked nor changed, so it must already be the full JSON payload.
     */
    private static void post(String url,String params,Callback callback){
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("ContentType", "application/json; charset=utf-8");
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params);
        Request request = new Request.Builder().url(url).post(body).build();
        CommonOkHttpClient.enqueue(request, callback);
    }

}
