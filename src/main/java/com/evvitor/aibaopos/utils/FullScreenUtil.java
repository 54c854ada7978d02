/*
 * Sets a view's system UI flags for a stable full-screen layout with the status bar hidden and
 * sticky immersive mode, on API 19 and above only.
 */
package com.evvitor.aibaopos.utils;

import android.os.Build;
import android.view.View;

/**
 * 全屏
 *
 */

public class FullScreenUtil {

    /**
     * 沉浸式。
     * @param view 要设置的视图
     */
    public static void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }
}
