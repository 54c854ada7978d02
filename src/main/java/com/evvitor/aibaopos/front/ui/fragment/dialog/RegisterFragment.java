/*
 * Registers a new store through a dialog form and prepares the device's local database for it. The
 * register button runs a chain of field checks. It requires a successful SMS code request first,
 * which stores smsBean and starts a 60-second cooldown on the code button. It then sends the form
 * with a store id and a timestamp flag; the response comes back to this fragment's onSuccess or
 * onFailure. On success it saves the server's store id and system code into C, seeds or updates
 * local store tables, writes the user row and runs a data upload. After the upload it restarts the
 * app at LocalCloudSelecterActivity.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.front.ui.activity.LoginActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.RegisterStoreBean;
import com.evvitor.aibaopos.http.bean.SMSBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.util.Date;
import java.util.List;

/**
 * The fragment is itself the register request's listener, so VersionRequest.register passes `this`
 * and the results arrive in onSuccess and onFailure below.
 */
public class RegisterFragment extends MyDialogFragment implements DisposeDataListener<RegisterStoreBean> {

    private Button btnRegister;
    private Button btnCancel;
    private Button btnGetcode;
    private CustomProgress progressDialog;
    private EditText et_storeName,et_userName,et_password,et_password_again,et_mobile,et_code,et_serviceProxyID;


    /**
     * Stays null until a code request succeeds. The register branch refuses to proceed while it is
     * null, then compares the typed code with its code and sends its id.
     */
    private SMSBean smsBean;
    /**
     * Runs for 60 seconds with one-second ticks. Each tick keeps the code button disabled and
     * shows whole seconds left, so 42,300 ms remaining displays as 42秒.
     */
    private CountDownTimer timer = new CountDownTimer(60*1000, 1000) {

        public void onTick(long millisUntilFinished) {
            btnGetcode.setEnabled(false);
            btnGetcode.setText(millisUntilFinished / 1000+"秒");

        }

        // Re-enables the button and restores its label so another code can be requested.
        public void onFinish() {
            btnGetcode.setEnabled(true);
            btnGetcode.setText("获取验证码");


        }
    };

