/*
 * Builds and shows a centred progress dialog from the dialog_progress layout with an optional
 * message. create sets up the style, layout, message view, cancel behaviour and window attributes,
 * and show calls create and then displays the result. setMessage depends on the content view that
 * create installs, so it is meant for dialogs made by create.
 */
package com.evvitor.baselibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitor.baselibrary.R;

/**
 * Both constructors only pass through to Dialog, and the layout is attached only in create.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置提示文本
     */
    public void setMessage(CharSequence message) {

        // A null or empty message leaves the current text and visibility unchanged, so this cannot
        // clear or hide a message.
        if (message != null && message.length() > 0) {
            // 显示进度弹窗文本
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            // The message view is made visible first because create hides it with GONE when the
            // dialog was built without a message.
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();// 重绘
        }
    }

    /**
     * 弹出自定义ProgressDialog
     *
     * @param context         上下文
     * @param message         提示
     * @param cancelable      是否按返回键取消
     * @param cancelListener  按下返回键监听
     * @return 自定义ProgressDialog
     */
    public static CustomProgress show(Context context, CharSequence message,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        // The returned dialog is already showing, so the caller keeps it only to dismiss it later.
        CustomProgress dialog = create(context, message, cancelable, cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 创建自定义ProgressDialog
     *
     * @param context        上下文
     * @param message        提示
     * @param cancelable     是否按返回键取消
     * @param cancelListener 按下返回键监听
     * @return 自定义ProgressDialog
     */
    public static CustomProgress create(Context context, CharSequence message,
                                        boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        // The Dialog_Custom theme is applied here, and then the layout is set; findViewById below
        // finds nothing until setContentView has run.
        CustomProgress dialog = new CustomProgress(context, R.style.Dialog_Custom);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_progress);

        // Hiding the view with GONE also removes its space, so a message-less dialog shrinks to
        // the progress part alone.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // 按返回键是否取消
        dialog.setCancelable(cancelable);
        // 监听返回键处理
        dialog.setOnCancelListener(cancelListener);
        // 设置居中
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        // 点击弹窗外部不取消
        dialog.setCanceledOnTouchOutside(false);
        // 设置背景变暗程度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Gives a light 20 percent dimming behind the dialog.
        lp.dimAmount = 0.2f;
        // The changed attributes are set back on the window so the gravity and dim changes above
        // are applied.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
