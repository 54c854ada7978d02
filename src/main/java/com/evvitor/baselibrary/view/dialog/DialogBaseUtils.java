/*
 * Static helpers for two kinds of AlertDialog: a yes/no confirmation and a dialog with one text
 * field. Each dialog gets a dismiss listener that calls closeKeybord when the context is a
 * BaseActivity. The short showEditText1 overloads pass null for the missing hint, default text and
 * negative listener and then call the full version. The full version replaces the positive
 * button's click handler after show(), so a dialog with blank input stays open, and the IME Done
 * action runs the same check.
 */
package com.evvitor.baselibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.baselibrary.R;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.callback.DialogOnKeyListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.T;

public class DialogBaseUtils {

    /**
     * 确认Dialog
     *
     * @param c                   调用对话框的activity
     * @param title               标题
     * @param message             内容
     * @param positiveButton      肯定点击回调事件
     */
    public static void show(final Context c, final String title, final String message,
                            final android.content.DialogInterface.OnClickListener positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(message);
        // The negative button has a null listener, so pressing it only dismisses the dialog.
        builder.setNegativeButton(c.getString(R.string.dialog_negative), null);
        builder.setPositiveButton(R.string.dialog_positive, positiveButton);
        // builder.show() creates and shows the dialog in one step, so the dismiss listener is
        // added to a dialog that is already visible.
        setOnDismissListener(builder.show(), c);
    }

    /**
     * 带一个输入框的Dialog
     *
     * @param c                   调用对话框的activity
     * @param title               标题
     * @param inputType           输入框类型
     * @param positiveButton      肯定点击回调事件
     */
    public static void showEditText1(final Context c, final String title,
                                     final int inputType, final DialogBaseUtils.OnClickListener positiveButton) {

        // Passes null for the default text and the negative listener; the negative button then
        // only closes the dialog.
        showEditText1(c, title, inputType, null, positiveButton, null);
    }

    /**
     * 带一个输入框的Dialog
     *
     * @param c                   调用对话框的activity
     * @param title               标题
     * @param inputType           输入框类型
     * @param text                输入框默认值
     * @param positiveButton      肯定点击回调事件
     * @param negativeButton      否定点击回调事件
     */
    public static void showEditText1(final Context c, final String title,
                                     final int inputType, final String text, final DialogBaseUtils.OnClickListener positiveButton,
                                     final android.content.DialogInterface.OnClickListener negativeButton) {

        // Passes a null hint, so no hint is set on the field.
        showEditText1(c, title, null, inputType, text, positiveButton, negativeButton);
    }

    /**
     * 带一个输入框的Dialog
     *
     * @param c                   调用对话框的activity
     * @param title               标题
     * @param hint                输入框提示内容
     * @param inputType           输入框类型
     * @param text                输入框默认值
     * @param positiveButton      肯定点击回调事件
     * @param negativeButton      否定点击回调事件
     */
    public static void showEditText1(final Context c, final String title,
                                     final String hint, final int inputType, final String text,
                                     final DialogBaseUtils.OnClickListener positiveButton,
                                     final android.content.DialogInterface.OnClickListener negativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        final TextInputLayout inputLayout = new TextInputLayout(c);
        final EditText et = new EditText(c);
        if (!TextUtils.isEmpty(hint)) {
            et.setHint(hint);
        }
        // A bit test on the decimal flag: TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL keeps that
        // bit after the mask and matches, while a plain TYPE_CLASS_NUMBER masks to 0 and gets no
        // TwoDecimalTextWatcher.
        if (InputType.TYPE_NUMBER_FLAG_DECIMAL == (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            et.addTextChangedListener(new TwoDecimalTextWatcher());
        }
        et.setInputType(inputType);
        if (!TextUtils.isEmpty(text)) {
            et.setText(text);
            // Selecting the default text lets the first keystroke replace it instead of adding to
            // it.
            et.selectAll();
        }
        inputLayout.addView(et);
        builder.setView(inputLayout);
        builder.setNegativeButton(c.getString(R.string.dialog_negative), negativeButton);
        // The builder gets no positive listener because a listener set here would close the dialog
        // after every click; the real handler is added after show().
        builder.setPositiveButton(R.string.dialog_positive, null);
        final AlertDialog dialog = builder.show();
        // getButton returns a button only once the dialog has been shown, so this must stay after
        // builder.show(). A handler set directly on the button replaces the built-in one, so the
        // dialog is not closed automatically.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = et.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    T.showLong(c, c.getString(R.string.please_input));
                } else {
                    // The trimmed text is passed as the only vararg value. This code never
                    // dismisses the dialog on success, so the callback must do that itself.
                    positiveButton.onPositiveClickListener(dialog, text);
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setFocusable(false);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the soft keyboard runs the same empty check and callback as the
                // positive button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = et.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        T.showLong(c, c.getString(R.string.please_input));
                    } else {
                        positiveButton.onPositiveClickListener(dialog, text);
                    }
                    // Returning true consumes Done, so the IME does not also run its default
                    // action. Other actions return false and are left to the default handling.
                    return true;
                }
                return false;
            }
        });
        // Text dialogs get the same keyboard cleanup on dismiss as confirmation dialogs.
        setOnDismissListener(dialog, c);
        dialog.setOnKeyListener(new DialogOnKeyListener());
    }

    /**
     * Replaces any dismiss listener already on the dialog.
     */
    public static void setOnDismissListener(final AlertDialog dialog, final Context c) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // For any other Context type the dismiss listener does nothing.
                if (c instanceof BaseActivity) {
                    ((BaseActivity) c).closeKeybord();
                }
            }
        });
    }

    /**
     * 编辑框肯定按钮的回调
     *
     */
    public interface OnClickListener {

        /**
         * 处理点击事件的回调
         *
         * @param dialog Dialog对象
         *
         * @param value  输入的内容
         */
        void onPositiveClickListener(Dialog dialog, Object...value);
    }
}
