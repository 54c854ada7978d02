/*
 * Validates a payment-account registration form and sends it with PayRequest.register, then stores
 * the result. initView prefills the store name and phone number from the stored POS_Store record,
 * and makes the four fields focusable only after a 300 ms delay. On success, the entered values
 * plus the returned service number and token are written into the POS_StoreConfig row and into Sp,
 * and the parent ParamRootFragment's pay() is called. On failure, only a toast is shown. The
 * password is passed on only as its lowercase MD5 digest.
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
import com.evvitor.aibaopos.front.ui.fragment.dialog.ParamRootFragment;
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
    private EditText mPassword;
    private EditText mServiceProxyID;
    private EditText mMobile;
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
    protected void initView(){
        super.initView();
        setViewClick(mBt_submit);
        // The fields are made focusable from a posted Runnable, so this happens 300 ms after
        // initView returns rather than while it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setFocusable(true,mMobile,mPassword,mSellerName,mServiceProxyID);
            }
        },300);
        //从门店库里面取出手机号
        POS_Store store = new POS_StoreRead().getItem();
        // Expects POS_StoreRead().getItem() to return a record. Only the phone and name fields
        // come from it; the password and ID fields start empty.
        mMobile.setText(store.getMobileNo());
        mSellerName.setText(store.getStoreName());
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_submit) {
           submit();
        }else{
            super.onMultiClick(v);
        }
    }

    /**
     * The checks run in order: name, phone, password. The first one that fails focuses its field,
     * shows a toast and returns without sending a request. The ID field is not checked, so it may
     * be sent empty.
     */
    private void submit() {
        final String name = mSellerName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mSellerName.requestFocus();
            T.showShort("请输入支付店铺名称");
            return;
        }
        final String mobile = mMobile.getText().toString().trim();
        if (!Regex.checkPhone(mobile)) {
            mMobile.requestFocus();
            T.showShort("请输入正确的手机号码");
            return;
        }
        String password = mPassword.getText().toString().trim();
        // The length is measured after trimming. For example, " 12345 " trims to 5 characters and
        // is rejected.
        if (password.length() < 6) {
            mPassword.requestFocus();
            T.showShort("密码不能小于六位");
            return;
        }
        final String PayServiceProxyID = mServiceProxyID.getText().toString().trim();
        // The same digest is passed in two argument positions. The plain password is not stored
        // anywhere.
        final String  finalPwd = MD5Utils.getLowercase(password);
        PayRequest.register(getContext(),   //上下文
         name,
         mobile,
         finalPwd,
         finalPwd,
         "ABPOS",
         PayServiceProxyID, new DisposeDataListener<RegisterBean>() {
             @Override
             public void onSuccess(RegisterBean responseObj) {
                 // Reads the existing config row and overwrites only its pay-related fields before
                 // update() saves it. The creation time is written as "yyyy-MM-dd HH:mm:ss".
                 POS_StoreConfig storeConfig = new POS_StoreConfigRead().getItem();
                 //填入店铺名称
                 storeConfig.setPayStoreName(name);
                 //填入密码
                 storeConfig.setPayPassword(finalPwd);
                 //填入联系手机号
                 storeConfig.setPayMobile(mobile);
                 //填入软件服务ID
                 storeConfig.setPaySoftwareServiceID("ABPOS");
                 //填入服务商ID
                 storeConfig.setPayServiceProxyID(PayServiceProxyID);
                 //填入服务商号
                 storeConfig.setPayServiceNo(responseObj.getServiceNo());
                 //服务商Token
                 storeConfig.setPayserviceToken(responseObj.getServiceToken());
                 //创建时间
                 storeConfig.setCreatedTime(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
                 //保存在数据库中
                 new POS_StoreConfigWrite().update(storeConfig);
                 //保存在SP中
                 Sp.setServiceNo(responseObj.getServiceNo());
                 // The service number and token are written to both the database row and Sp, so
                 // readers of either store see the new values.
                 Sp.setServiceToken(responseObj.getServiceToken());
                 // The parent fragment is cast to ParamRootFragment before calling pay(). Hosting
                 // this fragment under any other parent throws ClassCastException here.
                 T.showShort("注册成功");
                 ((ParamRootFragment)getParentFragment()).pay();
             }

             @Override
             public void onFailure(OkHttpException failureObj) {
                 // TextUtils.isEmpty treats null and "" alike, so either case falls back to the
                 // generic failure text.
                 if(!TextUtils.isEmpty(failureObj.getEmsg())){
                     T.showShort(failureObj.getEmsg());
                 }else{
                     T.showShort("注册失败");
                 }
             }
         });

    }

    @Override
    protected int getLayoutRes() {
        return  R.layout.fragment_pay_register;
    }
}
