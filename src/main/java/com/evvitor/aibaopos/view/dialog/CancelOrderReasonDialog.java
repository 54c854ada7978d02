/*
 * Centred dialog, 80% of the display width, for answering a customer's request to cancel an order,
 * in either agree or reject mode. onCreate fills the cancel-reason field from the given string
 * with some JSON-style characters removed. In reject mode it also shows a field for the refusal
 * reason. Confirm passes that reason to the callback, while cancel and close just dismiss. Enter
 * and Escape act as shortcuts for the confirm and cancel buttons.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class CancelOrderReasonDialog extends MyDialog implements View.OnClickListener {

    private Button btn_confirm;
    private Button btn_cancel;
    private ImageButton mCloseButton;
    private OnCallBack onCallBack;

    private String cancelReason;
    private Toolbar mToolbar;
    private TextView tv_disagreeRefundReason;
    private EditText et_cancelReason;
    private EditText et_disagreeRefundReason;
    private boolean isAgree;

    public CancelOrderReasonDialog(Context context, String cancelReason, boolean isAgree, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.cancelReason = cancelReason;
        this.isAgree = isAgree;
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancle_order_reason);

        //设置宽度，对话框默认的 wrap_content
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 8/10 of the display width in pixels; for example, on a 1080 px wide display the
        // dialog is 1080 * 8 / 10 = 864 px wide.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        et_cancelReason = (EditText) findViewById(R.id.et_cancelReason);
        tv_disagreeRefundReason = (TextView) findViewById(R.id.tv_disagreeRefundReason);
        et_disagreeRefundReason = (EditText) findViewById(R.id.et_disagreeRefundReason);

        // cancelReason must be non-null. Removes every "user", colon, double quote and brace, so
        // {"user":"too slow"} is shown as too slow. Any of these characters inside the reason
        // itself are removed too.
        et_cancelReason.setText(cancelReason.replace("user", "").replace(":", "").replace("\"", "").replace("{", "").replace("}", ""));


        // Acts only on key release. Enter triggers confirm and Escape triggers cancel, each
        // through a click posted 100 ms later, and returning true consumes the key. Other keys
        // return false and get the dialog's default handling.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP){
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    btn_confirm.postDelayed(() -> {btn_confirm.performClick();}, 100);
                    return true;
                }else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    btn_cancel.postDelayed(() -> {btn_cancel.performClick();}, 100);
                    return true;
                }
            }
            return false;
        });

        // In agree mode the reject-reason field and its label are hidden and the field is
        // disabled. The title and the confirm button's text depend on the mode.
        if (isAgree) {
            et_disagreeRefundReason.setEnabled(false);
            mToolbar.setTitle("同意用户取消订单申请");
            et_disagreeRefundReason.setVisibility(View.GONE);
            tv_disagreeRefundReason.setVisibility(View.GONE);
            btn_confirm.setText("同意");
        } else {
            mToolbar.setTitle("拒绝用户取消订单申请");
            et_disagreeRefundReason.setVisibility(View.VISIBLE);
            tv_disagreeRefundReason.setVisibility(View.VISIBLE);
            btn_confirm.setText("拒绝");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The reject-reason field is read in both modes, and its text is trimmed of
                // leading and trailing whitespace. In agree mode the field is hidden, so the
                // callback gets whatever text it holds, typically empty.
                String rejectReason = et_disagreeRefundReason.getText().toString().trim();
                // With a callback, the dialog stays open and the callback must dismiss it. Without
                // one, confirm only closes the dialog.
                if (onCallBack != null) {
                    onCallBack.onCallBack(CancelOrderReasonDialog.this, rejectReason);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
            case R.id.img_close:
                dismiss();
                break;
            default:
                break;
        }
    }


    //回调
    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String reason);
    }
}
