/*
 * Runs the startup screen: it asks for missing runtime permissions, then runs init on an AsyncTask
 * worker. init checks the local POS.db version and reads the stored store and user. It then takes
 * one of three routes: cloud login that fetches a token, local activation, or a screen for
 * choosing local or cloud. On token success, values from the response are copied into static
 * fields of C and Sp, store fields are merged into the local store row, and an optional data
 * download runs before LoginActivity opens. The tips field is shared state: the token callbacks
 * write it and enterLogin passes it on. The call order is initView, then requestPermissions, then
 * onRequestPermissionsResult or a delayed execute, then init.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.google.gson.Gson;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ActivateFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends MyActivity {

    /**
     * activate runs inside init on the AsyncTask worker, so it posts this code instead of showing
     * the dialog itself; handleMessage turns the code into an ActivateFragment.
     */
    private static final int WHAT_ACTIVATE_FRAGMENT=877;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The phone and non-phone values are stored statically on RequestParams before
        // requestPermissions starts the chain that leads to any request this screen sends.
        RequestParams.sysname=isPhone() ? "MRetail" : "AnRetail";
        RequestParams.channel=isPhone() ? "M" : "A";
        // All startup work begins here; init is reached only after every listed permission is
        // granted or the request returns empty results.
        requestPermissions();
    }

    @Override
    protected void saveInstanceStat(Bundle savedInstanceState) {

    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Notice text passed to LoginActivity as extra "data". It stays null unless the token succeeds
     * with expiry at most 30 days ahead, or the 27027 failure finds expiry at most 15 days past.
     */
    private String tips;

    /**
     * Runs on the AsyncTask worker thread started by execute. checkDatabase must run first: when
     * it returns true, a version-check flow owns the screen and none of the login routing or
     * default settings below runs.
     */
    protected void init() {
        if (checkDatabase()) {
            return;
        }

        final POS_Store pos_store = new POS_StoreRead().getItem();
        final POS_User pos_user = new POS_UserRead().getItem();

        // Cloud login is tried only with a non-empty user name and password and a disabled flag
        // other than 1. A user marked disabled in the 27027 branch below fails this test on later
        // launches and falls to the local route.
        if (pos_user != null && !TextUtils.isEmpty(pos_user.getUserName()) && !TextUtils.isEmpty(pos_user.getPassword()) && pos_user.getDisabled() != 1) { //云
            C.isYun = true;
            // The stored password is MD5-encoded before it is sent. Both callbacks below decide
            // where the screen goes next.
            VersionRequest.getToken(SplashActivity.this, pos_user.getUserName(), MD5Utils.encode(pos_user.getPassword()), false, new DisposeDataListener<TokenBean>() {
                @Override
                public void onSuccess(TokenBean bean) {
                    UrlUtil.initRalvitecUrl(bean);

                    C.GetTokenData = new Gson().toJson(bean);
                    // The access token is stored with a "Bearer " prefix, so the saved value is
                    // ready to use as an Authorization header value.
                    Sp.setAuthorization("Bearer " + bean.getData().getAccess_token());
                    C.areaCode = bean.getData().getAreaCode();
                    C.AposEnv = bean.getData().getApos_env();
                    C.StoreSysCode = bean.getData().getStoreSysCode();
                    C.CommServerAccocunt1 = bean.getData().getUsername();
                    bean.getData().getStoreCheckFlag();
                    C.isCustCzFreeMgr = bean.getData().getIsCustCzFreeMgr();

                    // Only the text before the first space of the server time is kept, so both
                    // values parse with the same "yyyy-MM-dd" pattern.
                    String serverTime = bean.getData().getServerTime().split(" ")[0];
                    Date d = DateUtil.parseStrToDate(bean.getData().getExpiretionTime(), "yyyy-MM-dd");
                    Date sd = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                    // The window is 30*24*60*60*1000L = 2,592,000,000 ms, which is 30 days. The L
                    // makes the final multiply long, because the product exceeds the int maximum
                    // of 2,147,483,647. For example, expiry 10 days after the server day gives
                    // 864,000,000 ms, which is in range, so tips is set. An expiry already past
                    // gives a negative difference and no notice.
                    if (d.getTime() - sd.getTime() >= 0 && d.getTime() - sd.getTime() <= 30*24*60*60*1000L) {
                        tips = "店铺于：" + bean.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，如需继续使用请联系卖家。";
                    }
                    C.storeVersionType = bean.getData().getStoreVersionType();
                    C.expiretionTime = bean.getData().getExpiretionTime();

                    // The merge runs only when a local store row exists. Without one, nothing is
                    // written, but downloadLogin still runs.
                    if (pos_store != null) {
                    pos_store.setStoreVersionType(bean.getData().getStoreVersionType());
                    try {
                        // posStore arrives as a JSON string nested in the token data. Each key is
                        // copied only when present and non-null, so absent keys keep their local
                        // values. A JSONException skips the remaining keys, the FbadmLoginSy write
                        // and the refresh, but the update below still saves what was merged.
                        JSONObject jsonObject = new JSONObject(bean.getData().getPosStore());
                        if (!jsonObject.isNull("storeName"))
                            pos_store.setStoreName(jsonObject.getString("storeName"));
                        if (!jsonObject.isNull("storeUserCode"))
                            pos_store.setStoreUserCode(jsonObject.getString("storeUserCode"));
                        if (!jsonObject.isNull("contractman"))
                            pos_store.setContractman(jsonObject.getString("contractman"));
                        if (!jsonObject.isNull("mobileNo"))
                            pos_store.setMobileNo(jsonObject.getString("mobileNo"));
                        if (!jsonObject.isNull("addres"))
                            pos_store.setAddres(jsonObject.getString("addres"));
                        // The waimai token and sign key are written both to Sp and to the store
                        // row, so the Sp check below sees a token that came in with this response.
                        if (!jsonObject.isNull("waimaiAccessToken")){
                            Sp.setAccessToken(jsonObject.getString("waimaiAccessToken"));
                            pos_store.setWaimaiAccessToken(jsonObject.getString("waimaiAccessToken"));}
                        if (!jsonObject.isNull("waimaiSignKey")){
                            Sp.setSignKey(jsonObject.getString("waimaiSignKey"));
                            pos_store.setWaimaiSignKey(jsonObject.getString("waimaiSignKey"));
                        }
                        if (!jsonObject.isNull("eleBindingStatus"))
                            pos_store.setEleBindingStatus(jsonObject.getString("eleBindingStatus"));
                        if (!jsonObject.isNull("meituanBindingStatus"))
                            pos_store.setMeituanBindingStatus(jsonObject.getString("meituanBindingStatus"));
                        if (!jsonObject.isNull("microBindingStatus"))
                            pos_store.setMicroBindingStatus(jsonObject.getString("microBindingStatus"));
                        if (!jsonObject.isNull("TradeType")) {
                            pos_store.setTradeType(jsonObject.getString("TradeType"));
                            C.TradeType = jsonObject.getString("TradeType");
                        }

                        // A null or empty FbadmLoginSy is stored as "0", so the parameter is
                        // always written with some value.
                        if (bean.getData().getFbadmLoginSy() != null&&!bean.getData().getFbadmLoginSy().equals(""))
                            new POS_StoreParamWrite().setFbadmLoginSy(bean.getData().getFbadmLoginSy());
                        else
                            new POS_StoreParamWrite().setFbadmLoginSy("0");


                        // The refresh is asynchronous and nothing waits for it: downloadLogin and
                        // the move to login go ahead regardless. Sp is updated only when the
                        // response errorCode is 0, and a failure is ignored.
                        if (TextUtils.isEmpty(Sp.getAccessToken())){ //没有外卖token时刷新获取一次
                            VersionRequest.refreshWaimaiInfo(SplashActivity.this, new DisposeDataListener<RefreshWaimaiInfo>() {
                                @Override
                                public void onSuccess(RefreshWaimaiInfo response) {
                                    new POS_StoreRead().getItem();
                                    if (response.getErrorCode()==0){
                                        Sp.setAccessToken(response.getData().getAccessToken());
                                        Sp.setSignKey(response.getData().getSignKey());
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException exception) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Persists the merged store, including storeVersionType, which is set before
                    // the JSON parse and so is kept even when the parse fails.
                    new POS_StoreWrite().update(pos_store);
                    }

                    // Runs whether or not a local store row existed; this is the only exit from a
                    // successful token response.
                    downloadLogin();
                }

                @Override
                public void onFailure(OkHttpException e) {
                    // The response can arrive after the activity is gone, so the routing and
                    // dialogs below are skipped in that case.
                    if (isDestroyed()) {
                        return;
                    }
                    // This flag is sent to LoginActivity as extra "data2". Only the 27013 case
                    // sets it true.
                    boolean activity = false;
                    // When the ecode is -1, the switch is skipped and login opens with the flag
                    // false.
                    if (e.getEcode() != -1) {
                        switch (e.getErrorCode()) {
                            case 27013:
                                activity = true;
                                break;
                            case 27027:
                                String errorBody = (String) e.getResponseObj();
                                try {
                                    JSONObject jsonObject = new JSONObject(errorBody);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String serverTime = data.getString("serverTime").split(" ")[0];

                                    String posStoreStr = data.getString("posStore");
                                    JSONObject jsonObject1 = new JSONObject(posStoreStr);
                                    String expiretionTime = jsonObject1.getString("expiretionTime");
                                    Date d = DateUtil.parseStrToDate(expiretionTime, "yyyy-MM-dd");
                                    Date sd = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                                    C.isYun = false;
                                    if (sd.getTime() - d.getTime() >= 0 && sd.getTime() - d.getTime() <= 15*24*60*60*1000L) {
                                        tips = "店铺于：" + expiretionTime + " 已到期，云账号保留15天，请尽快续费，否则自动转为本地单机版！";
                                    } else if (sd.getTime() - d.getTime() > 15*24*60*60*1000L) {
                                        T.showLong("云端账号已禁用");
                                        pos_user.setDisabled(1);
                                        new POS_UserWrite().update(pos_user);
                                    }
                                }catch (JSONException ex){
                                    ex.printStackTrace();
                                }
                                activity = false;
                                break;
                            case 200031:
                                // Shows the server's message. Confirming exits the app through
                                // MyApp. The return keeps enterLogin from running, so the dialog
                                // is the only way forward.
                                new CommonConfirmDialog(SplashActivity.this, e.getEmsg(), "确定")
                                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                            @Override
                                            public void doConfirm(DialogInterface dialog) {
                                                MyApp.getContext().exit();
                                            }
                                        }).show();
                                return;
                            default:
                                activity = false;
                                break;
                        }
                    }
                    enterLogin(activity);
                }
            });
        } else {
            // The local route activates only when a store row exists and isSelf() is false.
            // Otherwise Sp is cleared and the local/cloud chooser opens, replacing this screen.
            C.isYun = false;
            if (pos_store != null && !isSelf()) {
                activate();
            } else {
                Sp.clearAll();
                startActivity(new Intent(this, LocalCloudSelecterActivity.class));
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        }

        //初始化默认选择的支付方式
        if (SPUtils.getStringTag("RechargePaymentDefault") == null) {
            // Each default is written only when its key reads null, so a saved choice survives.
            // These lines run right after the token request is sent, not after it answers, and
            // also on the local routes.
            SPUtils.setStringTag("RechargePaymentDefault","RB");
        }
        if (SPUtils.getStringTag("ReturnPaymentDefault") == null) {
            SPUtils.setStringTag("ReturnPaymentDefault","RB");
        }
        if (SPUtils.getStringTag("SalesPaymentDefault") == null) {
            SPUtils.setStringTag("SalesPaymentDefault","RB");
        }
        if (SPUtils.getStringTag("FlexCashPaymentDefaultNew") == null) {
            SPUtils.setStringTag("FlexCashPaymentDefaultNew","AD");
        }

    }

    /**
     * Returns true only when POS.db exists under the root databases folder and its stored version
     * is above 71. For example, 72 starts the version check and returns true, while 71 or a
     * missing file opens PosHelper and returns false.
     */
    private boolean checkDatabase() {
        File databasesFile=getRootdatabasesFile();
        File posFile=new File(databasesFile,"POS.db");
        if(posFile.exists()){
            SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(posFile,null);
            int newVersion=db.getVersion();
            if(newVersion>71){
                sendMessageToast("数据库版本不匹配，强制升级版本");
                Logger.d("数据库版本不匹配，强制升级版本");
                VersionRequest.getVersionDownload(this, false, new DisposeDataListener<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean bean) {
                        // The server's versionNum is compared as an integer with the installed
                        // version code. Only a strictly larger number launches the update dialog;
                        // an equal or smaller one shows a toast and closes the screen.
                        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getVersionNum()) && Integer.valueOf(bean.getData().getVersionNum()) > AppUtils.getVersionCode(SplashActivity.this)) {
                            String des;
                            if (TextUtils.isEmpty(bean.getData().getVerDesc())) {
                                des = "发现新版本";
                            } else {
                                des = "发现新版本\n" + bean.getData().getVerDesc();
                            }
                            VersionActivityDialog.launch(SplashActivity.this, des, bean, true);
                        } else {
                            sendMessageToast("当前版本为最新版");
                            finish();
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        sendMessageToast(e.getEmsg());
                        finish();
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });
                // The database is closed as soon as the request is sent, since the callbacks only
                // read the response.
                db.close();
                return true;
            }
            db.close();
            // PosHelper is set up only when the version check passes or the file does not exist
            // yet.
            PosHelper.instance();
        }else {
            PosHelper.instance();
        }
        return false;
    }

    @Override
    protected void handleMessage(Message message) {
        // Only WHAT_ACTIVATE_FRAGMENT is handled here; every other code goes to the base class.
        switch (message.what){
            case WHAT_ACTIVATE_FRAGMENT:
                new ActivateFragment().show(getSupportFragmentManager(), null);
                break;
            default:
                super.handleMessage(message);
        }
    }

    private void activate() {
        // Makes sure the root folder exists before the activate file is looked up in it.
        File f = new File(C.ROOT_DRC);
        if (!f.exists()) {
            f.mkdir();
        }
        File fa = new File(C.ROOT_DRC, "activate");
        if (fa.exists()) {
            try {
                FileReader in = new FileReader(fa);
                try {
                    char[] msg = new char[12];
                    in.read(msg);
                    if (AppUtils.isActivate(String.valueOf(msg))) {
                        enterLogin();
                        return;
                    }
                } finally {
                    // The finally block closes the reader even on the early return after a
                    // successful check.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached when the file is missing, the check fails, or reading throws; in each
        // case the activation dialog is requested through the handler.
        mHandler.sendEmptyMessage(WHAT_ACTIVATE_FRAGMENT);
    }

    private void downloadLogin() {
        // The data download runs only in cloud mode and for one of the four listed store version
        // types. Every other case opens login at once.
        if ((C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType)))) {
            mHandler.post(() -> {
                DataDownloadUtil dataDownloadUtil = new DataDownloadUtil(SplashActivity.this,false);
                // Every outcome ends in enterLogin. An image failure waits until the user confirms
                // the dialog, while a general failure goes straight on with no message.
                dataDownloadUtil.setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        //下载成功
                        enterLogin();
                    }

                    @Override
                    public void onDownloadFail(String msg) {
                        enterLogin();
                    }

                    @Override
                    public void onDownloadImageFail() {
                        new CommonConfirmDialog(SplashActivity.this, "图片下载失败，请在数据同步界面重新下载", "确定")
                                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        enterLogin();
                                    }
                                }).show();
                    }
                }).doExecuteDownload();
            });
        }else{
            enterLogin();
        }
    }

    /**
     * Left empty so the back key cannot close the screen while startup is still routing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Collects only the permissions not yet granted, so an empty list means all eight are already
     * held.
     */
    protected List<String> getPermissionList() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(this, permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.BLUETOOTH_ADMIN);
        }
        if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(this, permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.VIBRATE);
        }
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission.ACCESS_FINE_LOCATION);
        }
        return permissionList;
    }

    private void requestPermissions() {
        List<String> permissionList = getPermissionList();
        // Request code 1 is what onRequestPermissionsResult checks for. When nothing is missing,
        // execute runs after a 300 ms delay.
        if (!permissionList.isEmpty()) {//有未授予的权限时申请
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            mHandler.postDelayed(() -> execute(), 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first denial, so one dialog appears. Confirming asks again for
        // everything still missing. An empty result array goes straight on to execute.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//权限没有授权
                        String per = permissions[i];
                        new CommonConfirmDialog(this, "权限被拒绝了,请开启，否则无法使用！如果没有弹出授权对话框，请在系统设置->应用->爱宝收银->权限，里授权权限。", "确定")
                                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        requestPermissions();
                                        dialog.dismiss();
                                    }
                                }).show();
                        return;
                    }
                }
                execute();
            } else {
                execute();
            }
        }
    }

    /**
     * init runs in doInBackground, so the database opening and file reading it does happen off the
     * main thread.
     */
    private void execute(){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                init();
                return false;
            }

            @Override
            protected void onPostExecute(Boolean bool) {

            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its request or result code, leads to login.
        enterLogin();
    }

    /**
     * Routes without the "data2" flag; most exits from this screen go through here.
     */
    final void enterLogin() {
        enterLogin(false);
    }

    private void enterLogin(boolean activity) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The task is cleared, so this screen and any earlier ones are gone once login opens. tips
        // may be null when no notice applies.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("data", tips);
        intent.putExtra("data2", activity);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Returns C.ROOT_DRC/databases. Only the root chain is created; the databases folder itself is
     * not, so checkDatabase simply finds no file when that folder is absent.
     */
    private File getRootdatabasesFile(){
        File rootFile=new File(C.ROOT_DRC);
        if(!rootFile.exists()){
            rootFile.mkdirs();
        }
        return new File(rootFile,"databases");
    }
}
