/*
 * Edits a line item's remark in a full-width dialog anchored to the bottom of the screen.
 * setOrgRemark fills the input and must come after onCreate, which looks up remarkInput. The clear
 * button empties the input, cancel just closes the dialog, and submit closes it and passes the
 * input text, possibly empty, to the registered listener.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.util.ScreenUtils;

/**
 * 描述：商品备注弹窗
 */
public class CashItemSettingRemarkDialog extends Dialog implements View.OnClickListener{

    private EditText remarkInput;
    private TextView clearOrgRemark,dialogCancel,dialogSubmit;

    private String orgRemark;
    private OnRemarkModifyListener modifyListener;

    public String getOrgRemark() {
        return orgRemark;
    }

    public void setOrgRemark(String orgRemark) {
        this.orgRemark = orgRemark;
        remarkInput.setText(orgRemark);
    }

    public CashItemSettingRemarkDialog(Context context) {
        this(context, R.style.Dialog_Custom);
    }

    public CashItemSettingRemarkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_item_setting_remark);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width= ScreenUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        initDialog();
        initListener();
    }

    private void initDialog() {
        clearOrgRemark = findViewById(R.id.clear_org_remark);
        remarkInput = findViewById(R.id.order_item_modify_remark);
        dialogCancel = findViewById(R.id.dialog_cancel);
        dialogSubmit = findViewById(R.id.dialog_submit);
    }

    private void initListener() {
        clearOrgRemark.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
        dialogSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_org_remark:
                remarkInput.setText("");
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_submit:
                // The dialog is dismissed before the callback runs, but the input text is still
                // read afterward and passed on.
                dismiss();
                if (modifyListener != null){
                    modifyListener.onSubmit(remarkInput.getText().toString());
                }
                break;
        }

    }

    /**
     * Only the first listener is kept, so later calls have no effect.
     */
    public void setOnRemarkModifyListener(OnRemarkModifyListener l){
        if (modifyListener == null) {
            this.modifyListener = l;
        }
    }

    public interface OnRemarkModifyListener{
        void onSubmit(String remark);
    }
}
