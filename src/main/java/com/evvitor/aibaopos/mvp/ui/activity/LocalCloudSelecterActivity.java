/*
 * Entry screen that chooses between cloud login and a purely local store. The cloud path validates
 * the form, requests a token with an MD5 of the password, and in onSuccess copies the response
 * into the global C fields and Sp. It then checks the device flag, downloads store data and moves
 * on to LoginActivity. The local path creates a store with a fresh UUID inside a database
 * transaction on a background thread, then moves on the same way. A USB receiver and an EventBus
 * subscription are set up during view setup and released in onDestroy.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.receive.USBReceiver;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RegisterFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.DatabaseUtil;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCloudSelecterActivity extends MyActivity implements DisposeDataListener<TokenBean> {
    private Button btnLogin;
    private Button btnLocal;
    private TextView btnRegister;
    private EditText et_userName;
    private EditText et_password;
    private ImageView btn_more;
    private USBReceiver mUsbReceiver;
    /**
     * Filled in onSuccess. Only the part before the first space is used as the date for the expiry
     * comparison.
     */
    private String serverTime;
    /**
     * Expiry warning handed to LoginActivity as "data". It stays null unless expiry falls within
     * the 30-day window checked in onSuccess.
     */
    private String tips;

    @Override
    protected void saveInstanceStat(Bundle savedInstanceState) {

    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_localcloud_selecter;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so onGetMessage receives events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        TextView Version = ((TextView) this.findViewById(R.id.Version));
        Version.setText("版本号：V" + AppUtils.getVersionName(this));
        btnLocal = (Button) this.findViewById(R.id.btn_local);
        btnLocal.setOnClickListener(this);
        btnLogin = (Button) this.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (TextView) this.findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        // Enter and numpad Enter trigger login on key release only, so one press gives one login
        // attempt. Returning false for other keys leaves normal typing intact.
        et_password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            btnLogin.performClick();
                            return true;
                    }
                }
                return false;
            }
        });
        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);

        TextView posModeYun = (TextView) findViewById(R.id.pos_mode_yun);
        TextView posModeLoc = (TextView) findViewById(R.id.pos_mode_loc);
        final View tip_pos_mode_yun = findViewById(R.id.tip_pos_mode_yun);
        final View tip_pos_mode_loc = findViewById(R.id.tip_pos_mode_loc);
        final LinearLayout mode_yun_content = (LinearLayout) findViewById(R.id.mode_yun_content);
        final LinearLayout mode_loc_content = (LinearLayout) findViewById(R.id.mode_loc_content);
        // The two mode tabs toggle complementary panes, so exactly one content area and one tip
        // marker is visible at a time.
        posModeYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_yun_content.setVisibility(View.VISIBLE);
                mode_loc_content.setVisibility(View.GONE);
                tip_pos_mode_yun.setVisibility(View.VISIBLE);
                tip_pos_mode_loc.setVisibility(View.GONE);
            }
        });
        posModeLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_yun_content.setVisibility(View.GONE);
                mode_loc_content.setVisibility(View.VISIBLE);
                tip_pos_mode_yun.setVisibility(View.GONE);
                tip_pos_mode_loc.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                RegisterFragment.newInstance().show(getSupportFragmentManager(), null);
                break;
            case R.id.btn_local:
                initDbAndLogin();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_more:
                // Checks for an update on demand. The anonymous listener handles only this
                // request, separate from the token callbacks this activity implements.
                VersionRequest.getVersionDownload(this, true, new DisposeDataListener<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean responseObj) {
                        // The remote versionNum is parsed as an integer and must exceed the local
                        // versionCode. For example, "57" against 56 opens the update dialog, while
                        // "56" shows the up-to-date toast. A non-numeric value makes
                        // Integer.valueOf throw.
                        if (responseObj.getData() != null
                                && !TextUtils.isEmpty(responseObj.getData().getVersionNum())
                                && Integer.valueOf(responseObj.getData().getVersionNum()) > AppUtils.getVersionCode(LocalCloudSelecterActivity.this)) {
                            String msg;
                            if (!TextUtils.isEmpty(responseObj.getData().getVerDesc())) {
                                msg = "发现新版本\n" + responseObj.getData().getVerDesc();
                            } else {
                                msg = "发现新版本";
                            }
                            VersionActivityDialog.launch(LocalCloudSelecterActivity.this, msg, responseObj, false);
                        } else {
                            T.showShort("当前版本为最新版");
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showLong(failure.getEmsg());
                    }
                });
                break;
        }
    }

    private void login() {
        // Both fields are checked after trimming. The request sends the MD5 of the trimmed
        // password and reports back to this activity's onSuccess and onFailure.
        if (android.text.TextUtils.isEmpty(et_userName.getText().toString().trim())) {
            T.showShort("请输入账号");
            return;
        }
        if (android.text.TextUtils.isEmpty(et_password.getText().toString().trim())) {
            T.showShort("请输入密码");
            return;
        }
        VersionRequest.getToken(this, et_userName.getText().toString().trim(), MD5Utils.encode(et_password.getText().toString().trim()), true, LocalCloudSelecterActivity.this);
    }

    @Override
    protected void initView() {
        //注册广播
        usbReceiver();
    }

    private void usbReceiver() {
        // Listens for USB attach and detach while this screen exists. The receiver is unregistered
        // in onDestroy.
        mUsbReceiver = new USBReceiver();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(mUsbReceiver, usbFilter);
    }


    /**
     * Finishing here removes this screen from the back stack, so Back from LoginActivity does not
     * return to store selection.
     */
    private void enterLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("data", tips);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSuccess(final TokenBean responseObj) {
        // Store type "3" is rejected before any global state or authorization is written.
        if (responseObj.getData().getStoreType().equals("3")) {
            T.showShort("区域账号不允许登录收银端");
            return;
        }
        //初始化接口域名
        UrlUtil.initRalvitecUrl(responseObj);
        C.expiretionTime = responseObj.getData().getExpiretionTime();
        // The whole token response is kept as JSON in C.GetTokenData alongside the individual
        // fields.
        C.GetTokenData = new Gson().toJson(responseObj); //将token返回数据做一次备份
        C.StoreType = responseObj.getData().getStoreType();
        try {
            // posStore arrives as a JSON string. TradeType is copied only when present, and
            // malformed JSON is only logged, leaving C.TradeType unchanged.
            JSONObject object = new JSONObject(responseObj.getData().getPosStore());
            if (!object.isNull("TradeType")) {
                C.TradeType = object.getString("TradeType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Sp.setAuthorization("Bearer " + responseObj.getData().getAccess_token());
        C.StoreId = responseObj.getData().getStoreId();
        C.areaCode = responseObj.getData().getAreaCode();
        C.AposEnv = responseObj.getData().getApos_env();
        //系统编号
        C.StoreSysCode = responseObj.getData().getStoreSysCode();
        C.CommServerAccocunt1 = responseObj.getData().getUsername();
        //获取设备标识码
        String storeCheckFlag = responseObj.getData().getStoreCheckFlag();
        serverTime = responseObj.getData().getServerTime();
        C.isCustCzFreeMgr = responseObj.getData().getIsCustCzFreeMgr();
        // The server date and the expiry date are both parsed as yyyy-MM-dd. An expiry 10 days
        // after the server date gives 864,000,000 ms, which falls in the window and sets tips. An
        // earlier expiry gives a negative difference and no tip. The 30L keeps the 2,592,000,000
        // ms bound from overflowing int.
        String[] stoks = serverTime.split(" ");
        String s = stoks[0];
        Date s1 = DateUtil.parseStrToDate(responseObj.getData().getExpiretionTime(), "yyyy-MM-dd");
        Date s2 = DateUtil.parseStrToDate(s, "yyyy-MM-dd");
        if (s1.getTime() - s2.getTime() >= 0 && s1.getTime() - s2.getTime() <= 30L * 24 * 60 * 60 * 1000) {
            tips = "店铺于：" + responseObj.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，如需继续使用请联系卖家。";
        }

        // A null or empty FbadmLoginSy is stored as "0", so the parameter always holds a value
        // after login.
        if (responseObj.getData().getFbadmLoginSy() != null && !responseObj.getData().getFbadmLoginSy().equals("")) {
            new POS_StoreParamWrite().setFbadmLoginSy(responseObj.getData().getFbadmLoginSy());
        } else {
            new POS_StoreParamWrite().setFbadmLoginSy("0");
        }

        POS_Store item = new POS_StoreRead().getItem();
        // The device check applies only when both the stored store row and the response carry a
        // flag. A mismatch stops before the download, although the C fields and authorization
        // above are already updated.
        if (item != null && !TextUtils.isEmpty(item.getStoreCheckFlag()) && !TextUtils.isEmpty(storeCheckFlag)) {
            Logger.d("本地数据库：" + item.getStoreCheckFlag());
            Logger.d("后台token返回：" + storeCheckFlag);
            if (!item.getStoreCheckFlag().equals(storeCheckFlag)) {
                //不相等
                T.showShort("不支持多个设备使用");
                return;
            }
        }


        //同步门店商品和用户
        DataDownloadUtil dload = new DataDownloadUtil(this, true);
        // Success and image-only failure both create the local user and set C.isYun before
        // reaching enterLogin. Any other download failure only shows a dialog and stays on this
        // screen.
        dload.setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Log.e("orgDownload", "完成下载数据时间：" + DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
                // The local user record gets the trimmed plain password typed in the form, not the
                // MD5 sent to the server, together with the store id from the response.
                new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), responseObj.getData().getStoreId());

                POS_Store item = new POS_StoreRead().getItem();
                // Reads the store row just downloaded, so these tokens come from the fresh data.
                Sp.setAccessToken(item.getWaimaiAccessToken());
                Sp.setSignKey(item.getWaimaiSignKey());
                C.isYun = true;
                enterLogin();
            }

            @Override
            public void onDownloadFail(String tips) {
                new CommonConfirmDialog(LocalCloudSelecterActivity.this, tips, "确定").show();
            }

            @Override
            public void onDownloadImageFail() {
                new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), responseObj.getData().getStoreId());
                C.isYun = true;
                // With images missing, the app still proceeds, but enterLogin waits until the user
                // confirms the dialog.
                new CommonConfirmDialog(LocalCloudSelecterActivity.this, "图片下载失败，请在数据同步界面重新下载", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        enterLogin();
                    }
                }).show();
            }
        });
        dload.doExecuteDownload();
    }

    @Override
    public void onFailure(OkHttpException failure) {
        // An empty server message falls back to a generic "login failed" toast. Otherwise the
        // message is appended to it.
        if (TextUtils.isEmpty(failure.getEmsg())) {
            T.showLong("登录失败");
        } else {
            T.showShort("登录失败:" + failure.getEmsg());
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUsbReceiver);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Message msg) {
        Log.e("EventBus", "flag = " + msg.what);
        switch (msg.what) {
            case 11111:
                enterLogin();
                break;
        }
    }

    public void initDbAndLogin() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The store setup runs off the main thread inside one transaction, so
                // DatabaseUtil.init's writes commit together. Its fresh UUID becomes the global
                // StoreId.
                PosHelper.instance().getWrite().beginTransaction();
                C.StoreId = SqlUtils.getUUID();
                DatabaseUtil.init(C.StoreId, "旗舰店铺", "", "", "");
                PosHelper.instance().getWrite().setTransactionSuccessful();
                PosHelper.instance().getWrite().endTransaction();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs back on the main thread, so the progress dialog is closed before navigating
                // away.
                dismissProgressDialog();
                enterLogin();
            }
        }.execute();
    }
}
