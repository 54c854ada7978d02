/*
 * Registers a payment account for the store and saves the credentials it gets back. initView
 * pre-fills the mobile and store name from the local store row. submit checks the form and hashes
 * the password, then posts everything through PayRequest.register. On success the returned service
 * number and token are written to the store config row and to Sp, where PayBindFragment reads the
 * number. The parent PayFragment is then asked to reload. On failure the server's message is
 * shown, or a generic one if it is empty.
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
import com.evvitor.aibaopos.http.bean.RegisterBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.util.ViewUtil;

import java.util.Date;

public class PayRegisterFragment extends MyFragment {

    private EditText mMobile;
    private EditText mPassword;
    private EditText mServiceProxyID;
    private EditText mSellerName;
    private Button mBt_submit;

    @Override
    protected void bindViews() {
        mPassword = (EditText) findViewById(R.id.password);
        mServiceProxyID = (EditText) findViewById(R.id.serviceProxyID);
        mMobile = (EditText) findViewById(R.id.mobile);
        mSellerName = (EditText) findViewById(R.id.sellerName);
        mBt_submit = (Button) findViewById(R.id.bt_submit);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_submit);
        //弹出键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setFocusable(true,mMobile,mPassword,mSellerName,mServiceProxyID);
            }
        },300);

        // When no store row exists yet, both fields start blank instead of failing on null.
        POS_Store store = new POS_StoreRead().getItem();
        mMobile.setText(store != null?store.getMobileNo():"");
        mSellerName.setText(store != null?store.getStoreName():"");
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_submit) {
            submit();
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Checks run in screen order: store name, then phone, then password. The first field that
     * fails gets focus and one toast, and nothing is sent.
     */
    private void submit() {
        final String sellerName = mSellerName.getText().toString().trim();
        if (TextUtils.isEmpty(sellerName)){
            mSellerName.requestFocus();
            T.showShort("请输入支付店铺名称");
            return;
        }
        final String mobile = mMobile.getText().toString().trim();
        if (!Regex.checkPhone(mobile)){
            mMobile.requestFocus();
            T.showShort("请输入正确的手机号码");
            return;
        }
        final String password = mPassword.getText().toString().trim();
        // The length is taken after trim, so " 12345 " becomes "12345" with 5 characters and is
        // rejected.
        if (password.length()<6){
            mPassword.requestFocus();
            T.showShort("密码不能小于六位");
            return;
        }

        // The proxy ID is optional; an empty string is sent as is.
        final String PayServiceProxyID = mServiceProxyID.getText().toString().trim();
        // Only the lowercase MD5 hash leaves the device. The same hash is passed as both the
        // fourth and fifth arguments and is stored in config on success.
        final String finalPwd = MD5Utils.getLowercase(password);
        PayRequest.register(getContext(),sellerName,mobile,finalPwd,finalPwd,
                "ABPOS",PayServiceProxyID,new DisposeDataListener<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean registerBean) {
                        // Updates the existing config row in place rather than inserting a new
                        // one. The "ABPOS" value stored here must match the literal sent in the
                        // request.
                        POS_StoreConfigRead read = new POS_StoreConfigRead();
                        POS_StoreConfig config = read.getItem();
                        config.setPayStoreName(sellerName);
                        config.setPayPassword(finalPwd);
                        config.setPayMobile(mobile);
                        config.setPaySoftwareServiceID("ABPOS");
                        config.setPayServiceProxyID(PayServiceProxyID);
                        config.setPayServiceNo(registerBean.getServiceNo());
                        config.setPayserviceToken(registerBean.getServiceToken());
                        // The timestamp is stored as text in "yyyy-MM-dd HH:mm:ss" form.
                        config.setCreatedTime(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));

                        POS_StoreConfigWrite write = new POS_StoreConfigWrite();
                        write.update(config);

                        // Mirrors the number and token into Sp so other screens, such as
                        // PayBindFragment, can read them without a database query.
                        Sp.setServiceNo(registerBean.getServiceNo());
                        Sp.setServiceToken(registerBean.getServiceToken());
                        T.showShort("注册成功");

                        // Reload happens only when this fragment sits inside a parent fragment;
                        // the cast assumes that parent is a PayFragment.
                        PayFragment fragment = (PayFragment) getParentFragment();
                        if (fragment != null) {
                            fragment.loadFragment();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        if (!TextUtils.isEmpty(failure.getEmsg())){
                            T.showShort(failure.getEmsg());
                        }else{
                            T.showShort("注册失败");
                        }
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pay_register;
    }

}
