/*
 * Asks for a staff account and password in a dialog whose toolbar title comes from the "data"
 * argument. The toolbar menu item with id 54 runs submit. Submit looks the staff up by account and
 * compares the MD5 of the entered password with the stored value. On a match it hands the staff
 * record to the optional listener and dismisses; otherwise it shows a toast and stays open.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

public class AuthFragment extends MyDialogFragment {

    private String mTitle;

    private EditText mEt_account;
    private EditText mEt_pwd;

    /**
     * This listener is optional; when it is null, a successful login only dismisses the dialog.
     */
    private OnResultListener listener;

    public AuthFragment() {
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * The title is kept in the arguments Bundle so it survives fragment recreation; onCreate reads
     * it back into mTitle.
     */
    public static AuthFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("data",title);
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString("data");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group, id and order are all 54, and onOptionsItemSelected matches on that id.
        menu.add(54, 54, 54, "授权").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 54) {
            submit();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // Both fields are trimmed, so a password typed as " abc " is hashed as "abc".
        String account = mEt_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            T.showShort("请输入账号");
            mEt_account.requestFocus();
            return;
        }
        String pwd = mEt_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            T.showShort("请输入密码");
            mEt_pwd.requestFocus();
            return;
        }

        POS_Staff userData = new POS_StaffRead().login(account);

        if (userData != null) {
            String storedPassword = userData.getPassword();
            // Case-insensitive comparison lets a stored hex hash match whether it is in upper or
            // lower case.
            if (MD5Utils.encode(pwd).equalsIgnoreCase(storedPassword)) {


                if (listener != null) {
                    listener.onResult(userData);
                }
                dismiss();

                return;
            }
        }

        // The same message covers an unknown account and a wrong password.
        T.showShort("该账号不存在或账号密码不匹配");
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // This uses mTitle, which onCreate reads from the arguments.
        mToolbar.setTitle(mTitle);

        mEt_account = (EditText) findViewById(R.id.et_account);
        mEt_pwd = (EditText) findViewById(R.id.et_pwd);

    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_auth;
    }

    public interface OnResultListener {
        void onResult(POS_Staff staff);
    }


}
