/*
 * A settings screen that shows and edits the single local store record, and also handles leaving
 * or reactivating the cloud account. initView reads the stored user and store rows, decides which
 * account buttons appear, and fills the edit fields. onMultiClick sends taps to one of three
 * flows: saving the store, exiting the account, or activating it. Saving validates the input,
 * sends it to the server first when C.isYun is set, and then goes through updateStoreDb. Exit and
 * activate each ask for the password and then a confirmation before clearing local data or
 * requesting a token.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.ClearAllDbUtils;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.CommonEditTextDialog;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import org.greenrobot.eventbus.EventBus;

public class StoreFragment extends MyFragment {
    private Button mButton;
    private EditText mStoreName, mMobileNo, mAddres, mContractman, mEt_StoreUserCode;
    /**
     * Store row loaded in initView and reused by submit and updateStoreDb; the same object is
     * changed in place and posted on the EventBus.
     */
    private POS_Store mData;
    private Button mExit;
    /**
     * Shown only when the stored user is marked disabled (disabled == 1).
     */
    private Button mActivate;//激活

    @Override
    protected boolean isAddScrollView() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_store;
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
        mActivate = (Button) findViewById(R.id.activate);
    }

    @Override
    protected void initView() {
        // The user row may be null or have an empty name; in that case both cloud-account labels
        // are hidden instead of filled.
        POS_User userItem = new POS_UserRead().getItem();
        if (userItem != null && !TextUtils.isEmpty(userItem.getUserName())) {
            TextView text_name = (TextView) findViewById(R.id.text_yun_name);
            // A disabled user (disabled == 1) gets the expired suffix appended to the name.
            text_name.setText(userItem.getUserName() + (userItem.getDisabled() == 1 ? "（已过期）" : ""));
        } else {
            findViewById(R.id.text_yun).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_yun_name).setVisibility(View.INVISIBLE);
        }
        // Exit needs a name, a password and disabled != 1; otherwise exit and its label are
        // hidden, and activate shows only for a disabled user. For example, a user with a name, an
        // empty password and disabled 0 sees neither button.
        if (userItem != null && !TextUtils.isEmpty(userItem.getUserName()) && !TextUtils.isEmpty(userItem.getPassword()) && userItem.getDisabled() != 1) {
            mExit.setVisibility(View.VISIBLE);
            mActivate.setVisibility(View.GONE);
        } else {
            mExit.setVisibility(View.GONE);
            findViewById(R.id.text_exit).setVisibility(View.GONE);
            if (userItem != null && userItem.getDisabled() == 1) {
                mActivate.setVisibility(View.VISIBLE);
            } else {
                mActivate.setVisibility(View.GONE);
            }
        }
        setViewClick(mButton, mExit, mActivate);
        // The store row is used without a null check, so initView expects one to exist.
        mData = new POS_StoreRead().getItem();
        mStoreName.setText(mData.getStoreName());
        mEt_StoreUserCode.setText(mData.getStoreUserCode());
        mMobileNo.setText(mData.getMobileNo());
        mContractman.setText(mData.getContractman());
        mAddres.setText(mData.getAddres());
        // Focusability is switched on 300 ms later through mHandler; the store user code field is
        // not in this list.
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
            // Exit flow: the entered text is checked against the locally stored password before
            // anything is deleted.
            new CommonEditTextDialog(getContext(), "确定", "取消").setClickLisener(new CommonEditTextDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog, String content) {
                    POS_User user = new POS_UserRead().getItem();
                    if (user != null && !TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getPassword())) {
                        // The match ignores case and is made against the plain password kept on
                        // the user row.
                        if (user.getPassword().equalsIgnoreCase(content)) {
                            SpannableString spanString = new SpannableString("退出账号将删除所有本地数据，请谨慎操作！！！\n请确保已经上传本地数据到云端！！！");
                            // Characters 0 to 22 are exactly the first sentence and its three
                            // exclamation marks, before the newline, so only the data-loss warning
                            // turns red.
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            new CommonConfirmDialog(getContext(), spanString, "是", "否")
                                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                        @Override
                                        public void doConfirm(DialogInterface dialog) {
                                            dialog.dismiss();
                                            // Clearing the database runs on a background thread,
                                            // and onPreExecute puts up a non-cancelable progress
                                            // dialog for the duration.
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
                                                protected void onPostExecute(Boolean result) {
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                    // Preferences are cleared whatever the result; the
                                                    // app restarts only when ClearAllDbUtils.clear
                                                    // returned true, otherwise it keeps running with
                                                    // preferences wiped.
                                                    Sp.clearAll();
                                                    if (result) {
                                                        U.restartApp();
                                                    }
                                                }
                                            }.execute();
                                        }
                                    }).show();
                        } else {
                            com.evvitor.baselibrary.util.T.showShort("密码错误");
                        }
                    }
                    // The password dialog closes in every case, even when no user with a name and
                    // password exists and nothing else happens.
                    dialog.dismiss();
                }
            }).show();

        } else if (v == mActivate) {//激活
            // Activate flow: unlike exit, the entered password is not compared locally; the server
            // checks it through the token request.
            new CommonEditTextDialog(getContext(), "确定", "取消").setClickLisener(new CommonEditTextDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog, String content) {
                    POS_User user = new POS_UserRead().getItem();
                    if (user != null && !TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getPassword())) {
                        SpannableString spanString = new SpannableString("请确定账号是否已经续费，激活成功将关闭软件，请自行启动！");
                        new CommonConfirmDialog(getContext(), spanString, "是", "否")
                                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        dialog.dismiss();
                                        // The server gets the MD5 of the entered text, while the
                                        // plain text is what gets saved to the user row on
                                        // success.
                                        VersionRequest.getToken(getContext(), user.getUserName(), MD5Utils.encode(content), true, new DisposeDataListener<TokenBean>() {
                                            @Override
                                            public void onSuccess(TokenBean response) {
                                                // The token response sets the service URLs and
                                                // several global values in C before the user row is
                                                // updated.
                                                UrlUtil.initRalvitecUrl(response);
                                                C.areaCode = response.getData().getAreaCode();
                                                C.StoreSysCode = response.getData().getStoreSysCode();
                                                C.isCustCzFreeMgr = response.getData().getIsCustCzFreeMgr();
                                                C.AposEnv = response.getData().getApos_env();
                                                // The stored password becomes the entered text, so a
                                                // later exit compares against the new value.
                                                user.setPassword(content);
                                                user.setDisabled(0); //激活
                                                new POS_UserWrite().update(user);
                                                // The app closes after activation, in line with the
                                                // confirmation text telling the user to start it
                                                // again.
                                                MyApp.getContext().exit();
                                            }

                                            @Override
                                            public void onFailure(OkHttpException e) {
                                                // Failures with ecode -1 show nothing. Codes 27013
                                                // and 27027 map to fixed messages, and other codes
                                                // show the server message or a generic long toast.
                                                if (e.getEcode() != -1) {
                                                    if (e.getErrorCode() == 27013) {
                                                        com.evvitor.baselibrary.util.T.showShort("密码错误");
                                                    } else if (e.getErrorCode() == 27027) {
                                                        com.evvitor.baselibrary.util.T.showShort("店铺过期");
                                                    } else {
                                                        if (!TextUtils.isEmpty(e.getEmsg())) {
                                                            com.evvitor.baselibrary.util.T.showShort("登录失败:" + e.getEmsg());
                                                        } else {
                                                            com.evvitor.baselibrary.util.T.showLong("登录失败");
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }).show();
                    }
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Taps on any other view fall through to the base fragment.
            super.onMultiClick(v);
        }
    }

    /**
     * The store name is required and checked untrimmed, so a name of only spaces passes. The phone
     * number is optional but must satisfy Regex.checkPhone when given.
     */
    private void submit() {
        String stName = mStoreName.getText().toString();
        if (TextUtils.isEmpty(stName)) {
            com.evvitor.baselibrary.util.T.showShort("请输入店铺名称");
            mStoreName.requestFocus();
            return;
        }
        String mobileno = mMobileNo.getText().toString().trim();
        if (!TextUtils.isEmpty(mobileno) && !Regex.checkPhone(mobileno)) {
            com.evvitor.baselibrary.util.T.showLong("请输入正确的手机号码");
            mMobileNo.requestFocus();
            return;
        }
        // In cloud mode the local row is written only after the server accepts the change; if the
        // request fails nothing is saved locally and the error message is shown.
        if (C.isYun) {
            VersionRequest.updateStoreInfo(getContext(), mData.getId(), null, mEt_StoreUserCode.getText().toString().trim(), stName, mContractman.getText().toString().trim(), mobileno, mAddres.getText().toString().trim(), new DisposeDataListener<BaseBean>() {
                @Override
                public void onSuccess(BaseBean response) {
                    updateStoreDb();
                }

                @Override
                public void onFailure(OkHttpException e) {
                    com.evvitor.baselibrary.util.T.showShort("保存失败：" + e.getEmsg());
                }
            });
        } else {
            updateStoreDb();
        }


    }

    /**
     * The fields are read again here rather than taken from submit, so in cloud mode the values
     * written are whatever the fields hold when the server answers. The store name is stored
     * untrimmed and the other fields trimmed.
     */
    private void updateStoreDb() {
        mData.setStoreName(mStoreName.getText().toString());
        mData.setStoreUserCode(mEt_StoreUserCode.getText().toString().trim());
        mData.setMobileNo(mMobileNo.getText().toString().trim());
        mData.setAddres(mAddres.getText().toString().trim());
        mData.setContractman(mContractman.getText().toString().trim());

        long c = new POS_StoreWrite().update(mData);
        // A result of 0 counts as no row updated: the globals stay unchanged, no event is posted
        // and no message is shown.
        if (c != 0) {
            C.StoreName = mData.getStoreName();
            C.StoreUserCode = mData.getStoreUserCode();
            // Subscribers receive the same mData instance this fragment keeps editing.
            EventBus.getDefault().post(mData);
            com.evvitor.baselibrary.util.T.showShort(R.string.save_success);
        }
    }
}
