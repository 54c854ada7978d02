/*
 * Dialog base class that can hide the status and navigation bars with sticky immersive flags, and
 * re-hides them whenever they reappear. Only the protected three-argument constructor calls
 * hideSystemBar. The other two leave the bars as the theme sets them unless a subclass calls the
 * method itself.
 */
package com.evvitor.aibaopos.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyBaseDialog extends Dialog {
    public MyBaseDialog(Context context) {
        super(context);
    }

    public MyBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Runs during construction, so the dialog's window must already exist at this point.
        hideSystemBar();
    }


    /**
     * 隐藏底部导航栏、状态栏
     */
    protected void hideSystemBar() {
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // Whenever the system reports the FULLSCREEN bit cleared, the same flags are applied
        // again, so the bars do not stay visible.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    protected boolean isPhone() {
        // Defaults to false; subclasses return true for a phone layout.
        return false;
    }
}
