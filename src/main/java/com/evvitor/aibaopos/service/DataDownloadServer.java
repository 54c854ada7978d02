/*
 * Checks the saved cloud account when the service starts, refreshes the token and local store
 * settings from the server, and then stops itself. If the locally saved user has a name and
 * password and is not disabled, it requests a token with the MD5 of that password. On success it
 * copies the token data into static fields of C and into Sp, builds an expiry notice when the
 * store ends within 30 days, and copies the posStore JSON into the local store record before
 * saving it. On failure, certain server error codes either warn about or disable an expired
 * account, or show a dialog that exits the app. Both callbacks finish with stopSelf(startId).
 */
package com.evvitor.aibaopos.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.mvp.ui.activity.BaseLoginActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDownloadServer extends Service {

    /**
     * Expiry notice text. It is assigned only when one of the date-window checks in the token
     * callbacks matches, and otherwise stays null.
     */
    private String tips;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService
        // and onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        POS_Store stores = new POS_StoreRead().getItem();
        POS_User user = new POS_UserRead().getItem();
        // 进入时判断token是否过期
        if (user != null && !TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getPassword()) && user.getDisabled() != 1) {
            // Set to true before the request is sent, so it stays true on success and on most
            // failures; only the 27027 branch sets it back to false.
            C.isYun = true;
            // The request is asynchronous, so onStartCommand returns START_NOT_STICKY at once and
            // the callbacks below run later.
            VersionRequest.getToken(this, user.getUserName(), MD5Utils.encode(user.getPassword()), false, new DisposeDataListener<TokenBean>() {
                @Override
                public void onSuccess(TokenBean tokenBean) {
                    UrlUtil.initRalvitecUrl(tokenBean);
                    C.GetTokenData = new Gson().toJson(tokenBean);
                    C.areaCode = tokenBean.getData().getAreaCode();
                    C.StoreSysCode = tokenBean.getData().getStoreSysCode();
                    C.isCustCzFreeMgr = tokenBean.getData().getIsCustCzFreeMgr();
                    C.AposEnv = tokenBean.getData().getApos_env();
                    // The bearer header built from the access token is kept in Sp for later
                    // requests.
                    Sp.setAuthorization("Bearer " + tokenBean.getData().getAccess_token());
                    C.CommServerAccocunt1 = tokenBean.getData().getUsername();
                    tokenBean.getData().getStoreCheckFlag();
                    // 判断是否过期
                    String serverTime = tokenBean.getData().getServerTime().split(" ")[0];
                    Date date = DateUtil.parseStrToDate(tokenBean.getData().getExpiretionTime(), "yyyy-MM-dd");
                    Date date1 = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                    // Expiry minus server date must lie between 0 and 30 days in milliseconds (30
                    // × 86,400,000). For example, 10 days ahead gives 864,000,000 and sets tips,
                    // while an expiry already past gives a negative value and sets nothing.
                    if (date.getTime() - date1.getTime() >= 0 && date.getTime() - date1.getTime() <= 2592000000L/*30*/) {
                        tips = "店铺于：" + tokenBean.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，如需继续使用请联系卖家。";
                    }
                    C.storeVersionType = tokenBean.getData().getStoreVersionType();
                    C.expiretionTime = tokenBean.getData().getExpiretionTime();

                    // The server values are copied into the local store record, which is saved
                    // once by the update call after the try block.
                    stores.setStoreVersionType(tokenBean.getData().getStoreVersionType());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(tokenBean.getData().getPosStore());
                        // isNull is true for a key that is missing and for a JSON null, so absent
                        // fields leave the locally stored value unchanged.
                        if (!jsonObject.isNull("storeName")) {
                            stores.setStoreName(jsonObject.getString("storeName"));
                        }
                        if (!jsonObject.isNull("storeUserCode")) {
                            stores.setStoreUserCode(jsonObject.getString("storeUserCode"));
                        }
                        if (!jsonObject.isNull("contractman")) {
                            stores.setContractman(jsonObject.getString("contractman"));
                        }
                        if (!jsonObject.isNull("mobileNo")) {
                            stores.setMobileNo(jsonObject.getString("mobileNo"));
                        }
                        if (!jsonObject.isNull("addres")) {
                            stores.setAddres(jsonObject.getString("addres"));
                        }
                        // The takeaway token and sign key are written both to Sp and to the store
                        // record, so the Sp check below sees them.
                        if (!jsonObject.isNull("waimaiAccessToken")) {
                            Sp.setAccessToken(jsonObject.getString("waimaiAccessToken"));
                            stores.setWaimaiAccessToken(jsonObject.getString("waimaiAccessToken"));
                        }
                        if (!jsonObject.isNull("waimaiSignKey")) {
                            Sp.setSignKey(jsonObject.getString("waimaiSignKey"));
                            stores.setWaimaiSignKey(jsonObject.getString("waimaiSignKey"));
                        }
                        if (!jsonObject.isNull("eleBindingStatus")) {
                            stores.setEleBindingStatus(jsonObject.getString("eleBindingStatus"));
                        }
                        if (!jsonObject.isNull("meituanBindingStatus")) {
                            stores.setMeituanBindingStatus(jsonObject.getString("meituanBindingStatus"));
                        }
                        if (!jsonObject.isNull("microBindingStatus")) {
                            stores.setMicroBindingStatus(jsonObject.getString("microBindingStatus"));
                        }
                        if (!jsonObject.isNull("TradeType")) {
                            stores.setTradeType(jsonObject.getString("TradeType"));
                        }
                        // Runs only if Sp still has no access token after posStore was applied. It
                        // is asynchronous, its results go to Sp only and not to the store record,
                        // and the save and stopSelf below do not wait for it.
                        if (TextUtils.isEmpty(Sp.getAccessToken())) {
                            VersionRequest.refreshWaimaiInfo(BaseLoginActivity.loginActivity, new DisposeDataListener<RefreshWaimaiInfo>() {
                                @Override
                                public void onSuccess(RefreshWaimaiInfo refreshWaimaiInfo) {
                                    new POS_StoreRead().getItem();
                                    if (refreshWaimaiInfo.getErrorCode() == 0) {
                                        Sp.setAccessToken(refreshWaimaiInfo.getData().getAccessToken());
                                        Sp.setSignKey(refreshWaimaiInfo.getData().getSignKey());
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException mOkHttpException) {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // If posStore is not valid JSON, or a read fails partway through, the
                        // remaining fields are skipped, but the record is still saved with the
                        // fields already set and the version type.
                        e.printStackTrace();
                    }
                    new POS_StoreWrite().update(stores);
                    // stopSelf(startId) stops the service only if no newer start has arrived
                    // since, so a later start's request is not cut short.
                    stopSelf(startId);
                }

                @Override
                public void onFailure(OkHttpException mOkHttpException) {
                    // Only responses with an ecode other than -1 and an error code other than
                    // 27013 reach the two handled codes below. Every other failure just stops the
                    // service.
                    if (mOkHttpException.getEcode() != -1) {
                        if (mOkHttpException.getErrorCode() != 27013) {

                            if (mOkHttpException.getErrorCode() == 27027) {
                                // The error body carries data.serverTime and data.posStore, and
                                // posStore is itself a JSON string that is parsed again to read
                                // expiretionTime.
                                String errormsg = (String) mOkHttpException.getResponseObj();
                                try {
                                    JSONObject jsonObject = new JSONObject(errormsg).getJSONObject("data");
                                    String serverTime = jsonObject.getString("serverTime").split(" ")[0];
                                    JSONObject posStore = new JSONObject(jsonObject.getString("posStore"));
                                    String expiretionTime = posStore.getString("expiretionTime");
                                    Date date = DateUtil.parseStrToDate(expiretionTime, "yyyy-MM-dd");
                                    Date date1 = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");
                                    C.isYun = false;
                                    // The subtraction is reversed here: server date minus expiry.
                                    // For example, 10 days past expiry gives 864,000,000, which is
                                    // within 15 days (1,296,000,000) and sets the warning, while
                                    // 20 days past gives 1,728,000,000 and disables the account.
                                    if (date1.getTime() - date.getTime() >= 0 && date1.getTime() - date.getTime() <= 1296000000L/*15*/) {
                                        tips = "店铺于：" + expiretionTime + " 已到期，云账号保留" + "15" + "天，请尽快续费，否则自动转为本地单机版！";
                                    } else if (date1.getTime() - date.getTime() > 1296000000L) {
                                        T.showLong("云端账号已禁用");
                                        // Saving disabled = 1 makes the start condition in
                                        // onStartCommand false, so later starts skip the token
                                        // request and stop at once.
                                        user.setDisabled(1);
                                        new POS_UserWrite().update(user);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (mOkHttpException.getErrorCode() == 200031) {
                                // Shows the server's error message. Confirming calls the
                                // application's exit.
                                CommonConfirmDialog dialog = new CommonConfirmDialog(BaseLoginActivity.loginActivity, mOkHttpException.getEmsg(), "确定");
                                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        MyApp.getContext().exit();
                                    }
                                });
                                dialog.show();
                            }

                        }
                    }
                    // Runs right after dialog.show() and does not wait for the user to confirm.
                    stopSelf(startId);
                }
            });
        } else {
            // Without a usable, enabled account nothing is requested and the service stops
            // immediately.
            stopSelf(startId);
        }
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed; the check runs again only on the next explicit start.
        return START_NOT_STICKY;
    }

    // 发送消息并停止服务
    private void enterLogin(String account, String account_pwd, TokenBean result) {
        // Posts a Message whose what is 11111 on the default EventBus. It then calls stopSelf()
        // with no id, which stops the service regardless of later starts.
        Message message = new Message();
        message.what = 11111;
        EventBus.getDefault().post(message);
        stopSelf();
    }

}
