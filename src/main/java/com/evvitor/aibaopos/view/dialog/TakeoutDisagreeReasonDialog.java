/*
 * Shows a centered dialog where a user's order-cancel request is either agreed to or refused. The
 * request reason is prefilled, and when refusing there is also a field for the refusal reason. The
 * constructor stores the reason text, the agree flag and a callback. onCreate binds the views and
 * sets the title, button text and field visibility from the flag. onClick passes the trimmed
 * refusal text and the dialog itself to the callback, which must then dismiss it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

//不同意退款原因
public class TakeoutDisagreeReasonDialog extends MyDialog implements View.OnClickListener {

    private Toolbar mToolbar;
    private Button btn_confirm;
    private Button btn_cancel;
    private ImageButton mCloseButton;
    private EditText et_cancelReason;
    private EditText et_disagreeRefundReason;
    private TextView tv_disagreeRefundReason;
    private String cancelReason;
    private boolean isAgree;//是否同意退款
    private OnCallBack onCallBack;


    public TakeoutDisagreeReasonDialog(Context context,String cancelReason,boolean isAgree,OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.cancelReason=cancelReason;
        this.isAgree=isAgree;
        this.onCallBack=onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_takeout_disagree_reason);
        getWindow().setGravity(Gravity.CENTER);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        et_cancelReason=(EditText)findViewById(R.id.et_cancelReason);
        tv_disagreeRefundReason=(TextView) findViewById(R.id.tv_disagreeRefundReason);
        et_disagreeRefundReason=(EditText)findViewById(R.id.et_disagreeRefundReason);

        // Strips JSON-like wrapping from the raw reason, so {"user":"too slow"} becomes too slow.
        // Every "user", colon, quote and brace anywhere in the text is removed, and a null
        // cancelReason throws here.
        et_cancelReason.setText(cancelReason.replace("user", "")
                .replace(":", "").replace("\"", "")
                .replace("{", "").replace("}", ""));

        //处理键盘返回键和回车键
        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Reacts only on key release, so each press fires once. Enter and Escape become
            // confirm and cancel clicks posted 100 ms later on the button, and returning true
            // consumes the key.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    btn_confirm.postDelayed(() -> btn_confirm.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    btn_cancel.postDelayed(() -> btn_cancel.performClick(), 100);
                    return true;
                }
            }
            return false;
        });

        // In agree mode the refusal field and its label are hidden, yet confirm still reads that
        // field, so the callback gets its trimmed text, normally empty.
        if (isAgree) {//同意退款
            et_disagreeRefundReason.setEnabled(false);
            mToolbar.setTitle("同意用户取消订单申请");
            et_disagreeRefundReason.setVisibility(View.GONE);
            tv_disagreeRefundReason.setVisibility(View.GONE);
            btn_confirm.setText("同意");
        } else {//拒绝退款
            mToolbar.setTitle("拒绝用户取消订单申请");
            et_disagreeRefundReason.setVisibility(View.VISIBLE);
            tv_disagreeRefundReason.setVisibility(View.VISIBLE);
            btn_confirm.setText("拒绝");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.img_close: {
                dismiss();
                break;
            }
            case R.id.btn_confirm: {
                String refusalReason = et_disagreeRefundReason.getText().toString().trim();
                // With a callback set, the dialog stays open until the callback dismisses it
                // through the passed DialogInterface; without one, confirm just closes it.
                if (onCallBack != null) {
                    onCallBack.onCallBack(this, refusalReason);
                } else {
                    dismiss();
                }
                break;
            }
        }
    }

    public interface OnCallBack {
        public void onCallBack(DialogInterface dialog,String reason);
    }

}
