/*
 * Posts caller-built XML strings to three face-payment endpoints: auth info, payment and payment
 * query. Each URL goes through UrlUtil.gateway before the shared post builds a text/xml request
 * and queues it with the callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

//微信人脸
public class FaceRequest {
    public static void getWxpayFaceAuthInfo(String params, Callback callback) {
        post(UrlUtil.gateway("https://payapp.weixin.qq.com/face/get_wxpayface_authinfo"),params,callback);
    }

    public static void facePay(String params, Callback callback) {
        post(UrlUtil.gateway("https://api.mch.weixin.qq.com/pay/facepay"),params,callback);
    }

    public static void facepayquery(String params, Callback callback) {
        post(UrlUtil.gateway("https://api.mch.weixin.qq.com/pay/facepayquery "),params,callback);
    }

    /**
     * params becomes the text/xml body unchanged, so the caller must supply the complete XML
     * document; no headers are set on the request.
     */
    private static void post(String url, String params, Callback callback){
        RequestBody body = RequestBody.create(MediaType.parse("text/xml"), params);
        Request request = new Request.Builder().url(url).post(body).build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
