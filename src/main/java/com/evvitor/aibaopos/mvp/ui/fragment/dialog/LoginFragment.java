/*
 * Dialog that re-authenticates a known POS user. newInstance packs the user into the arguments,
 * and initView reads it back to fill the store and user name fields. The login button sends the
 * user name and an MD5 hash of the typed password to VersionRequest.getToken. On success the token
 * response is copied into static fields of C and the stored authorization, the password is saved
 * on the user record, and the dialog closes; on failure it stays open with the error message.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends MyDialogFragment {

    private Button btnLogin;
    private Button btnCancel;

    private EditText et_password;
    private EditText et_storeName;
    private EditText et_userName;
    private POS_User pos_user;

    /**
     * Supplies the user that initView reads back under the "pos_user" key; a fragment built with
     * the plain constructor has no arguments and fails there.
     */
    public static LoginFragment newInstance(POS_User pos_user) {
        Bundle args = new Bundle();

        args.putSerializable("pos_user", pos_user);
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

        // Focus goes to the password because the store and user names are already filled in; the
        // field is made focusable in touch mode so requestFocus also works on touch screens.
        et_password.setFocusable(true);
        et_password.setFocusableInTouchMode(true);
        et_password.requestFocus();
        setViewClick(new View[]{btnLogin, btnCancel});
    }


    @Override
    protected void initView() {
        super.initView();
        // Relies on bindViews having already set the EditText fields; the user is cast back from
        // the Serializable stored by newInstance.
        pos_user = (POS_User) getArguments().getSerializable("pos_user");
        et_storeName.setText(C.StoreName);
        et_userName.setText(pos_user.getUserName());
    }


    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_login:
                String pass = "";
                // Blank or whitespace-only input stops here with a prompt and sends no request;
                // otherwise the trimmed text is hashed, so "  abc " and "abc" send the same hash.
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    T.showShort("请输入密码");
                    return;
                } else {
                    pass = MD5Utils.encode(et_password.getText().toString().trim()) ;
                }
                VersionRequest.getToken(getContext(), pos_user.getUserName(), pass, true, new DisposeDataListener<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean responseObj) {
                        UrlUtil.initRalvitecUrl(responseObj);
                        C.GetTokenData = new Gson().toJson(responseObj);
                        // The access token is stored with the "Bearer " prefix of the HTTP bearer
                        // scheme.
                        Sp.setAuthorization("Bearer " + responseObj.getData().getAccess_token());
                        C.CommServerAccocunt1 = responseObj.getData().getUsername();
                        C.areaCode = responseObj.getData().getAreaCode();
                        C.StoreType = responseObj.getData().getStoreType();
                        // PosStore arrives as a JSON string; TradeType is set only when the key
                        // exists and is not null, and a malformed string is just printed, so the
                        // remaining fields are still assigned.
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.getData().getPosStore());
                            if (!jsonObject.isNull("TradeType"))
                                C.TradeType = jsonObject.getString("TradeType");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        C.AposEnv = responseObj.getData().getApos_env();
                        C.StoreSysCode = responseObj.getData().getStoreSysCode();
                        C.isCustCzFreeMgr =responseObj.getData().getIsCustCzFreeMgr();

                        // The record keeps the trimmed text as typed, while the server received
                        // its hash; the dialog closes only after this write.
                        pos_user.setPassword(et_password.getText().toString().trim());
                        new POS_UserWrite().update(pos_user);

                        dismiss();
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showShort("登录失败:" + failure.getEmsg());
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }
}
