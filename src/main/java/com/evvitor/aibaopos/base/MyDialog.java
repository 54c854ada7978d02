/*
 * Concrete dialog that passes each constructor straight to MyBaseDialog. Only the
 * cancelable/listener constructor hides the system bars.
 */
package com.evvitor.aibaopos.base;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义dialog
 */
public class MyDialog extends MyBaseDialog {

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
