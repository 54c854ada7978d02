/*
 * Receives either the result of a request or an OkHttpException describing why it failed.
 */
package com.dorbenor.netlibrary.okhttp.listener;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;

/**
 * @description: 回调监听
 */

public interface DisposeDataListener<T> {
    void onSuccess(T responseObj);

    void onFailure(OkHttpException e);
}
