/*
 * Runs face payment through the WxPayFace SDK and signed HTTP requests to the payment server.
 * Merchant credentials (APPID, MCH_ID, SUB_MCH_ID, KEY) come from a stored pay config or a
 * SubMchidInfo, and fill and sign every request. The path goes from SDK raw data to an authinfo,
 * then a face scan that returns a face_code. The code is then either handed back to the caller, or
 * used to place an order, query it when the outcome is unclear and report the result to the SDK.
 * The single lazily created instance holds the credentials, the cached authinfo with its expiry,
 * and an out_trade_no that each scan regenerates and the later steps reuse; replies from SDK and
 * network threads are posted to a Handler.
 */
package com.evvitor.aibaopos.wxpay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.FaceRequest;
import com.evvitor.aibaopos.paysdk.sb.SubMchidInfo;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.ReturnXMLParser;
import com.evvitor.aibaopos.wxpay.sdk.WXPayUtil;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FacePay {

    public static final String TAG = "FacePay";
    /**
     * Keys read both from SDK response maps and from server XML replies after they are parsed into
     * maps.
     */
    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_MSG = "return_msg";
    public static final String RESULT_CODE = "result_code";
    public static final String ERR_CODE_DES = "err_code_des";
    private static final String PARAMS_TELEPHONE = "telephone";

    /**
     * Copied from C when the instance is built, so later changes to C are not seen by the
     * singleton.
     */
    private final String STORE_ID = C.StoreId;
    private final String STORE_NAME = C.StoreName;
    private static final String PARAMS_BANNER_STATE = "banner_state";


    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_STORE_NAME = "store_name";
    private static final String PARAMS_STORE_ID = "store_id";

    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_MCH_NAME = "mch_name";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_SUB_APPID = "sub_appid";
    private static final String PARAMS_SUB_MCH_ID = "sub_mch_id";

    private static final String PARAMS_REPORT_ITEMVALUE = "item_value";
    private static final String PARAMS_REPORT_ITEM = "item";
    private static final String PARAMS_REPORT_MCH_ID = "mch_id";
    private static final String PARAMS_REPORT_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_REPORT_SUT_MCH_ID = "sub_mch_id";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FacePay instance;
    private OnPayCallback onPayCallback;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so posted listener
     * calls run on that thread.
     */
    private Handler handler;
    /**
     * mAuthInfo is reused across payments until it nears expiresTime; out_trade_no identifies the
     * order of the most recent scan.
     */
    private String mAuthInfo, out_trade_no;
    /**
     * Absolute expiry of mAuthInfo in epoch milliseconds, set from the expires_in seconds in the
     * authinfo reply.
     */
    private long expiresTime;
    /**
     * Set to true only by a successful init callback and never reset here.
     */
    private boolean initSuccess;


    private wp_store_payconfig wp_store_payconfig;
    /**
     * Blank strings when no config was found, so requests are then built with empty credentials.
     */
    private String APPID, MCH_ID, SUB_MCH_ID, KEY;

    public static FacePay getInstance() {
        if (instance == null) {
            instance = new FacePay();
        }
        return instance;
    }

    public FacePay() {
        handler = new Handler();
    }

    /**
     * Returns this so the listener can be set inline with getInstance().
     */
    public FacePay setOnPayCallback(OnPayCallback onPayCallback) {
        this.onPayCallback = onPayCallback;
        return this;
    }

    /**
     * Final payment outcome, delivered on the handler thread after the result is reported to the
     * SDK.
     */
    public interface OnPayCallback {
        void onPaySuccess();

        void onPayFail(String reason);
    }


    /**
     * 判断是否安装微信支付环境包
     */
    public boolean hasWxpayface(Context context) {
        // The package counts as installed only when the lookup returns info; NameNotFoundException
        // leaves this null.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.wxpayface", PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 初始化微信刷脸支付
     */
    public void initWxpayface() {
        Map<String, String> params = new HashMap<>();
        WxPayFace.getInstance().initWxpayface(BaseApplication.getContext(), params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // A failed init is only logged by isSuccessInfo; initSuccess keeps its old value
                // and no listener is told.
                if (!isSuccessInfo(info)) {
                    return;
                }
                initSuccess = true;
            }
        });
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * 是否有刷脸参数
     * 如果当前没有参数，则重新从数据库加载一次
     */
    public boolean hasPayConfig() {
        // When the database holds no matching config, every call repeats the load.
        if (wp_store_payconfig == null) {
            loadPayConfig();
        }
        return wp_store_payconfig != null;
    }

    /**
     * 刷新刷脸支付参数配置
     */
    public void reloadPayConfig() {
        loadPayConfig();
        // Clearing the cached authinfo makes the next executePay(String) fetch a fresh one,
        // because its reuse check needs a non-empty value.
        mAuthInfo = null;
    }


    public void loadPayConfig() {
        wp_store_payconfigRead wp_store_payconfigRead = new wp_store_payconfigRead();
        // The stored flag picks which config key, "WX" or "ABWX", is read.
        if (Sp.getFirstUseAbWx()) {
            wp_store_payconfig = wp_store_payconfigRead.getWxPayConfig("WX");
        } else {
            wp_store_payconfig = wp_store_payconfigRead.getWxPayConfig("ABWX");
        }
        if (wp_store_payconfig != null) {
            APPID = wp_store_payconfig.getAppid();
            MCH_ID = wp_store_payconfig.getMchId();
            SUB_MCH_ID = wp_store_payconfig.getPayStoreNo();
            KEY = wp_store_payconfig.getSignKey();

        } else {
            APPID = "";
            MCH_ID = "";
            SUB_MCH_ID = "";
            KEY = "";
        }
    }

    /**
     * Same as the flag-driven load but with the config key given by the caller; the cached
     * authinfo is kept.
     */
    public void loadPayConfig(String paymentType) {
        wp_store_payconfigRead wp_store_payconfigRead = new wp_store_payconfigRead();
        wp_store_payconfig = wp_store_payconfigRead.getWxPayConfig(paymentType);

        if (wp_store_payconfig != null) {
            APPID = wp_store_payconfig.getAppid();
            MCH_ID = wp_store_payconfig.getMchId();
            SUB_MCH_ID = wp_store_payconfig.getPayStoreNo();
            KEY = wp_store_payconfig.getSignKey();

        } else {
            APPID = "";
            MCH_ID = "";
            SUB_MCH_ID = "";
            KEY = "";
        }
    }

    /**
     * Credentials come straight from the caller's sub-merchant info: MCH_ID and SUB_MCH_ID both
     * take sub_mchid. wp_store_payconfig is left untouched, so hasPayConfig does not reflect this
     * source.
     */
    public void loadPayConfig(SubMchidInfo subMchidInfo) {
        if (subMchidInfo != null) {
            APPID = subMchidInfo.getSub_appid();
            MCH_ID = subMchidInfo.getSub_mchid();
            SUB_MCH_ID = subMchidInfo.getSub_mchid();
            KEY = subMchidInfo.getSing_key();
        } else {
            APPID = "";
            MCH_ID = "";
            SUB_MCH_ID = "";
            KEY = "";
        }
    }


    /**
     * 执行-支付-入口
     */

    public void executePay(String mAuthInfo, String finalTotal_fee, SubMchidInfo subMchidInfo, OnPayCodeCallback payCodeCallback) {
        // The caller supplies the authinfo, so no expiry check or fetch happens here; the
        // face_code goes to payCodeCallback and no order is placed.
        loadPayConfig(subMchidInfo);
        this.mAuthInfo = mAuthInfo;
        getWxpayfaceCode(finalTotal_fee, payCodeCallback);
    }

    public void executePay(String total_fee) {
        // Reuses the cached authinfo only with at least 30 s left. Example: expiresTime = now +
        // 40000 gives 10000 ≥ 0, so it is reused; now + 20000 gives -10000, so a new one is
        // fetched.
        if (!TextUtils.isEmpty(mAuthInfo) && expiresTime - 30000 >= System.currentTimeMillis()) {
            getWxpayfaceCode(total_fee);
        } else {
            // Fetches rawdata and then authinfo; on success the scan starts from the handler
            // thread, where onAuthSuccess is posted.
            getWxpayfaceRawdata(new OnAuthInfo() {
                @Override
                public void onAuthSuccess(String authinfo) {
                    getWxpayfaceCode(total_fee);
                }

                @Override
                public void onAuthFail(String reason) {
                    handler.post(() -> {
                        T.showShort(reason);
                    });
                }
            });
        }
    }

    /**
     * Returns true only when return_code equals "SUCCESS"; a null map or any other code prints a
     * stack trace with return_msg and returns false.
     */
    private boolean isSuccessInfo(Map info) {
        if (info == null) {
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String returnCode = (String) info.get(RETURN_CODE);
        String returnMsg = (String) info.get(RETURN_MSG);
        L.d(TAG, "response | getWxpayfaceRawdata " + returnCode + " | " + returnMsg);
        if (returnCode == null || !returnCode.equals("SUCCESS")) {
            new RuntimeException("调用返回非成功信息: " + returnMsg).printStackTrace();
            return false;
        } else {
            L.d(TAG, "调用返回成功");
            return true;
        }
    }

    /**
     * 获取刷脸 rawdata，再据此获取授权信息
     */
    private void getWxpayfaceRawdata(OnAuthInfo onAuthInfo) {
        // SDK failures become onAuthFail on the handler thread, with return_msg or a fixed text
        // when the map is null.
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!isSuccessInfo(info)) {
                    if (onAuthInfo != null)
                        handler.post(() -> onAuthInfo.onAuthFail(info == null ? "调用返回为空" : String.valueOf(info.get(RETURN_MSG))));
                    return;
                }
                L.d(TAG, "response | getWxpayfaceRawdata");
                String rawdata = info.get("rawdata").toString();
                try {
                    // Catches exceptions thrown while the authinfo request is built or sent;
                    // network replies come back later through the OkHttp callback.
                    getAuthInfo(rawdata, onAuthInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onAuthInfo != null)
                        handler.post(() -> onAuthInfo.onAuthFail(e.toString()));
                }
            }
        });
    }


    /**
     * 获取微信授权信息 authinfo
     */
    private void getAuthInfo(String rawdata, OnAuthInfo onAuthInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", APPID);
        map.put("mch_id", MCH_ID);
        map.put("sub_mch_id", SUB_MCH_ID);
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        map.put("now", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("version", "1");
        map.put("store_id", STORE_ID);
        map.put("store_name", STORE_NAME);
        map.put("device_id", "1000");
        map.put("nonce_str", SqlUtils.getUUID());
        map.put("rawdata", rawdata);
        map.put("sign_type", "MD5");
        Log.e(TAG, "getAuthInfo：" + JSONObject.toJSONString(map));

        String sign = null;
        try {
            // Turns the map into XML carrying a signature computed with KEY, with MD5 as named by
            // sign_type; the XML is the request body.
            sign = WXPayUtil.generateSignedXml(map, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OkHttp calls back on its own thread, so every listener call below is posted to the
        // handler.
        FaceRequest.getWxpayFaceAuthInfo(sign, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.d(TAG, "onFailure | getAuthInfo " + e.toString());
                if (onAuthInfo != null)
                    handler.post(() -> onAuthInfo.onAuthFail(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    // The body stream is parsed by ReturnXMLParser and then turned into a flat
                    // key/value map.
                    Map<String, String> strToMapData = WXPayUtil.xmlToMap(ReturnXMLParser.parseXML(body.byteStream()));
                    String returnCode = strToMapData.get(RETURN_CODE);
                    String returnMsg = strToMapData.get(RETURN_MSG);
                    if (TextUtils.equals(returnCode, "SUCCESS")) {
                        mAuthInfo = strToMapData.get(PARAMS_AUTHINFO);
                        // expires_in is in seconds. Example: "3600" gives now + 3,600,000 ms; a
                        // missing or non-numeric value throws, and the catch below reports
                        // onAuthFail.
                        expiresTime = System.currentTimeMillis() + Integer.valueOf(strToMapData.get("expires_in")) * 1000L;
                        L.d(TAG, "onResponse | getAuthInfo " + mAuthInfo);
                        if (onAuthInfo != null) {
                            handler.post(() -> onAuthInfo.onAuthSuccess(mAuthInfo));
                        } else {
                            handler.post(() -> onAuthInfo.onAuthFail(returnMsg));
                        }
                    } else {
                        handler.post(() -> onAuthInfo.onAuthFail(returnMsg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onAuthInfo != null)
                        handler.post(() -> onAuthInfo.onAuthFail(e.toString()));
                }
            }
        });
    }


    /**
     * Outcome of the authinfo fetch; both methods are called on the handler thread.
     */
    public interface OnAuthInfo {
        void onAuthSuccess(String authInfo);

        void onAuthFail(String reason);
    }


    /**
     * 调起刷脸，获取 face_code 后下单
     */
    private void getWxpayfaceCode(String finalTotal_fee) {
        // A fresh order number per scan; facePay, facepayquery and their callbacks read this
        // field, so they use the number from the latest scan.
        out_trade_no = SqlUtils.getUUID();
        Map<String, String> map = new HashMap<>();
        map.put("face_authtype", "FACEPAY");
        map.put(PARAMS_APPID, APPID);
        map.put(PARAMS_MCH_ID, MCH_ID);
        map.put(PARAMS_SUB_MCH_ID, SUB_MCH_ID);
        map.put(PARAMS_STORE_ID, STORE_ID);
        map.put(PARAMS_OUT_TRADE_NO, out_trade_no);
        map.put(PARAMS_TOTAL_FEE, finalTotal_fee);
        map.put(PARAMS_TELEPHONE, "");
        map.put(PARAMS_AUTHINFO, mAuthInfo);
        // Scan request for the order-placing path: blank telephone, cached authinfo, and
        // ask_ret_page "0".
        map.put("ask_ret_page", "0");
        Log.e(TAG, "getWxpayfaceCode：" + JSONObject.toJSONString(map));

        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // SDK failures are reported as onPayFail on the handler thread and stop the flow.
                if (!isSuccessInfo(info)) {
                    if (onPayCallback != null)
                        handler.post(() -> onPayCallback.onPayFail(info == null ? "调用返回为空" : String.valueOf(info.get(RETURN_MSG))));
                    return;
                }
                L.d(TAG, "response | getWxpayfaceCode");
                String returnCode = (String) info.get(RETURN_CODE);
                String returnMsg = (String) info.get(RETURN_MSG);
                String openid = (String) info.get("openid");
                String code = (String) info.get("face_code");
                L.d(TAG, "response | getWxpayfaceCode " + returnCode + " | " + returnMsg);
                // Only SUCCESS goes on to place the order. USER_CANCEL, SCAN_PAYMENT and ERROR are
                // only logged, and any other code is ignored, so onPayCallback is not called for
                // them.
                if (TextUtils.equals(returnCode, "SUCCESS")) {
                    facePay(finalTotal_fee, (String) info.get("openid"), (String) info.get("face_code"));
                } else if (TextUtils.equals(returnCode, "USER_CANCEL")) {
                    L.d("用户取消");
                } else if (TextUtils.equals(returnCode, "SCAN_PAYMENT")) {
                    L.d("扫码支付");
                } else if (TextUtils.equals(returnCode, "ERROR")) {
                    L.d("发生错误");
                }
            }
        });
    }


    /**
     * 调起刷脸获取 face_code，结果通过 payCodeCallback 返回
     */
    private void getWxpayfaceCode(String finalTotal_fee, OnPayCodeCallback payCodeCallback) {
        // Unlike the order-placing variant, this adds face_code_type "1" and returns the face_code
        // to the caller instead of ordering.
        out_trade_no = SqlUtils.getUUID();
        Map<String, String> map = new HashMap<>();
        map.put("face_authtype", "FACEPAY");
        map.put(PARAMS_APPID, APPID);
        map.put(PARAMS_MCH_ID, MCH_ID);
        map.put(PARAMS_SUB_MCH_ID, SUB_MCH_ID);
        map.put(PARAMS_STORE_ID, STORE_ID);
        map.put(PARAMS_OUT_TRADE_NO, out_trade_no);
        map.put(PARAMS_TOTAL_FEE, finalTotal_fee);
        map.put(PARAMS_TELEPHONE, "");
        map.put("face_code_type", "1");
        map.put(PARAMS_AUTHINFO, mAuthInfo);
        map.put("ask_ret_page", "0");
        Log.e(TAG, "getWxpayfaceCode：" + JSONObject.toJSONString(map));

        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // Skips isSuccessInfo, so every reply, failures included, is mapped to
                // payCodeCallback; the call runs on the SDK callback thread, not through the
                // handler.
                Logger.d("getWxpayfaceCode:" + JSONObject.toJSONString(info));
                Log.e("getWxpayfaceCode", "getWxpayfaceCode:" + JSONObject.toJSONString(info));
                L.d(TAG, "response | getWxpayfaceCode");
                String returnCode = (String) info.get(RETURN_CODE);
                String returnMsg = (String) info.get(RETURN_MSG);
                String code = (String) info.get("face_code");
                L.d(TAG, "response | getWxpayfaceCode " + returnCode + " | " + returnMsg);
                Logger.d("getWxpayfaceCode:RETURN_MSG = " + returnCode);
                Logger.d("getWxpayfaceCode:code = " + (String) info.get("face_code"));
                Logger.d("getWxpayfaceCode:SUCCESS = " + TextUtils.equals(returnCode, "SUCCESS"));
                // SUCCESS returns face_code; USER_CANCEL, SCAN_PAYMENT and ERROR return fixed
                // texts; any other code, null included, returns "未知错误".
                if (TextUtils.equals(returnCode, "SUCCESS")) {
                    payCodeCallback.onPayCodeSuccess((String) info.get("face_code"));
                } else if (TextUtils.equals(returnCode, "USER_CANCEL")) {
                    L.d("用户取消");
                    payCodeCallback.onPayCodeFail("用户取消");
                } else if (TextUtils.equals(returnCode, "SCAN_PAYMENT")) {
                    L.d("扫码支付");
                    payCodeCallback.onPayCodeFail("扫码支付");
                } else if (TextUtils.equals(returnCode, "ERROR")) {
                    L.d("发生错误");
                    payCodeCallback.onPayCodeFail("发生错误");
                } else {
                    payCodeCallback.onPayCodeFail("未知错误");
                }
            }
        });
    }

    /**
     * Result of a scan started by executePay with a SubMchidInfo; no order or report follows it in
     * this class.
     */
    public interface OnPayCodeCallback {
        void onPayCodeSuccess(String payCode);

        void onPayCodeFail(String errStr);
    }


    /**
     * 下单
     */
    private void facePay(String finalTotal_fee, String openid, String code) {

        // Order request built from the scanned openid and face_code, sharing out_trade_no with the
        // scan; MD5 signing uses KEY.
        HashMap<String, String> dataMap = new HashMap<>();

        dataMap.put(PARAMS_APPID, APPID);
        dataMap.put(PARAMS_MCH_ID, MCH_ID);
        dataMap.put(PARAMS_SUB_MCH_ID, SUB_MCH_ID);
        dataMap.put("device_info", "1000");
        dataMap.put("nonce_str", SqlUtils.getUUID());
        dataMap.put("body", "test");
        dataMap.put(PARAMS_OUT_TRADE_NO, out_trade_no);
        dataMap.put(PARAMS_TOTAL_FEE, finalTotal_fee);
        dataMap.put("spbill_create_ip", "127.0.0.1");
        dataMap.put("openid", openid);
        dataMap.put("face_code", code);
        dataMap.put("sign_type", "MD5");

        String finalSign = null;
        try {
            finalSign = WXPayUtil.generateSignedXml(dataMap, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A network failure may still have created the order, so the outcome is checked with a
        // query instead of reporting failure.
        FaceRequest.facePay(finalSign, new Callback() {
            @Override
            public void onFailure(Call call, IOException iOException) {
                L.d(TAG, "onFailure | facepay " + iOException.toString());
                facepayquery();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    Map<String, String> strToMapData = WXPayUtil.xmlToMap(ReturnXMLParser.parseXML(body.byteStream()));
                    String returnCode = strToMapData.get(RETURN_CODE);
                    String returnMsg = strToMapData.get(RETURN_MSG);
                    String resultCode = strToMapData.get(RESULT_CODE);
                    String errCodeDes = strToMapData.get(ERR_CODE_DES);
                    // Checked in order: return_code FAIL reports return_msg; result_code FAIL
                    // reports err_code_des; both SUCCESS reports success. Anything else, e.g.
                    // return_code SUCCESS with no result_code, falls through to a query.
                    if (TextUtils.equals(returnCode, "FAIL")) {
                        updateWxpayfacePayResult(returnCode, returnMsg);
                    } else if (TextUtils.equals(resultCode, "FAIL")) {
                        updateWxpayfacePayResult(resultCode, errCodeDes);
                    } else if (TextUtils.equals(returnCode, "SUCCESS") && TextUtils.equals(resultCode, "SUCCESS")) {
                        updateWxpayfacePayResult(returnCode, returnMsg);
                    } else {
                        facepayquery();
                    }
                } catch (Exception e) {
                    // An unreadable reply also goes to a query, because the order state is
                    // unknown.
                    e.printStackTrace();
                    facepayquery();
                }
            }
        });
    }

    /**
     * 向服务器查询订单支付结果。
     */
    private void facepayquery() {

        // Looks up the order by the shared out_trade_no, signed the same way as the order request.
        HashMap<String, String> dataMap = new HashMap<>();

        dataMap.put(PARAMS_APPID, APPID);
        dataMap.put(PARAMS_MCH_ID, MCH_ID);
        dataMap.put(PARAMS_SUB_MCH_ID, SUB_MCH_ID);
        dataMap.put("nonce_str", SqlUtils.getUUID());
        dataMap.put(PARAMS_OUT_TRADE_NO, out_trade_no);
        dataMap.put("sign_type", "MD5");

        String finalSign = null;
        try {
            finalSign = WXPayUtil.generateSignedXml(dataMap, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FaceRequest.facepayquery(finalSign, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.d(TAG, "onFailure | facepayquery " + e.toString());
                // A failed query reports FAIL with the exception text.
                updateWxpayfacePayResult("FAIL", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    Map<String, String> strToMapData = WXPayUtil.xmlToMap(ReturnXMLParser.parseXML(body.byteStream()));
                    String returnCode = strToMapData.get(RETURN_CODE);
                    String returnMsg = strToMapData.get(RETURN_MSG);
                    String resultCode = strToMapData.get(RESULT_CODE);
                    String errCodeDes = strToMapData.get(ERR_CODE_DES);
                    L.d(TAG, "response | facepayquery " + returnCode + " | " + returnMsg);
                    // Same ladder as facePay but with no fallback: a reply matching no branch
                    // reports nothing, and onPayCallback is not called.
                    if (TextUtils.equals(returnCode, "FAIL")) {
                        updateWxpayfacePayResult(returnCode, returnMsg);
                    } else if (TextUtils.equals(resultCode, "FAIL")) {
                        updateWxpayfacePayResult(resultCode, errCodeDes);
                    } else if (TextUtils.equals(returnCode, "SUCCESS") && TextUtils.equals(resultCode, "SUCCESS")) {
                        updateWxpayfacePayResult(returnCode, returnMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reports FAIL with the exception text.
                    updateWxpayfacePayResult("FAIL", e.toString());
                }
            }
        });
    }

    /**
     * app向微信支付后台报告本地订单支付结果（无论成功或是失败），完成刷脸支付流程。
     */
    private void updateWxpayfacePayResult(String payCode, String payMsg) {
        // Every caller passes payCode as either "SUCCESS" or "FAIL", which is sent as payresult
        // along with the cached authinfo.
        Map<String, String> map = new HashMap<>();
        map.put(PARAMS_APPID, APPID);
        map.put(PARAMS_MCH_ID, MCH_ID);
        map.put(PARAMS_SUB_MCH_ID, SUB_MCH_ID);
        map.put(PARAMS_STORE_ID, STORE_ID);
        map.put(PARAMS_AUTHINFO, mAuthInfo);
        map.put("payresult", payCode);
        WxPayFace.getInstance().updateWxpayfacePayResult(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // The listener runs whatever the SDK replies; success or failure follows payCode,
                // not this reply's return_code.
                L.d(TAG, "response | updateWxpayfacePayResult " + (String) info.get(RETURN_CODE) + " | " + (String) info.get(RETURN_MSG));
                if (onPayCallback != null) {
                    handler.post(() -> {
                        if (TextUtils.equals(payCode, "SUCCESS")) {
                            onPayCallback.onPaySuccess();
                        } else {
                            onPayCallback.onPayFail(payMsg);
                        }
                    });
                }
            }
        });
    }


    /**
     * 释放刷脸支付资源。
     */
    public void releaseWxpayface() {
        // Frees SDK resources.
        WxPayFace.getInstance().releaseWxpayface(BaseApplication.getContext());
    }

}
