/*
 * Shows a non-cancelable dialog with one text field and confirm/cancel buttons, and hands the
 * typed text to a listener on confirm. Optional hint, initial text and input type are stored by
 * chained setters and applied only when init runs from onCreate, so they must be set before the
 * dialog is first shown. Enter and Escape releases become delayed clicks on confirm and cancel.
 * onClick routes both to the listener or, when none is set, dismisses.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class CommonEditTextDialog extends MyDialog implements View.OnClickListener {
    private Context mContext;
    private String sCancelButtonText;
    private String sConfirmButtonText;
    private ClickListenerInterface clickListenerInterface;
    private CharSequence hint;
    private CharSequence text;
    /**
     * The default masks the characters as a password. setInputType replaces this value wholesale,
     * so a caller wanting a visible field must pass its own type.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private EditText et_content;

    /**
     * The cancel text stays null here. init has no single-button branch, so both buttons are still
     * bound and shown.
     */
    public CommonEditTextDialog(Context context, String confirmButtonText) {
        super(context, R.style.Dialog_Custom);
        mContext = context;
        sConfirmButtonText = confirmButtonText;
    }

    public CommonEditTextDialog(Context context, String confirmButtonText, String cancelButtonText) {
        super(context, R.style.Dialog_Custom);
        mContext = context;
        sCancelButtonText = cancelButtonText;
        sConfirmButtonText = confirmButtonText;
    }

    public CommonEditTextDialog setClickLisener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }

    public CommonEditTextDialog setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    /**
     * Applied in init only when non-empty. The text is then fully selected, so typing replaces it.
     */
    public CommonEditTextDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CommonEditTextDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public CommonEditTextDialog(Context context, @StringRes int confirmButtonText, @StringRes int cancelButtonText) {
        this(context, context.getString(confirmButtonText), context.getString(cancelButtonText));
    }

    public CommonEditTextDialog(Context context, @StringRes int confirmButtonText) {
        this(context, context.getString(confirmButtonText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_password);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    private void init() {
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel.setText(sCancelButtonText);
        btn_confirm.setText(sConfirmButtonText);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        this.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter always clicks confirm here, with no flag to turn it off.
                    btn_confirm.postDelayed(() -> btn_confirm.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    btn_cancel.postDelayed(() -> btn_cancel.performClick(), 100);
                    return true;
                }
            }
            return false;
        });
        et_content = findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(hint)) {
            et_content.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            et_content.setText(text);
            et_content.selectAll();
        }
        // Applied on every init, so password masking is in force unless setInputType was called.
        et_content.setInputType(inputType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (clickListenerInterface != null) {
                    // Reads the field again through findViewById and passes its current text as a
                    // String, which may be empty. The dialog stays open unless doConfirm dismisses
                    // it.
                    clickListenerInterface.doConfirm(CommonEditTextDialog.this, ((EditText) findViewById(R.id.et_content)).getText().toString());
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel(CommonEditTextDialog.this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    public interface ClickListenerInterface {
        public void doConfirm(DialogInterface dialog, String text);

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
