/*
 * Converts dp to whole pixels using the system density, rounding: 10 dp at density 1.5 gives 15.
 */
package com.evvitor.baselibrary.util;

import android.content.res.Resources;

/**
 * 单位换算
 */
public class DensityUtils {

    public static int dp2px(float dpVal) {
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
