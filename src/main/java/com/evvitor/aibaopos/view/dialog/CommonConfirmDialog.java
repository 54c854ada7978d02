/*
 * Shows a non-cancelable confirmation popup with a message and either a confirm/cancel pair or a
 * single button, and forwards button presses to an optional listener. The constructors only store
 * texts. onCreate inflates the layout, then init binds the texts, picks which button row to show
 * and installs the hardware-key handling. Enter and Escape key releases become delayed clicks, so
 * every path ends in onClick, which calls the listener or, when none is set, just dismisses.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class CommonConfirmDialog extends MyDialog implements View.OnClickListener {
    private Context mContext;
    private CharSequence sContent;
    private String sCancelButtonText;
    private String sConfirmButtonText;
    private ClickListenerInterface clickListenerInterface;
    /**
     * When false, Enter is still consumed by the key listener but no longer clicks confirm. Only
     * the constructor taking a boolean sets it.
     */
    private boolean isEnter = true;

    public CommonConfirmDialog(Context context, CharSequence content, String confirmButtonText, String cancelButtonText) {
        super(context, R.style.Dialog_Custom);
        mContext = context;
        sContent = content;
        sCancelButtonText = cancelButtonText;
        sConfirmButtonText = confirmButtonText;
    }

    /**
     * Leaves the cancel text null, which makes init hide the two-button row and show the
     * single-button row.
     */
    public CommonConfirmDialog(Context context, String content, String confirmButtonText) {
        super(context, R.style.Dialog_Custom);
        mContext = context;
        sContent = content;
        sConfirmButtonText = confirmButtonText;
    }

    public CommonConfirmDialog(Context context, String content, String confirmButtonText, boolean isEnter) {
        super(context, R.style.Dialog_Custom);
        mContext = context;
        sContent = content;
        sConfirmButtonText = confirmButtonText;
        this.isEnter = isEnter;
    }

    /**
     * Returns the dialog so the call can be chained with show(). onClick reads this field at click
     * time, so it must be set before a button is pressed.
     */
    public Dialog setClickLisener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }

    /**
     * Resolves the string resources through the context and delegates. An unknown resource id
     * makes getString throw before the dialog exists.
     */
    public CommonConfirmDialog(Context context, @StringRes int content, @StringRes int confirmButtonText, @StringRes int cancelButtonText) {
        this(context, context.getString(content), context.getString(confirmButtonText), context.getString(cancelButtonText));

    }

    public CommonConfirmDialog(Context context, @StringRes int content, @StringRes int confirmButtonText) {
        this(context, context.getString(content), context.getString(confirmButtonText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        getWindow().setGravity(Gravity.CENTER);
        // Both touching outside and Back are disabled, so the dialog closes only through onClick
        // or the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    private void init() {
        TextView tv_content = findViewById(R.id.tv_confirm_dialog_content);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        Button btn_comm = findViewById(R.id.btn_common);
        tv_content.setText(sContent);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_cancel.setText(sCancelButtonText);
        // The buttons are made non-focusable so none of them holds keyboard focus. Enter and
        // Escape are then handled by the key listener below.
        btn_cancel.setFocusable(false);
        btn_confirm.setText(sConfirmButtonText);
        btn_confirm.setFocusable(false);
        // The single button reuses the confirm text and is routed to the same confirm branch in
        // onClick.
        btn_comm.setText(sConfirmButtonText);
        btn_comm.setFocusable(false);
        // TextUtils.isEmpty is true for null or an empty string, so a two-button dialog needs a
        // non-empty cancel text.
        if (TextUtils.isEmpty(sCancelButtonText)) {
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);
            findViewById(R.id.ll_common).setVisibility(View.VISIBLE);
        }
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_comm.setOnClickListener(this);
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Only key-up is handled, so one press fires once. Key-down events fall through to
            // false and get default handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isEnter) {
                        // The click is posted 100 ms later instead of running inside the key
                        // callback.
                        btn_confirm.postDelayed(() -> btn_confirm.performClick(), 100);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // Escape clicks cancel even in single-button dialogs, where the cancel row is
                    // hidden. With no listener set, that click dismisses.
                    btn_comm.postDelayed(() -> btn_cancel.performClick(), 100);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
            case R.id.btn_common:
                if (clickListenerInterface != null) {
                    // The listener decides whether to dismiss, and the dialog stays open unless
                    // doConfirm closes it.
                    clickListenerInterface.doConfirm(CommonConfirmDialog.this);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel(CommonConfirmDialog.this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface ClickListenerInterface {
        public void doConfirm(DialogInterface dialog);

        public void doCancel(DialogInterface dialog);
    }


    /**
     * Lets callers implement only doConfirm. Cancel just dismisses.
     */
    public static abstract class ClickConfirmListenerInterface implements ClickListenerInterface {
        @Override
        public void doCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }
}
