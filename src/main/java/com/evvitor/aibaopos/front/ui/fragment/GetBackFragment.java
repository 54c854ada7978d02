/*
 * Recovers a payment-service token. The user enters a service number and password; the password
 * goes through MD5Utils.getLowercase and is sent with the number via PayRequest.getToken, with the
 * fragment itself receiving the reply. On success the returned token is written into the stored
 * POS_StoreConfig and a confirmation dialog is shown. On failure the error's message, or a default
 * text, is shown as a toast.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetToken;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

/**
 * 取回支付账号找回
 */
public class GetBackFragment extends MyFragment implements DisposeDataListener<GetToken> {
    private Button  btn_getback;
    private EditText et_password, et_serviceNo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_getback;
    }

    @Override
    protected void bindViews() {
        et_serviceNo = (EditText) findViewById(R.id.et_serviceNo);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_getback = (Button) findViewById(R.id.btn_getback);

        setViewClick(btn_getback);
    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_getback) {
            submit();
        } else {
            super.onMultiClick(v);
        }
    }

    private void submit() {
        // Both inputs are trimmed, so whitespace-only entries count as empty. The service number
        // is checked first, so with both empty only its prompt appears and it gets the focus.
        String numberStr = et_serviceNo.getText().toString().trim();
        String pwdStr = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(numberStr)) {
            et_serviceNo.requestFocus();
            T.showShort("请输入服务号");
        } else if (TextUtils.isEmpty(pwdStr)) {
            et_password.requestFocus();
            T.showShort("请输入密码");
        } else {
            // The typed password is converted before sending; the plain text is not passed to the
            // request.
            String lowerPwd = MD5Utils.getLowercase(pwdStr);
            PayRequest.getToken(getContext(), lowerPwd, numberStr, this);
        }
    }

    @Override
    public void onSuccess(GetToken responseObj) {
        Logger.d(responseObj);
        POS_StoreConfigRead storeConfigRead = new POS_StoreConfigRead();
        // Reads the stored config row, replaces only its token and writes the whole row back, so
        // the other settings are kept.
        POS_StoreConfig storeConfig = storeConfigRead.getItem();
        storeConfig.setPayserviceToken(responseObj.getServiceToken());
        POS_StoreConfigWrite storeConfigWrite = new POS_StoreConfigWrite();
        storeConfigWrite.update(storeConfig);
        new CommonConfirmDialog(getContext(), "已成功找回token", "确定").show();
    }

    @Override
    public void onFailure(OkHttpException failure) {
        // The failure's own message is preferred; an empty one falls back to the default text.
        if (!TextUtils.isEmpty(failure.getEmsg())) {
            T.showShort(failure.getEmsg());
        } else {
            T.showShort("找回支付账号失败");
        }

    }
}
