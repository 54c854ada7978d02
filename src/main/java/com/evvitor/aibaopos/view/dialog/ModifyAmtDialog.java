/*
 * Shows a price-editing dialog with an amount field typed through an on-screen KeyboardLayout and
 * a second remark field. Chained setters store the title's companion values: hint, amount text,
 * remark, input type and decimal places. onCreate applies them when the dialog is built. Confirm
 * comes from the button, the keyboard's confirm key or hardware Enter, and passes the trimmed
 * amount and remark to OnCallBack; close and Escape just dismiss.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.ThreeDecimalTextWatcher;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

public class ModifyAmtDialog extends MyDialog implements View.OnClickListener {


    private EditText et_content;
    private EditText et_remark;
    private KeyboardLayout keyboardLayout;
    private Toolbar toolbar;
    private ImageButton mCloseButton;
    private TextView mConfirmButton;

    private String title;
    private OnCallBack onCallBack;
    private CharSequence hint;
    private CharSequence text;
    /**
     * Optional preset remark, placed in et_remark only when non-empty.
     */
    private CharSequence remark;

    private int inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL;
    //小数点位数
    private int decimalPlace = 2;


    public ModifyAmtDialog(Context context, String title, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.title = title;
        this.onCallBack = onCallBack;
    }


    /**
     * Stored only; onCreate applies these, so call them before show().
     */
    public ModifyAmtDialog setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    public ModifyAmtDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ModifyAmtDialog setRemark(CharSequence remark) {
        this.remark = remark;
        return this;
    }

    public ModifyAmtDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public ModifyAmtDialog setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_price);
        getWindow().setGravity(Gravity.CENTER);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        et_content =  findViewById(R.id.et_content);
        et_remark =  findViewById(R.id.et_remark);
        // Only the amount field is bound to KeyboardLayout, and the system keyboard is suppressed
        // for it.
        KeyBoardUtils.hideSoftInputMethod(et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            et_content.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            et_content.setText(text);
            et_content.selectAll();
        }

        if (!TextUtils.isEmpty(remark)) {
            et_remark.setText(remark);
        }

        //是否开启数字限制
        if (InputType.TYPE_NUMBER_FLAG_DECIMAL == (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            if (decimalPlace == 2) {
                et_content.addTextChangedListener(new TwoDecimalTextWatcher());
            } else {
                et_content.addTextChangedListener(new ThreeDecimalTextWatcher());
            }
        }

        et_content.setInputType(inputType);

        keyboardLayout =  findViewById(R.id.commonKeyBoard);
        keyboardLayout.setEditText(et_content);
        // Routes the keyboard's confirm key through onClick, so it has the same empty check as the
        // button.
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String result) {
                mConfirmButton.performClick();
            }
        });
        mConfirmButton =  findViewById(R.id.img_confirm);
        mCloseButton =  findViewById(R.id.img_close);
        mConfirmButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        // Acts on key-up only, with the click posted 100 ms later; all other keys are left to
        // default handling.
        setOnKeyListener((dialog, keyCode, event) ->
        {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mConfirmButton.postDelayed(() -> mConfirmButton.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    mCloseButton.postDelayed(() -> mCloseButton.performClick(), 100);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_confirm:
                // The emptiness test runs on the untrimmed text, so a value of only spaces passes
                // and is sent as an empty string after trim.
                if (!TextUtils.isEmpty(et_content.getText())) {
                    if (onCallBack != null)
                        onCallBack.onCallBack(ModifyAmtDialog.this, et_content.getText().toString().trim(), et_remark.getText().toString().trim());
                    else
                        dismiss();
                } else {
                    T.showShort("请输入数据");
                }
                break;
            case R.id.img_close:
                // Closes without calling the callback.
                dismiss();
                break;
        }
    }


    public interface OnCallBack {

        /**
         * content and remark arrive trimmed; remark may be empty.
         */
        void onCallBack(DialogInterface dialog, String content, String remark);

    }

}
