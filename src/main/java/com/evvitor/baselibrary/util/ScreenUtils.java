/*
 * Returns the display width in pixels from the context's resources, which follows the current
 * orientation.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;

/**
 * 屏幕
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
