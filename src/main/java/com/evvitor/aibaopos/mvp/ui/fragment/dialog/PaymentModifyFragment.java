/*
 * A dialog that adds a payment method or edits an existing one. newInstance passes the payment
 * through the arguments, and a null payment means add mode. initView fills the form and locks
 * fields for an existing record. On confirm, submit checks for empty fields and duplicate codes or
 * names, then copies the form into the payment. An edit is written with update. A new record is
 * written with replace, after a cloud template lookup when C.isYun is set. The listener, if one is
 * set, is told after writing.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.OkHttpUtil;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PaymentTemplateBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.T;

import java.util.HashMap;
import java.util.Map;

public class PaymentModifyFragment extends MyDialogFragment {
    private static final String KEY_PAYMENT = "key_payment";

    private EditText PayCode;
    private EditText PayName;
    private EditText SortNo;
    private Button btn_confirm;
    private Button btn_cancel;
    private RadioGroup rg_Disabled;
    private RadioGroup rg_AllowReturn;
    private RadioGroup rg_AllowRecharge;
    private RadioButton rb_Disabled0;
    private RadioButton rb_AllowReturn_1;

    private RadioButton rb_AllowRecharge_0;
    private RadioButton rb_AllowRecharge_1;
    private POS_Payment mPayment;
    private POS_PaymentWrite pos_paymentWrite;
    private POS_PaymentRead pos_paymentRead;
    private boolean isAdd;

    /**
     * A null payment puts the dialog in add mode; otherwise the given payment is edited in place
     * and written back.
     */
    public static PaymentModifyFragment newInstance(POS_Payment payment) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAYMENT, payment);
        PaymentModifyFragment fragment = new PaymentModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        PayCode = (EditText) findViewById(R.id.PayCode);
        PayName = (EditText) findViewById(R.id.PayName);
        SortNo = (EditText) findViewById(R.id.SortNo);
        rg_Disabled = (RadioGroup) findViewById(R.id.rg_Disabled);
        rg_AllowReturn = (RadioGroup) findViewById(R.id.rg_AllowReturn);
        rg_AllowRecharge = (RadioGroup) findViewById(R.id.rg_AllowRecharge);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        rb_Disabled0 = (RadioButton) findViewById(R.id.rb_Disabled0);
        rb_AllowReturn_1 = (RadioButton) findViewById(R.id.rb_AllowReturn_1);
        rb_AllowRecharge_0 = (RadioButton) findViewById(R.id.rb_AllowRecharge_0);
        rb_AllowRecharge_1 = (RadioButton) findViewById(R.id.rb_AllowRecharge_1);
    }

    @Override
    protected void initView() {
        super.initView();
        mPayment = (POS_Payment) getArguments().getSerializable(KEY_PAYMENT);
        // isAdd decides both how the form is filled here and which checks and write path submit
        // uses.
        isAdd = mPayment == null;
        if (!isAdd) {
            // An existing payment's code cannot be edited, so its stored code and id stay
            // unchanged.
            PayCode.setEnabled(false);
            //内置选项名称不可修改
            PayName.setEnabled(mPayment.getIsSys() != 1);
            PayCode.setText(mPayment.getPayCode());
            PayName.setText(mPayment.getPayName());
            SortNo.setText(mPayment.getSortNo() + "");
            // The radio groups are set from the stored flags. The recharge flag is stored as the
            // string "1" for allowed, and any other value selects "not allowed".
            rg_Disabled.check(mPayment.getDisabled() ? R.id.rb_Disabled1 : R.id.rb_Disabled0);
            rg_AllowReturn.check(mPayment.getAllowReturn() ? R.id.rb_AllowReturn_1 : R.id.rb_AllowReturn_0);
            rg_AllowRecharge.check(mPayment.getAllowRecharge().equals("1") ? R.id.rb_AllowRecharge_1 : R.id.rb_AllowRecharge_0);
            //以下支付方式不可开启允许退款
            if ("LKL".equals(mPayment.getPayCode()) || "SXF".equals(mPayment.getPayCode()) ||
                    "ZFB".equals(mPayment.getPayCode()) || "WX".equals(mPayment.getPayCode())
                    || "SZ".equals(mPayment.getPayCode()) || "PC".equals(mPayment.getPayCode())
                    || "SQB".equals(mPayment.getPayCode()) || "LFT".equals(mPayment.getPayCode())
                    || "FY".equals(mPayment.getPayCode())|| "HD".equals(mPayment.getPayCode())|| "YHF".equals(mPayment.getPayCode())  || "LF".equals(mPayment.getPayCode())
                    ||"XDL".equals(mPayment.getPayCode())|| "HMQ".equals(mPayment.getPayCode())  || "SB".equals(mPayment.getPayCode())
                    ||"JL".equals(mPayment.getPayCode()) || "NS".equals(mPayment.getPayCode())
                    ) {
                // Only the "allow" button is disabled; the group keeps whatever was checked at the
                // line above, so a stored allowed value stays checked.
                rb_AllowReturn_1.setEnabled(false);
            }
        }
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        pos_paymentWrite = new POS_PaymentWrite();
        pos_paymentRead = new POS_PaymentRead();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_confirm) {
            submit();
        } else if (v == btn_cancel) {
            dismiss();
        } else {
            super.onMultiClick(v);
        }
    }

    private void submit() {
        // Each empty check stops at the first blank field, shows a message and focuses that field,
        // so the others are not checked in the same pass.
        if (TextUtils.isEmpty(PayCode.getText().toString().trim())) {
            T.showShort("请输入编码");
            PayCode.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(PayName.getText().toString().trim())) {
            T.showShort("请输入名称");
            PayName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(SortNo.getText().toString().trim())) {
            T.showShort("请输入排序");
            SortNo.requestFocus();
            return;
        }
        // In add mode a blank payment is created here; in edit mode the object from the arguments
        // is changed directly.
        if (isAdd) {
            mPayment = new POS_Payment();
        }
        //验证编码与名称是否存在
        if (isAdd) {
            // The message shows the code in upper case, which is the form the new record will
            // store.
            if (pos_paymentRead.existPayCode(PayCode.getText().toString().trim()) != null) {
                T.showLong("编号[" + PayCode.getText().toString().trim().toUpperCase() + "]已经存在");
                return;
            }
            if (pos_paymentRead.existPayNameNotId(PayName.getText().toString().trim()) != null) {
                T.showLong("名称[" + PayName.getText().toString().trim() + "]已经存在");
                return;
            }
            //新增时ID:店面编号+编码
            mPayment.setId(C.StoreId + PayCode.getText().toString().trim());
            mPayment.setPayCode(PayCode.getText().toString().trim().toUpperCase());
            // New methods entered here are never marked as built-in, so their names stay editable
            // later.
            mPayment.setIsSys(0);//默认为非内置
        } else {
            // The edit path passes the payment's own id along with the name when checking for a
            // duplicate.
            if (pos_paymentRead.existPayNameNotId(mPayment.getId(), PayName.getText().toString().trim()) != null) {
                T.showLong("名称[" + PayName.getText().toString().trim() + "]已经存在");
                return;
            }
        }
        mPayment.setPayName(PayName.getText().toString().trim());
        // The disabled flag is true unless the "not disabled" button is checked.
        mPayment.setDisabled(!rb_Disabled0.isChecked());
        int sortNo = 0;
        try {
            // Text that is not a valid int, such as "abc" or a value beyond the int range, throws
            // and leaves the sort number at 0. For example, "12" becomes 12.
            sortNo = Integer.valueOf(SortNo.getText().toString().trim());
        } catch (Exception e) {
        }
        mPayment.setSortNo(sortNo);
        mPayment.setAllowReturn(rb_AllowReturn_1.isChecked());
        // The recharge choice is stored as the string "1" or "0", the same form initView reads
        // back.
        mPayment.setAllowRecharge(rb_AllowRecharge_1.isChecked() ? "1" : "0");
        //如果云端有返回数据，那么使用云端的最新数据
        if (isAdd) {
            // New records go through the template lookup and are written there with replace; edits
            // are written here straight away with update.
            selectPosPaymentTemplateByPayCode(mPayment);
        } else {
            pos_paymentWrite.update(mPayment);
        }

        // In cloud mode the dialog closes and the listener runs before the network reply arrives;
        // the write and a second listener call happen later in the callback.
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * 根据PayCode查询云端支付方式模板
     * 网络版用云端模板数据更新后写入本地，离线版直接写入本地
     */
    private void selectPosPaymentTemplateByPayCode(POS_Payment mPayment) {
        // With C.isYun the write waits for the network reply; otherwise the record is written at
        // once, with no template values.
        if (C.isYun) {
            Map<String, String> params = new HashMap<>();
            params.put("payCode", mPayment.getPayCode());
            OkHttpUtil.getInstance().httpGet(VersionRequest.getOtherURL("comm/posPaymentTemplate/selectPosPaymentTemplateByPayCode"), params, new OkHttpUtil.ICallback() {
                @Override
                public void invoke(String backJson) {
                    // A null reply or an empty template still writes the record, using only the
                    // form values.
                    if (backJson != null) {
                        PaymentTemplateBean paymentTemplateBean = JSONObject.toJavaObject(JSONObject.parseObject(backJson), PaymentTemplateBean.class);
                        if (paymentTemplateBean != null) {
                            //更新是否允许线上使用
                            mPayment.setOnlinePay(Integer.valueOf(paymentTemplateBean.getOnlinePay()));
                            //更新是否允许充值
                            mPayment.setAllowRecharge(paymentTemplateBean.getAllowRecharge());
                        }
                    }
                    pos_paymentWrite.replace(PaymentModifyFragment.this.mPayment);
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        } else {
            pos_paymentWrite.replace(mPayment);
        }
    }

    /**
     * Set by the owner to hear about a saved payment; it may be null, and every call checks for
     * that.
     */
    private MyOnClickListener listener;

    public MyOnClickListener getListener() {
        return listener;
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_payment_modify;
    }
}
