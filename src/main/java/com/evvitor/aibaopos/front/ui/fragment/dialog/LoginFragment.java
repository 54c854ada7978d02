/*
 * Asks a known user for the password again, gets a server token with it, and on success keeps the
 * token for later requests and saves the password on the local user. newInstance passes the
 * POS_User as a serialized argument. initView reads it back and fills the store and user name
 * fields. The login button sends the user name with the MD5 of the trimmed password. The dialog
 * closes only on cancel or after a successful token request.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

public class LoginFragment extends MyDialogFragment {

    private Button btnLogin;
    private Button btnCancel;
    /**
     * 名字密码
     */
    private EditText et_userName, et_password,et_storeName;
    /**
     * Set in initView from the arguments, so the fragment must be created through newInstance.
     */
    private POS_User pos_user;

    public static LoginFragment newInstance(POS_User user) {
        Bundle args = new Bundle();
        args.putSerializable("pos_user",user);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        et_storeName = (EditText) findViewById(R.id.et_storeName);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        // Focus goes to the password field because initView already fills the store and user name.
        et_password.setFocusable(true);
        et_password.setFocusableInTouchMode(true);
        //请求获取焦点
        et_password.requestFocus();
        setViewClick(btnLogin, btnCancel);
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle arguments = getArguments();
        pos_user =(POS_User) arguments.getSerializable("pos_user");
        et_storeName.setText(C.StoreName);
        et_userName.setText(pos_user.getUserName());
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_login: {
                // Input of only whitespace counts as empty; the same trimmed text is hashed for
                // the request and saved on success.
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    T.showShort("请输入密码");
                } else {
                    VersionRequest.getToken(getContext(), pos_user.getUserName(), MD5Utils.encode(et_password.getText().toString().trim()), true, new DisposeDataListener<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean tokenBean) {
                            // The whole token response is kept as JSON, and its access token
                            // becomes the Bearer Authorization value for later requests.
                            C.GetTokenData = new Gson().toJson(tokenBean);
                            RequestParams.Access_token = tokenBean.getData().getAccess_token();
                            RequestParams.Authorization = "Bearer " + RequestParams.Access_token;
                            C.CommServerAccocunt1 = tokenBean.getData().getUsername();
                            // The plain trimmed password, not its MD5 hash, is written to the
                            // local user record.
                            pos_user.setPassword(et_password.getText().toString().trim());
                            new POS_UserWrite().update(pos_user);
                            dismiss();
                        }
                        @Override
                        public void onFailure(OkHttpException failure) {
                            // On failure the dialog stays open so the user can try again.
                            T.showShort("登录失败:"+failure.getEmsg());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }
}
