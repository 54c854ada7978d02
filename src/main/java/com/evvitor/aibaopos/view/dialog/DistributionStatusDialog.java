/*
 * Asks the user to choose between two delivery states with radio buttons and passes the chosen tag
 * string to a callback on confirm. The choice starts as "20", the take-meal button's tag, and the
 * radio group listener overwrites it with the checked button's tag. Cancel always dismisses, while
 * confirm leaves dismissing to the callback when one is given.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class DistributionStatusDialog extends MyDialog implements View.OnClickListener {
    private RadioButton rb_takemeal, rb_deliverycomplete;
    private Button btn_confirm, btn_cancel;
    private RadioGroup rg_deliveryType;
    /**
     * Reported as it is if the user confirms without changing the radio group.
     */
    private String deliveryType= "20";
    private OnCallBack onCallBack;
    private Context context;

    public DistributionStatusDialog(Context context, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.context = context;
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while the dialog is up, and is set before setContentView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_distribution_status);
        getWindow().setGravity(Gravity.CENTER);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        rb_takemeal = findViewById(R.id.rb_takemeal);
        rb_deliverycomplete = findViewById(R.id.rb_deliverycomplete);
        // The tags are Strings, so toString in the listener returns them unchanged.
        rb_takemeal.setTag("20");
        rb_deliverycomplete.setTag("40");
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        rg_deliveryType = findViewById(R.id.rg_deliveryType);
        rg_deliveryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                deliveryType = radioButton.getTag().toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (onCallBack != null) {
                    // The dialog stays open unless the callback dismisses it.
                    onCallBack.onCallBack(this, deliveryType);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                // Unlike confirm, cancel has no callback and always closes the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnCallBack {
        public void onCallBack(DialogInterface view, String deliveryType);
    }
}
