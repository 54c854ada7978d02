/*
 * View helpers that set focusability on several views at once and give views a background tint
 * that darkens while they are pressed.
 */
package com.evvitor.baselibrary.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View 工具
 */
public class ViewUtil {

    /**
     * 设置多个 View 是否可获得焦点（含触摸获得焦点）
     */
    public static void setFocusable(boolean focusable, View... views) {
        for (View view : views) {
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusable);
        }
    }

    /**
     * 按下时背景变暗（背景着色，按下为灰色、平时不变）
     */
    public static void setBackgroundTintList(View... views) {
        // States are matched in order: pressed first, then the empty set as the fallback. With
        // MULTIPLY, white leaves the background unchanged and light gray darkens it.
        ColorStateList tint = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{Color.LTGRAY, Color.WHITE});
        for (View view : views) {
            ViewCompat.setBackgroundTintList(view, tint);
            ViewCompat.setBackgroundTintMode(view, PorterDuff.Mode.MULTIPLY);
        }
    }
}
