/*
 * Splash screen that requests missing permissions, then checks the local POS.db on a worker thread
 * before routing the user onward. A database whose version is newer than 17 forces an app-update
 * check and stops there; otherwise PosHelper is initialised and the stored user decides between
 * cloud and local mode. Cloud mode fetches a token, refreshes the stored store row, records expiry
 * warnings in tips, optionally syncs data, and then opens LoginActivity. Local mode opens
 * LoginActivity or LocalCloudSelecterActivity. Subclasses can override isPhone and
 * getPermissionList to change the edition gate and the permission set.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动引导
 */

public class BaseSplashActivity extends MyActivity {
    /**
     * Expiry warning built inside the token callbacks; it stays null unless an expiry window
     * applies, and enterLogin forwards it as the "data" extra.
     */
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void saveInstanceStat(Bundle outState) {

    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Empty body, so the back key does nothing while the splash flow is running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Starting point of the whole flow; init only runs once getPermissionList reports nothing
        // missing or the permission result arrives.
        requestPermissions();
    }


    /**
     * Every call site runs this on a new Thread. The version check must come before
     * PosHelper.instance(), which is reached only when POS.db is absent or its version is 17 or
     * lower.
     */
    protected void init() {
        File dbFile = new File(getRootdatabasesFile(), "POS.db");
        if (dbFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            int v1 = db.getVersion();
            // Example: a file at version 18 gives 18 > 17, so the update path runs and init
            // returns without reading the user or store; at version 17 the flow continues.
            int v2 = 17;//当前版本号
            if (v1 > v2) {
                sendMessageToast("数据库版本不匹配，强制升级版本");
                Logger.d("数据库版本不匹配，强制升级版本");
                // The update dialog appears only when the server's versionNum is greater than the
                // installed version code; otherwise the callback toasts and finishes. The database
                // is closed right after the request is issued, not inside the callback.
                VersionRequest.getVersionDownload(this, false, new DisposeDataListener<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean versionBean) {
                        if (versionBean.getData() != null && !TextUtils.isEmpty(versionBean.getData().getVersionNum()) && Integer.valueOf(versionBean.getData().getVersionNum()) > AppUtils.getVersionCode(BaseSplashActivity.this)) {
                            String contentStr;
                            if (!TextUtils.isEmpty(versionBean.getData().getVerDesc())) {
                                contentStr = "发现新版本\n" + versionBean.getData().getVerDesc();
                            } else {
                                contentStr = "发现新版本";
                            }
                            VersionActivityDialog.launch(BaseSplashActivity.this, contentStr, versionBean, true);
                        } else {
                            sendMessageToast("当前版本为最新版");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        sendMessageToast(failuer.getEmsg());
                        finish();
                    }
                });
                db.close();
                return;
            } else {
                db.close();
                PosHelper.instance();
            }
        } else {
            PosHelper.instance();
        }
        // Both rows are read once here and captured by the token callbacks below.
        POS_Store store = new POS_StoreRead().getItem();
        POS_User user = new POS_UserRead().getItem();
        // Cloud mode needs a non-empty user name and password and a disabled flag other than 1;
        // any other case, including no user row, falls to local mode.
        if (user != null && !TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getPassword()) && user.getDisabled() != 1) {//云端
            C.isYun = true;
            // The stored password is sent MD5-encoded.
            VersionRequest.getToken(this, user.getUserName(), MD5Utils.encode(user.getPassword()), false, new DisposeDataListener<TokenBean>() {
                @Override
                public void onSuccess(TokenBean data) {
                    C.GetTokenData = new Gson().toJson(data);
                    // Saves the bearer token for later requests.
                    Sp.setAuthorization("Bearer " + data.getData().getAccess_token());
                    C.CommServerAccocunt1 = data.getData().getUsername();
                    data.getData().getStoreCheckFlag();
                    // Keeps only the text before the first space, so a date-time string is reduced
                    // to its date part for the yyyy-MM-dd parse.
                    String serverTime = data.getData().getServerTime().split(" ")[0];
                    Date expiretTime = DateUtil.parseStrToDate(data.getData().getExpiretionTime(), "yyyy-MM-dd");
                    Date sTime = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                    // 2592000000 ms is 30 days. Example: expiry 10 days after the server date
                    // gives 864000000 ms, which is inside the window, so tips is set. An expiry
                    // date already past gives a negative difference and no tip.
                    if (expiretTime.getTime() - sTime.getTime() >= 0 && expiretTime.getTime() - sTime.getTime() <= 2592000000L) {
                        tips = "店铺于：" + data.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，请尽快续费！";
                    }
                    C.storeVersionType = data.getData().getStoreVersionType();
                    // Only an existing local store row is refreshed. posStore is a JSON string;
                    // each field is copied only when its key is present and not null.
                    if (store != null) {
                    store.setStoreVersionType(data.getData().getStoreVersionType());
                    try {
                        JSONObject jsonObject = new JSONObject(data.getData().getPosStore());
                        if (!jsonObject.isNull("storeName"))
                            store.setStoreName(jsonObject.getString("storeName"));
                        if (!jsonObject.isNull("storeUserCode"))
                            store.setStoreUserCode(jsonObject.getString("storeUserCode"));
                        if (!jsonObject.isNull("contractman"))
                            store.setContractman(jsonObject.getString("contractman"));
                        if (!jsonObject.isNull("mobileNo"))
                            store.setMobileNo(jsonObject.getString("mobileNo"));
                        if (!jsonObject.isNull("addres"))
                            store.setAddres(jsonObject.getString("addres"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs even after a JSONException, saving whatever fields were set before the
                    // parse failed.
                    new POS_StoreWrite().update(store);
                    }

                    // isPhone is false in this class, so this always goes to downloadLogin here. A
                    // subclass returning true blocks any edition other than professional or
                    // enterprise with a dialog that exits the app.
                    if (isPhone() && !"professional".equals(C.storeVersionType) && !"enterprise".equals(C.storeVersionType)) {
                        new CommonConfirmDialog(BaseSplashActivity.this, "请核实账号是否为旗舰版！", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                MyApp.getContext().exit();
                            }
                        }).show();
                    } else {
                        downloadLogin();
                    }


                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    // The response can arrive after the activity is gone; in that case no
                    // navigation is attempted.
                    if (isDestroyed()) return;
                    boolean hidePwd = true;
                    // The value passed to enterLogin is true only when the ecode is not -1 and the
                    // error code is 27013; every other path sets it to false.
                    switch (failuer.getEcode()) {
                        case -1:
                            hidePwd = false;
                            break;
                        default:
                            switch (failuer.getErrorCode()) {
                                case 27013:
                                    break;
                                case 27027:
                                    String json = (String) failuer.getResponseObj();
                                    try {
                                        // For 27027 the body carries data.serverTime, and the
                                        // expiry date sits inside data.posStore, which is itself a
                                        // JSON string.
                                        JSONObject dataJSON = (new JSONObject(json)).getJSONObject("data");
                                        String serverTime = dataJSON.getString("serverTime").split(" ")[0];
                                        String posStore = dataJSON.getString("posStore");
                                        String expireTime = new JSONObject(posStore).getString("expiretionTime");
                                        Date expiretTime = DateUtil.parseStrToDate(expireTime, "yyyy-MM-dd");
                                        Date sTime = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                                        C.isYun = false;
                                        // 1296000000 ms is 15 days. Example: 20 days past expiry
                                        // is 1728000000 ms, above the limit, so the user is marked
                                        // disabled and saved, and the next launch takes the local
                                        // branch. At 5 days past expiry only the tip is set.
                                        if (sTime.getTime() - expiretTime.getTime() >= 0 && sTime.getTime() - expiretTime.getTime() <= 1296000000L) {
                                            tips = "店铺于：" + expireTime + " 已到期，云账号保留15天，请尽快续费，否则自动转为本地单机版！";
                                        } else if (sTime.getTime() - expiretTime.getTime() > 1296000000L) {
                                            T.showLong("云端账号已禁用");
                                            user.setDisabled(1);
                                            new POS_UserWrite().update(user);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    hidePwd = false;
                                    break;
                                default:
                                    hidePwd = false;
                                    break;
                            }

                            break;
                    }
                    enterLogin(hidePwd);
                }
            });
        } else {//本地
            // Local mode: a saved store goes straight to login; without one the user picks local
            // or cloud setup.
            C.isYun = false;
            if (null != store) {
                enterLogin();
            } else {
                startActivity(new Intent(this, LocalCloudSelecterActivity.class));
                finish();
            }
        }
    }

    /**
     * Data is synced only in cloud mode, when a server time is stored in Sp and the edition is
     * professional or enterprise. Every download outcome, including failures, still ends in
     * enterLogin, so sync problems never block login.
     */
    private void downloadLogin() {
        //如果是云端版需要同步数据
        if (C.isYun && !TextUtils.isEmpty(Sp.getServerTime()) && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType))) {
            BaseSplashActivity activity = this;
            mHandler.post(() -> new DataDownloadUtil(activity, false, false).setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {//下载成功
                    enterLogin();
                }

                @Override
                public void onDownloadFail(String reason) {
                    enterLogin();
                }

                @Override
                public void onDownloadImageFail() {
                    enterLogin();
                }
            }).doExecuteDownload());
        } else {
            enterLogin();
        }
    }

    /**
     * 需要进行检测的权限数组
     */
    protected List<String> getPermissionList() {
        // An empty result means nothing needs requesting, and requestPermissions then starts init.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        return permissionList;
    }

    /**
     * 动态获取内存存储权限
     */
    private void requestPermissions() {
        List<String> permissionList = getPermissionList();
        if (!permissionList.isEmpty()) {//请求权限方法
            // Request code 1 is the only case onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {//未授予的权限为空，表示都授予了
            BaseSplashActivity activity = this;
            // init starts on a fresh thread after a 300 ms delay, keeping the database and network
            // work off the caller's thread.
            mHandler.postDelayed(() -> new Thread(() -> activity.init()).start(), 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The first denied entry shows a dialog that re-requests on confirm and returns,
                // so init waits. An empty result array still starts init.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            String permission = permissions[i];
                            new CommonConfirmDialog(this, "权限被拒绝了,请开启，否则无法使用！" +
                                    "如果没有弹出授权对话框，请在系统设置->应用->爱宝收银->权限，里授权权限。", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    requestPermissions();
                                    dialog.dismiss();
                                }
                            }).show();
                            return;
                        }
                    }
                    BaseSplashActivity activity = this;
                    new Thread(() -> activity.init()).start();
                } else {
                    BaseSplashActivity activity = this;
                    new Thread(() -> activity.init()).start();
                }
                break;
        }
    }

    final void enterLogin() {
        // The no-argument form passes false for the hide flag.
        enterLogin(false);
    }

    private void enterLogin(boolean hideLoginUserBean) {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK leaves LoginActivity as the only activity in the task. "data2"
        // carries the hide flag next to the tips text.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("data", tips);
        intent.putExtra("data2", hideLoginUserBean);
        startActivity(intent);
        finish();
    }

    /**
     * mkdir creates only the last directory of C.ROOT_DRC, and the returned databases subfolder is
     * not created here. init only checks whether POS.db exists inside it.
     */
    private File getRootdatabasesFile() {
        File dirs = new File(C.ROOT_DRC);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        return new File(dirs, "databases");
    }

    /**
     * 是否为手机端，手机端仅允许旗舰版账号使用
     */
    protected boolean isPhone() {
        // Fixed at false here; subclasses override it to turn on the edition check after login.
        return false;
    }

}
