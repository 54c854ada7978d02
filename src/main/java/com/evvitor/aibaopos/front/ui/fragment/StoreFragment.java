/*
 * Edits the store profile. It loads the single store record into text fields, validates the name
 * and phone on save, and writes the changes locally. When C.isYun is true, the change is first
 * sent to the server and the local record is written only on success; otherwise it is written
 * directly. A successful local write updates C.StoreName and C.StoreUserCode and posts the record
 * on EventBus. If a local user with a username and password exists, it also offers an account
 * exit: a password check, a warning confirmation, then a background ClearAllDbUtils.clear and an
 * app exit on success.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.ClearAllDbUtils;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.ExitPasswordDialog;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import org.greenrobot.eventbus.EventBus;

public class StoreFragment extends MyFragment {
    private EditText mStoreName;
    private EditText mMobileNo;
    private EditText mAddres;
    private EditText mContractman;
    private EditText mEt_StoreUserCode;
    /**
     * Loaded once in initView. updateStoreDb copies the field text into it and writes it back, and
     * submit sends its id to the server.
     */
    private POS_Store mData;
    private Button mButton;
    private Button mExit;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_store;
    }

    @Override
    protected boolean isAddScrollView() {
        return true;
    }

    @Override
    protected void bindViews() {
        mAddres = (EditText) findViewById(R.id.Addres);
        mMobileNo = (EditText) findViewById(R.id.MobileNo);
        mContractman = (EditText) findViewById(R.id.Contractman);
        mStoreName = (EditText) findViewById(R.id.StoreName);
        mEt_StoreUserCode = (EditText) findViewById(R.id.et_StoreUserCode);

        mButton = (Button) findViewById(R.id.button);
        mExit = (Button) findViewById(R.id.exit);

    }

    @Override
    protected void initView() {
        super.initView();
        // The exit controls appear only when a user record has a non-empty username and password.
        // Otherwise the exit button and its label become GONE, while the cloud label and name
        // become INVISIBLE and keep their layout space.
        POS_User user = new POS_UserRead().getItem();
        if (user == null || TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getPassword())) {
            mExit.setVisibility(View.GONE);
            findViewById(R.id.text_exit).setVisibility(View.GONE);
            findViewById(R.id.text_yun).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_yun_name).setVisibility(View.INVISIBLE);
        } else {
            mExit.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.text_yun_name);
            textView.setText(user.getUserName());
        }
        setViewClick(mButton, mExit);
        // The store record is used without a null check, so one must already exist when this view
        // opens.
        mData = new POS_StoreRead().getItem();
        mStoreName.setText(mData.getStoreName());
        mEt_StoreUserCode.setText(mData.getStoreUserCode());
        mMobileNo.setText(mData.getMobileNo());
        mContractman.setText(mData.getContractman());
        mAddres.setText(mData.getAddres());
        // After 300 ms the name, phone, contact and address fields become focusable; the store
        // user code field is not in this list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Vu.setFocusable(true, mStoreName, mMobileNo, mContractman, mAddres);
            }
        }, 300);

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onMultiClick(View v) {
        if (v == mButton) {
            submit();
        } else if (v == mExit) {
            new ExitPasswordDialog(getContext(), "确定", "取消")
                    .setClickLisener(new ExitPasswordDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface v, final String pwd) {
                            // The user is read again at confirm time. With no username or password
                            // nothing happens beyond dismissing the dialog, and the password must
                            // match exactly through equals.
                            POS_User user = new POS_UserRead().getItem();
                            if (user == null || TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getPassword())) {

                            } else if (!user.getPassword().equals(pwd)) {
                                T.showShort("密码错误");
                            } else {
                                SpannableString err = new SpannableString("退出账号将删除所有本地数据，请谨慎操作！！！\n请确保已经上传本地数据到云端！！！");
                                // The red span covers characters 0 to 22, which is the whole first
                                // sentence before the line break; the second line keeps the
                                // default color.
                                err.setSpan(new ForegroundColorSpan(Color.RED), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                new CommonConfirmDialog(getContext(), err, "是", "否")
                                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                            @Override
                                            public void doConfirm(DialogInterface v) {
                                                // The database clear runs off the UI thread, while
                                                // the progress dialog is shown and dismissed on the
                                                // UI thread around it.
                                                new AsyncTask<Void, Void, Boolean>() {
                                                    Dialog progressDialog;

                                                    @Override
                                                    protected void onPreExecute() {
                                                        progressDialog = CustomProgress.show(getContext(), "退出云账号中...", false, null);
                                                        super.onPreExecute();
                                                    }

                                                    @Override
                                                    protected Boolean doInBackground(Void... params) {
                                                        return ClearAllDbUtils.clear();
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Boolean aBoolean) {
                                                        if (progressDialog != null) progressDialog.dismiss();
                                                        super.onPostExecute(aBoolean);
                                                        // The app exits only when the clear reports true. On
                                                        // false the progress dialog closes and the app stays
                                                        // open with no message.
                                                        if (aBoolean) {
                                                            MyApp.getContext().exit();
                                                        }
                                                    }
                                                }.execute((Void[]) null);
                                            }
                                        }).show();

                            }
                            // The password dialog is dismissed in every branch, including a wrong
                            // password and a missing user.
                            v.dismiss();
                        }
                    }).show();

        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * The store name is required but not trimmed, so a name of only spaces passes. The phone is
     * optional and is trimmed; it is checked with Regex.checkPhone only when non-empty.
     */
    private void submit() {
        String storeName = mStoreName.getText().toString();
        if (TextUtils.isEmpty(storeName)) {
            T.showShort("请输入店铺名称");
            mStoreName.requestFocus();
            return;
        }
        String mobileNo = mMobileNo.getText().toString().trim();
        if (!TextUtils.isEmpty(mobileNo)) {
            if (!Regex.checkPhone(mobileNo)) {
                T.showLong("请输入正确的手机号码");
                mMobileNo.requestFocus();
                return;
            }
        }
        // In cloud mode the local save waits for the server's onSuccess. On failure only a toast
        // with the error message appears, and mData and the database stay unchanged.
        if (C.isYun) {
            VersionRequest.updateStoreInfo(getContext(), mData.getId(), null,
                    mEt_StoreUserCode.getText().toString().trim(),
                    storeName,
                    mContractman.getText().toString().trim(),
                    mobileNo,
                    mAddres.getText().toString().trim(),
                    new DisposeDataListener<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            updateStoreDb();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            T.showShort("保存失败：" + e.getEmsg());
                        }
                    });
        } else {
            updateStoreDb();
        }

    }

    /**
     * The store name is stored untrimmed and the other fields trimmed, matching how submit
     * validated and sent them.
     */
    private void updateStoreDb() {
        mData.setStoreName(mStoreName.getText().toString());
        mData.setStoreUserCode(mEt_StoreUserCode.getText().toString().trim());
        mData.setMobileNo(mMobileNo.getText().toString().trim());
        mData.setAddres(mAddres.getText().toString().trim());
        mData.setContractman(mContractman.getText().toString().trim());
        // The update returns a count, and only a non-zero count refreshes the globals, posts the
        // event and shows success. Zero shows nothing.
        if (new POS_StoreWrite().update(mData) != 0) {
            C.StoreName = mData.getStoreName();
            C.StoreUserCode = mData.getStoreUserCode();
            // Posting mData delivers the updated store object to any EventBus subscriber for
            // POS_Store.
            EventBus.getDefault().post(mData);
            T.showShort(R.string.save_success);
        }
    }
}
