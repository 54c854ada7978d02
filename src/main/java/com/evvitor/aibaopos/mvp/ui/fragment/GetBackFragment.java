/*
 * Lets the user recover a payment service token by entering a service number and password. submit
 * checks both fields, hashes the password to lowercase MD5 and sends the request with this
 * fragment as the listener. The server answers in onSuccess or onFailure. On success, the token
 * and the service number saved in submit are written to the stored config row and to Sp, then a
 * confirmation dialog is shown.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

/**
 * 支付账户管理页面
 **/
public class GetBackFragment extends MyFragment implements DisposeDataListener<GetToken> {

    private EditText et_serviceNo;//服务号
    private EditText et_password;//密码
    private Button btn_getback;//找回
    /**
     * Set in submit just before the request is sent, and read back in onSuccess, so later edits to
     * the field do not change what gets stored.
     */
    private String submittedServiceNo;//已提交的服务号


    @Override
    protected void initView() {
    }

    @Override
    protected void bindViews() {
        et_serviceNo = (EditText) findViewById(R.id.et_serviceNo);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_getback = (Button) findViewById(R.id.btn_getback);
        setViewClick(btn_getback);
    }

    @Override
    public void onMultiClick(View view) {
        if(view == btn_getback){
            submit();
        }else{
            super.onMultiClick(view);
        }
    }

    /**
     * Fields are trimmed before they are checked. The service number is checked first, so with
     * both fields empty only its prompt shows. An empty field gets focus and a toast, and no
     * request is sent.
     */
    private void submit(){
        String serviceNo = et_serviceNo.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if(TextUtils.isEmpty(serviceNo)){
            et_serviceNo.requestFocus();
            T.showShort("请输入服务号");
            return;
        }
        if(TextUtils.isEmpty(password)){
            et_password.requestFocus();
            T.showShort("请输入密码");
            return;
        }
        // The password is hashed here, so only the lowercase MD5 text is passed to
        // PayRequest.getToken.
        password = MD5Utils.getLowercase(password);
        submittedServiceNo = serviceNo;
        // Passing this fragment as the listener sends the result to onSuccess or onFailure below.
        PayRequest.getToken(getContext(),password,serviceNo,this);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_getback;
    }

    @Override
    public void onSuccess(GetToken getToken) {
        Logger.d(getToken);
        // The service number is the value that was submitted, not read from the field again
        // when the response arrives.
        POS_StoreConfig item = new POS_StoreConfigRead().getItem();
        // The token and service number go to both the config row and Sp. The row is written to the
        // database only by the update call after all the setters.
        item.setPayserviceToken(getToken.getServiceToken());
        item.setPayServiceNo(submittedServiceNo);
        Sp.setServiceNo(submittedServiceNo);
        Sp.setServiceToken(getToken.getServiceToken());
        new POS_StoreConfigWrite().update(item);
        new CommonConfirmDialog(getContext(), "已成功找回token", "确定").show();
    }

    @Override
    public void onFailure(OkHttpException e) {
        // A non-empty message from the exception is shown as is. Otherwise a generic failure text
        // is used.
        if(!TextUtils.isEmpty(e.getEmsg())){
            T.showShort(e.getEmsg());
        }else{
            T.showShort("找回支付账号失败");
        }
    }
}
