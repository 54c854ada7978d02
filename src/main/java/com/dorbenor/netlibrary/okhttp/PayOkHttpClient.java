/*
 * Sends a request through CommonOkHttpClient with a CommonJsonCallback built from the given
 * context and handler, passing false. It returns the Call so the caller can cancel it.
 */
package com.dorbenor.netlibrary.okhttp;

import android.content.Context;

import com.dorbenor.netlibrary.okhttp.listener.DisposeDataHandle;
import com.dorbenor.netlibrary.okhttp.response.CommonJsonCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 支付请求客户端：与 CommonOkHttpClient 同一客户端发送，不显示进度
 */
public class PayOkHttpClient {

    public static Call get(Context context, Request request, DisposeDataHandle disposeDataHandle) {
        return CommonOkHttpClient.sendRequest(request, new CommonJsonCallback(context, disposeDataHandle, false));
    }
}
