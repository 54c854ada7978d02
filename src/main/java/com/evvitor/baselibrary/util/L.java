/*
 * Debug logger that writes to logcat only while BaseConstant.isDebug is true. It uses the tag "L"
 * unless one is given, and a null message is logged as "null".
 */
package com.evvitor.baselibrary.util;

import android.util.Log;

/**
 * 日志，BaseConstant.isDebug 为 true 时输出
 */
public class L {

    private static final String TAG = "L";

    private L() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BaseConstant.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
