/*
 * Passes a click on to onMultiClick only if at least MIN_CLICK_DELAY_TIME milliseconds have passed
 * since the previous click was checked.
 */
package com.evvitor.baselibrary.callback;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 快速点击处理
 */
public abstract class OnMultiClickListener implements View.OnClickListener{
    // 两次点击按钮之间的点击间隔不能少于600毫秒
    private static final int MIN_CLICK_DELAY_TIME = 600;
    /**
     * Static, so one timestamp is shared by every instance and by direct isNoFastClick calls: a
     * click on one button blocks a click on another within 600 ms.
     */
    private static AtomicLong lastClickTime = new AtomicLong(0);

    @Override
    public void onClick(View v) {
        if (isNoFastClick()) {
            onMultiClick(v);
        }
    }

    /**
     * 判断一段时间内只触发一次点击事件
     * @return  是否非快速点击
     */
    public static boolean isNoFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime.get()) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The time is stored even when the click is rejected, so steady taps every 400 ms are all
        // dropped after the first.
        lastClickTime.set(currentClickTime);
        return flag;
    }

    public abstract void onMultiClick(View v);
}
