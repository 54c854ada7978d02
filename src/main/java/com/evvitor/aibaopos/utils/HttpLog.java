/*
 * Sends each OkHttp logging-interceptor message to Logcat at debug level under the tag
 * HttpLogInfo.
 */
package com.evvitor.aibaopos.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLog implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("HttpLogInfo", message);
    }
}
