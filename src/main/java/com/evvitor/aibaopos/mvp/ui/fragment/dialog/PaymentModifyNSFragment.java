/*
 * Lets the user set the terminal number for a payment channel and sign that channel in.
 * newInstance stores a config in a static field, and initView reads that field to prefill the
 * merchant number; the terminal number comes from SPUtils. Confirm re-reads the "NS" config from
 * the database and calls submit, which sends the merchant, terminal and cashier numbers through
 * NsRequest.signIn. The network callback fills a single Message and hands it to the handler built
 * in initView, which toasts the result and dismisses the dialog on success.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.NsRequest;
import com.evvitor.aibaopos.paysdk.ns.SignInResultBean;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PaymentModifyNSFragment extends MyDialogFragment {

    /**
     * Codes the handler checks: SUCCESS dismisses the dialog, and FAIL toasts the text carried in
     * msg.obj.
     */
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    private EditText shopName;
    private EditText merchantNo;
    private EditText codePort;
    private Button btn_confirm;
    private Button btn_cancel;
    /**
     * Static, so every instance shares it, and it holds whatever the latest newInstance call
     * passed.
     */
    private static wp_store_payconfig wp_store_payconfig;

    private Handler handler;

    public static PaymentModifyNSFragment newInstance(com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig payconfig) {
        wp_store_payconfig = payconfig;
        return new PaymentModifyNSFragment();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        shopName = (EditText) findViewById(R.id.shopName);
        merchantNo = (EditText) findViewById(R.id.merchantNo);
        codePort = (EditText) findViewById(R.id.codePort);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initView() {
        super.initView();
        shopName.setText(C.StoreName);
        // Without a config the dialog is dismissed, yet the lines below still run and bind the
        // listeners and the handler.
        if (wp_store_payconfig != null) {
            merchantNo.setText(wp_store_payconfig.getMchId());
            codePort.setText(SPUtils.getCodePort());
        } else {
            dismiss();
        }

        // The shop name and merchant number are read-only; only the terminal number can be edited.
        shopName.setEnabled(false);
        merchantNo.setEnabled(false);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Built with the no-argument Handler constructor, so messages are handled on the looper of
        // the thread running initView. The sign-in callback reports through it instead of touching
        // views itself.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    T.showShort("开通成功");
                    dismiss();
                } else if (msg.what == FAIL) {
                    T.showShort((String) msg.obj);
                }
            }
        };
    }


    @Override
    public void onMultiClick(View v) {
        if (v == btn_confirm) {
            // This local shadows the static field, so submit gets the config stored under "NS" at
            // click time, not the one given to newInstance.
            wp_store_payconfig wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig("NS");
            if (wp_store_payconfig != null)
                submit(wp_store_payconfig);
            else {
                T.showShort("请先开通该支付通道");
            }
        } else if (v == btn_cancel) {
            dismiss();
        } else
            super.onMultiClick(v);
    }

    private void submit(com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig payconfig) {
        // One Message is created per submit and is filled in later by whichever callback method
        // runs.
        Message msg = new Message();
        // A blank or whitespace-only terminal number stops here, before any request is sent.
        if(TextUtils.isEmpty(codePort.getText().toString().trim())){
            T.showShort("请输入终端号");
            return;
        }
        Map<String, String> reqDataMap = new HashMap<>();
        reqDataMap.put("merchantNo", payconfig.getMchId());
        reqDataMap.put("terminalNo", codePort.getText().toString().trim());
        reqDataMap.put("cashierNo", C.POSId);

        NsRequest.signIn(reqDataMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                msg.what = FAIL;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // An empty body sends no message, so the user sees nothing and the dialog stays
                // open.
                if (!TextUtils.isEmpty(body)) {
                    com.evvitor.aibaopos.paysdk.ns.SignInResultBean signInResultBean = new Gson().fromJson(body, com.evvitor.aibaopos.paysdk.ns.SignInResultBean.class);
                    // Success is recognised only when the result message exactly matches the fixed
                    // success text. Any other text, or a body that Gson maps to null, counts as
                    // failure.
                    if (signInResultBean != null && "签到成功".equals(signInResultBean.getResultMessage())) {
                        // The terminal number is saved only after a successful sign-in, so
                        // initView shows it the next time the dialog opens.
                        SPUtils.setCodePort(codePort.getText().toString().trim());
                        msg.what = SUCCESS;
                    } else {
                        msg.what = FAIL;
                        // The failure text is the processed result message, or the raw body when
                        // no bean could be parsed.
                        msg.obj = signInResultBean != null ? Utils.getContent(signInResultBean.getResultMessage()) : body;
                    }
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_payment_modify_ns;
    }

}
