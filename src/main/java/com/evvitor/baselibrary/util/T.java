/*
 * Static toast helpers wrapping ToastCompat in short and long durations. The public isShow flag
 * gates every call, so setting it false silences all toasts. Overloads without a Context use
 * BaseApplication.getContext(); int overloads pass the number to the int form of makeText, which
 * in the Toast API is a string resource id.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;
import android.widget.Toast;

import com.evvitor.baselibrary.base.BaseApplication;

import me.drakeet.support.toast.ToastCompat;

/**
 * T 的用法
 * T.showShort(message);//短时间提示
 * T.showLong(message);//长时间提示
 */
public class T {
    /**
     * Shared mutable flag read on each call; it starts true.
     */
    public static boolean isShow = true;

    /**
     * Throws even when reached by reflection, so no instance can exist.
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(CharSequence message) {
        if (isShow) {
            ToastCompat.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(int message) {
        if (isShow) {
            ToastCompat.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, int message) {
        if (isShow) {
            ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            ToastCompat.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(CharSequence message) {
        if (isShow) {
            ToastCompat.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            ToastCompat.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
