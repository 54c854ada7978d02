/*
 * Pairs a listener with an optional target class for the callbacks that CommonOkHttpClient
 * creates; mClass stays null with the one-argument constructor.
 */
package com.dorbenor.netlibrary.okhttp.listener;

/**
 * @description: Handler
 */

public class DisposeDataHandle<T> {
    public DisposeDataListener mListener = null;
    public Class<T> mClass = null;

    public DisposeDataHandle(DisposeDataListener mListener) {
        this.mListener = mListener;
    }

    public DisposeDataHandle(DisposeDataListener mListener, Class<T> tClass) {
        this.mListener = mListener;
        this.mClass = tClass;
    }
}
