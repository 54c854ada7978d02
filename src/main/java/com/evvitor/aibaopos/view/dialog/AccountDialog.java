/*
 * Centred modal dialog that shows a customer's name, mobile number, sales amount and
 * charge-account total, then asks the user to confirm. The constructor only stores the values, and
 * onCreate binds them to the layout's text views. Confirm hands the dialog to the caller's
 * callback, while cancel and close simply dismiss it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.utils.StringUtils;

public class AccountDialog extends MyDialog implements View.OnClickListener {

    private Button btn_confirm;
    private Button btn_cancel;
    private ImageButton mCloseButton;
    private OnCallBack onCallBack;
    private String CustName;
    private String CustMobile;
    private double SalesAmt;
    private double ttlchargeAccount;
    private TextView CustNameView;
    private TextView CustMobileView;
    private TextView SalesAmtView;
    private TextView ttlchargeAccountView;

    /**
     * The values are only stored here; they reach the screen when onCreate runs, so changing the
     * fields after show() has no effect.
     */
    public AccountDialog(Context context, String CustName, String CustMobile, double SalesAmt, double ttlchargeAccount, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.CustName = CustName;
        this.CustMobile = CustMobile;
        this.SalesAmt = SalesAmt;
        this.ttlchargeAccount = ttlchargeAccount;
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening with the dialog, since it only displays values and
        // has nothing to type into.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_account);
        getWindow().setGravity(Gravity.CENTER);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        CustNameView = (TextView) findViewById(R.id.CustName);
        CustMobileView = (TextView) findViewById(R.id.CustMobile);
        SalesAmtView = (TextView) findViewById(R.id.SalesAmt);
        ttlchargeAccountView = (TextView) findViewById(R.id.ttlchargeAccount);

        CustNameView.setText(CustName);
        CustMobileView.setText(CustMobile);
        // Both amounts are doubles and go through StringUtils.subZeroAndDot rather than
        // String.valueOf before they are shown.
        SalesAmtView.setText(StringUtils.subZeroAndDot(SalesAmt));
        ttlchargeAccountView.setText(StringUtils.subZeroAndDot(ttlchargeAccount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // With a callback, the dialog stays open and the callback receives it as a
                // DialogInterface, so the callback must dismiss it itself. Without a callback,
                // confirm just closes the dialog.
                if (onCallBack != null) {
                    onCallBack.onCallBack(AccountDialog.this);
                } else {
                    dismiss();
                }
                break;
            // Cancel and the close icon behave the same way: they dismiss without calling the
            // callback.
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
        void onCallBack(DialogInterface dialog);
    }
}
