/*
 * Holds two shared OkHttp clients, built once in the static block with the same 30-second
 * timeouts, redirect following and SSL settings from HttpsUtils; only the second also adds
 * GzipRequestInterceptor. Each static method creates a Call from an already built Request,
 * enqueues it asynchronously and returns the Call, so the caller can cancel it. The result is not
 * returned. It reaches the callback that wraps the DisposeDataHandle: CommonJsonCallback,
 * VersionJsonCallback or AllJsonCallback, with the boolean passed through as the loading flag.
 * enqueue instead hands the result to a plain okhttp Callback.
 */
package com.dorbenor.netlibrary.okhttp;

import android.content.Context;

import com.dorbenor.netlibrary.okhttp.https.HttpsUtils;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataHandle;
import com.dorbenor.netlibrary.okhttp.response.AllJsonCallback;
import com.dorbenor.netlibrary.okhttp.response.CommonJsonCallback;
import com.dorbenor.netlibrary.okhttp.response.VersionJsonCallback;

import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @功能描述: 封装一个请求客户端，用来发送get,post等请求
 */
public class CommonOkHttpClient {
    /**
     * Used in seconds for the connect, read and write timeouts of both clients.
     */
    private static final int TIME_OUT = 30;
    /**
     * Used by every method except getVersionZip.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Used only by getVersionZip, so gzip handling applies to that path alone.
     */
    private static OkHttpClient mOkHttpClientZip;
    //在静态代码块中为我们的mOkHttpClient进行了相关的配置

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接超时
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置读取超时
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置写入超时
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置重定向
        builder.followRedirects(true);
        //设置https访问
        builder.sslSocketFactory(HttpsUtils.initSSLSocketFactory(), HttpsUtils.initTrustManager());

        mOkHttpClient = builder.build();

        // A new builder starts from default settings, so every option set for the first client is
        // repeated below for this one.
        builder = new OkHttpClient.Builder();
        builder.addInterceptor(new GzipRequestInterceptor());
        //设置连接超时
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置读取超时
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置写入超时
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        //设置重定向
        builder.followRedirects(true);
        //设置https访问
        builder.sslSocketFactory(HttpsUtils.initSSLSocketFactory(), HttpsUtils.initTrustManager());

        mOkHttpClientZip = builder.build();

    }

    /**
     * 发送 具体的 http/https的请求
     */
    public static Call sendRequest(Request request, CommonJsonCallback commonCallback) {
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so any work
        // that needs the response belongs in the callback.
        call.enqueue(commonCallback);
        return call;
    }

    public static Call get(Context context,Request request, DisposeDataHandle disposeDataHandle) {
        Call call = mOkHttpClient.newCall(request);
        // This overload always passes true as the loading flag; use post with false to turn it
        // off.
        call.enqueue(new CommonJsonCallback(context,disposeDataHandle,true));
        return call;
    }

    public static Call getVersion(Context context,Request request, DisposeDataHandle disposeDataHandle) {
        Call call = mOkHttpClient.newCall(request);
        // Same as the four-argument getVersion with the loading flag fixed to true.
        call.enqueue(new VersionJsonCallback(context,disposeDataHandle,true));
        return call;
    }

    public static Call getVersion(Context context,Request request, DisposeDataHandle disposeDataHandle, boolean isShowLoading) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new VersionJsonCallback(context,disposeDataHandle,isShowLoading));
        return call;
    }

    public static Call getAllJson(Context context,Request request, DisposeDataHandle disposeDataHandle, boolean isShowLoading) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new AllJsonCallback(context,disposeDataHandle,isShowLoading));
        return call;
    }

    public static Call getVersionZip(Context context,Request request, DisposeDataHandle disposeDataHandle, boolean isShowLoading) {
        Call call = mOkHttpClientZip.newCall(request);
        call.enqueue(new VersionJsonCallback(context,disposeDataHandle,isShowLoading));
        return call;
    }

    /**
     * The HTTP method comes from the Request, not from this method; it sends a POST only if the
     * request was built as one, for example by CommonRequest.createPostRequest.
     */
    public static Call post(Context context,Request request, DisposeDataHandle disposeDataHandle, boolean isShowLoading) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(context,disposeDataHandle,isShowLoading));
        return call;
    }

    /**
     * 发送请求，结果交给调用方的 Callback
     */
    public static Call enqueue(Request request, Callback callback) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