    /**
     * A 17-character timestamp (yyyyMMddHHmmssSSS) set on each register attempt. It is sent with
     * the request and written into the store row only when a new local store is created.
     */
    private String storeCheckFlag;
    @Override
    public void bindViews() {
        super.bindViews();
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnGetcode = (Button) findViewById(R.id.btn_getcode);
        et_storeName = (EditText) findViewById(R.id.et_storeName);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_serviceProxyID = (EditText) findViewById(R.id.et_serviceProxyID);
        // The three buttons are handed to setViewClick; onMultiClick switches on these same ids.
        setViewClick(btnRegister, btnCancel,btnGetcode);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {

    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMultiClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:{
                dismiss();
                break;
            }
            case R.id.btn_register:
                // Checks run in order, and only the first failure shows a toast. Every length is
                // measured after trim, so "  abcd  " counts as 4 characters and fails the 5-20
                // account rule.
                if(TextUtils.isEmpty(et_storeName.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入店铺名称");
                }else if(TextUtils.isEmpty(et_userName.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入云账号");
                }else if(et_userName.getText().toString().trim().length()<5||et_userName.getText().toString().trim().length()>20){
                    com.evvitor.baselibrary.util.T.showShort("请输入5-20位云账号");
                }else  if(TextUtils.isEmpty(et_password.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入密码");
                }else if(TextUtils.isEmpty(et_password_again.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入确认密码");
                }else if(et_password.getText().toString().trim().length()<6||et_password.getText().toString().trim().length()>32){
                    com.evvitor.baselibrary.util.T.showShort("请输入6-32位密码");
                }else if(et_password_again.getText().toString().trim().length()<6||et_password_again.getText().toString().trim().length()>32){
                    com.evvitor.baselibrary.util.T.showShort("请输入6-32位确认密码");
                }else  if(!et_password_again.getText().toString().trim().equals(et_password.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("两次密码不一致");
                }else  if(TextUtils.isEmpty(et_mobile.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入手机号");
                }else  if(!Regex.checkPhone(et_mobile.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("无法识别该手机号");
                }else if(smsBean==null){
                    com.evvitor.baselibrary.util.T.showShort("请获取验证码");
                }else if(TextUtils.isEmpty(et_code.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入验证码");
                }else if(!et_code.getText().toString().trim().equals(smsBean.getData().getCode())){
                    com.evvitor.baselibrary.util.T.showShort("验证码不正确");
                }else{
                    POS_Store localStore = new POS_StoreRead().getItem();
                    // An existing local store keeps its id; otherwise a fresh UUID is used.
                    // onSuccess later overwrites C.StoreId with the id the server returns.
                    C.StoreId = localStore==null? SqlUtils.getUUID() : localStore.getId();
                    C.StoreUserCode = "8888";
                    storeCheckFlag = DateUtil.parseDateToStr(new Date(),"yyyyMMddHHmmssSSS");
                    VersionRequest.register(getContext(),C.StoreId, et_storeName.getText().toString().trim(),
                            et_userName.getText().toString().trim(),et_password.getText().toString().trim(),
                            et_password_again.getText().toString().trim(), et_mobile.getText().toString().trim(),
                            smsBean.getData().getId(),et_code.getText().toString().trim(),"8888",et_serviceProxyID.getText().toString().trim(),storeCheckFlag
                    ,this);
                }
                break;
            case R.id.btn_getcode:{
                // The same phone checks as registration; returning early skips the network call.
                if(TextUtils.isEmpty(et_mobile.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("请输入手机号");
                    return;
                }else  if(!Regex.checkPhone(et_mobile.getText().toString().trim())){
                    com.evvitor.baselibrary.util.T.showShort("无法识别该手机号");
                    return;
                }
                VersionRequest.getCode(getContext(), et_mobile.getText().toString().trim(), new DisposeDataListener<SMSBean>() {
                    @Override
                    public void onSuccess(SMSBean obj) {
                        smsBean = obj;
                        // The null check matters because onDestroy clears the timer, and this
                        // callback can arrive after the dialog is gone.
                        if (timer != null) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException obj) {
                        // Shows the server's message when there is one, otherwise a generic
                        // failure text.
                        if (!TextUtils.isEmpty(obj.getEmsg())) {
                            com.evvitor.baselibrary.util.T.showLong(obj.getEmsg());
                        } else {
                            com.evvitor.baselibrary.util.T.showLong("获取验证码失败");
                        }
                    }
                });
                break;

            }

        }
    }

    @Override
    public void onSuccess(RegisterStoreBean o) {
        // The server's storeId replaces the one sent with the request, and the store system code
        // is copied into both C and RequestParams.
        C.StoreId = o.getData().getStoreId();
        C.CommServerAccocunt1 = et_userName.getText().toString().trim();
        // The ids are made up front so the category and unit rows share ids with the item row
        // written by InitItem. The two print ids are passed only to InitItem.
        String category_Id = SqlUtils.getUUID();
        String unit_Id = SqlUtils.getUUID();
        String print_Id = SqlUtils.getUUID();
        String printController_Id = SqlUtils.getUUID();
        C.StoreSysCode = o.getData().getStoreSysCode();
        RequestParams.StoreSysCode = C.StoreSysCode;
        POS_Store localStore = new POS_StoreRead().getItem();
        // With no local store, every seed table is initialised under the server store id, and
        // category and unit rows are written before the item that uses their ids. An existing
        // store only gets its name, system code and mobile number updated.
        if (localStore==null){
            new POS_StoreWrite().initStoreInfo(PosHelper.instance().getWrite(),o.getData().getStoreId(), et_storeName.getText().toString().trim()
                    , "8888", o.getData().getStoreSysCode(), Build.SERIAL, storeCheckFlag,et_mobile.getText().toString().trim());
            new POS_StoreConfigWrite().initStoreConfig(PosHelper.instance().getWrite(),o.getData().getStoreId());
            new POS_StaffWrite().InitStaff(PosHelper.instance().getWrite(),o.getData().getStoreId());
            new POS_StoreParamWrite().InitParamData(PosHelper.instance().getWrite(),o.getData().getStoreId(),0);
            new POS_CategoryWrite().InitItemCate(PosHelper.instance().getWrite(),o.getData().getStoreId(),category_Id);
            new POS_UnitWrite().InitUnitData(PosHelper.instance().getWrite(),o.getData().getStoreId(),unit_Id);
            new POS_ItemWrite().InitItem(PosHelper.instance().getWrite(),o.getData().getStoreId(), unit_Id,category_Id,printController_Id,print_Id);
            new POS_PaymentWrite().InitPayment(PosHelper.instance().getWrite(),o.getData().getStoreId());
        }else{
            localStore.setStoreName(et_storeName.getText().toString().trim());
            localStore.setStoreSysCode(o.getData().getStoreSysCode());
            localStore.setMobileNo(et_mobile.getText().toString().trim());
            new POS_StoreWrite().update(localStore);
        }
        // The user row is written on both paths, with the trimmed account and password.
        new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(),et_userName.getText().toString().trim(),et_password.getText().toString().trim(),o.getData().getStoreId());

        // This anonymous subclass turns on auto upload and saving the server time. executeUpdate
        // starts the run, and its callbacks drive the progress dialog and the restart.
        new UploadDataUtils(getContext()) {
            @Override
            public boolean isAutoUpload() {
                return true;
            }

            @Override
            public boolean saveServerTime() {
                return true;
            }
        }
                .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                    @Override
                    public void onPreExecute() {

                        // The progress dialog created here is the one onPostExecute dismisses.
                        progressDialog = CustomProgress.show(getContext(),"数据上传中，请稍等...", false,null);
                    }


                    @Override
                    public void onProgressUpdate(int code, List<TableBean> data, String msg) {

                        // insert(0, …) puts each table's line in front, so the log lists tables in
                        // reverse: data [A, B] logs B's line first. code 1 marks success; any
                        // other value is logged as failure.
                        StringBuffer sb = new StringBuffer();

                        for(TableBean tableBean : data){
                            String tableLog = "状态："+(code==1?"成功":"失败")+"; 同步数量："+tableBean.getDataList().size()+"; 表："+tableBean.getTableName()+"; " + msg+ "\n";
                            sb.insert(0,tableLog);

                        }
                        L.d(sb.toString());

                    }

                    @Override
                    public void onPostExecute(boolean isAutoUpload) {
                        progressDialog.dismiss();
                        reLogin();
                    }

                    @Override
                    public void onLoginFail(OkHttpException obj) {
                        com.evvitor.baselibrary.util.T.showShort("登录失败:"+obj.getEmsg());
                        reLogin();

                    }
                })
                .executeUpdate();


    }
    /**
     * NEW_TASK with CLEAR_TASK starts the selector as the root of a fresh task. The host activity
     * is then finished unless it is already finishing; the instanceof test is also false when
     * getActivity() returns null.
     */
    private void reLogin(){
        dismiss();
        Intent intent = new Intent(getContext(), LocalCloudSelecterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
        if(getActivity() instanceof Activity){
            if(!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }
    @Override
    public void onFailure(OkHttpException obj) {
        if (!TextUtils.isEmpty(obj.getEmsg())) {
            com.evvitor.baselibrary.util.T.showLong(obj.getEmsg());
        } else {
            com.evvitor.baselibrary.util.T.showLong("注册失败");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from touching the button after destruction. Setting the field to
        // null is what the getCode success callback checks before restarting the timer.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Unlike reLogin, this leaves the dialog and host activity open and sets only
     * FLAG_ACTIVITY_CLEAR_TASK.
     */
    private void enterLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
