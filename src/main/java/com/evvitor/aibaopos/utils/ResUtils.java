/*
 * Reads colors, drawables, string arrays and integers from the Context returned by
 * MyApp.getContext, so no Activity is needed. An unknown id makes the Resources lookup throw
 * Resources.NotFoundException.
 */
package com.evvitor.aibaopos.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.evvitor.aibaopos.MyApp;

/**
 * 读取应用资源
 */
public class ResUtils {

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApp.getContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(MyApp.getContext(), id);
    }

    public static String[] getStringArray(int id) {
        return MyApp.getContext().getResources().getStringArray(id);
    }

    public static int getInteger(int id) {
        return MyApp.getContext().getResources().getInteger(id);
    }
}
