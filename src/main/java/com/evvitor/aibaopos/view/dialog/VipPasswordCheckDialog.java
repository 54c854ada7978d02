/*
 * Shows a centered dialog that displays a customer code and collects a password through an
 * on-screen keypad instead of the system keyboard. The caller passes the code and a callback, and
 * may set hint and preset text through the chained setters before the dialog is created. The
 * caller then receives the trimmed entry together with the dialog, which it must dismiss itself.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

// 键盘 确认密码
public class VipPasswordCheckDialog extends MyDialog implements View.OnClickListener {
    private CharSequence hint;
    private CharSequence text;
    private TextView mConfirmButton;
    private String CustCode;
    private ImageButton mCloseButton;
    private TextView tv_CustCode;
    private EditText et_content;
    private OnCallBack onCallBack;
    private KeyboardLayout keyboardLayout;

    public VipPasswordCheckDialog(Context context,String CustCode,OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.CustCode=CustCode;
        this.onCallBack = onCallBack;
    }

    /**
     * Read only in onCreate, so this and setText must be called before the dialog is first shown;
     * an empty value leaves the layout's own hint in place.
     */
    public VipPasswordCheckDialog setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    public VipPasswordCheckDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_keyboard_password);
        getWindow().setGravity(Gravity.CENTER);

        tv_CustCode=(TextView)findViewById(R.id.tv_CustCode);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_CustCode.setText(this.CustCode);
        // Keeps the system keyboard away so input comes only from the KeyboardLayout bound to this
        // field just below.
        KeyBoardUtils.hideSoftInputMethod(et_content);
        if (!TextUtils.isEmpty(hint))
            et_content.setHint(hint);
        if (!TextUtils.isEmpty(text))
            et_content.setText(text);

        keyboardLayout=(KeyboardLayout)  findViewById(R.id.commonKeyBoard);
        keyboardLayout.setEditText(et_content);
        // The keypad's confirm key is routed to the confirm button. mConfirmButton is assigned a
        // few lines later, which works because this runs only on a later tap.
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String content) {
                mConfirmButton.performClick();
            }
        });

        mConfirmButton = (TextView) findViewById(R.id.img_confirm);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);
        mConfirmButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        //处理键盘返回键和回车键
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Hardware Enter and Escape are handled on key release and forwarded as delayed clicks
            // on confirm and close, the same path as tapping them.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车
                    mConfirmButton.postDelayed(() -> mConfirmButton.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {//返回
                    mCloseButton.postDelayed(() -> mCloseButton.performClick(), 100);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close: {
                dismiss();
                break;
            }
            case R.id.img_confirm: {
                // Empty input only shows a toast and keeps the dialog open. The check is on the
                // untrimmed text, so input of only spaces passes and is delivered as an empty
                // string.
                if (!TextUtils.isEmpty(et_content.getText())) {
                    if (this.onCallBack != null)
                        this.onCallBack.onCallBack(this, et_content.getText().toString().trim());
                    else
                        dismiss();
                } else T.showShort("请输入数据");
                break;
            }
        }
    }

    public interface OnCallBack {
        public void onCallBack(DialogInterface dialog, String rePassword);
    }
}
