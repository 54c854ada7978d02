/*
 * Runs barcode payments and status polling through PayRequest against a gateway whose responses
 * carry an RSA signature. Configuration is loaded by hasPayConfig(), not by the constructor. That
 * method reads the "SXF" store row, puts the key pair into static fields of RSAUtil and keeps the
 * org id and merchant number, so it must run before pay() for those values to be set. pay()
 * records a fresh client_sn, sends the charge and verifies the signed reply, then succeeds, fails
 * or hands over to query(). query() polls by client_sn every 3 seconds until a final trade status
 * arrives.
 */
package com.evvitor.aibaopos.paysdk.sxf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetTradeStatusSXF;
import com.evvitor.aibaopos.http.bean.ScanCodeSXF;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.RSASignature;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SxfSdk extends SimpleSdk {
    /**
     * Taken from the config's appid; null until hasPayConfig() finds a row.
     */
    private String RalvitecSxfOrgid;
    /**
     * Taken from the config's PayStoreNo; likewise null until hasPayConfig() finds a row.
     */
    private String RalvitecSxfMno;

    public SxfSdk(Context mContext) {
        super(mContext);
    }

    @Override
    public boolean hasPayConfig() {
        // The row is reloaded on every call, so a changed config takes effect the next time this
        // is checked.
        this.wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        if (this.wp_store_payconfig != null) {
            // These fields are static, so the key pair is shared process-wide and is read by the
            // signature checks in pay() and query(). When no row is found, earlier values stay in
            // place.
            RSAUtil.PRIVATE_SXF = this.wp_store_payconfig.getRemark2();
            RSAUtil.PUBLIC_SXF = this.wp_store_payconfig.getRemark1();
            this.RalvitecSxfOrgid = this.wp_store_payconfig.getAppid();
            this.RalvitecSxfMno = this.wp_store_payconfig.getPayStoreNo();
        }

        return !(this.wp_store_payconfig == null);
    }

    /**
     * ****************************************************************************
     * 支付请求
     * *****************************************************************************
     */
    @Override
    public void pay(String amount, String authCode) {
        super.pay(amount, authCode);
        // An empty auth code also produces the amount message.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // Stored before sending so query() can trace this order even when the request itself
        // fails.
        client_sn = getClient_Sn();

        // The guard above tests the raw amount string, while the request gets the formatAmtF2Y
        // result parsed as a double.
        double money = Double.parseDouble(Decimal.formatAmtF2Y(amount));//总金额，单位：元

        PayRequest.scanCodeSXF2(mContext,money, authCode, getPayway(authCode), client_sn, RalvitecSxfOrgid, RalvitecSxfMno, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        Log.e("SXFPay", JSONObject.toJSONString(responseObj));
                        String result = (String) responseObj;
                        System.out.println("返回信息：" + result);
                        //-------------------------验签----------------------------
                        HashMap<String, String> map = JSON.parseObject(result, LinkedHashMap.class, Feature.OrderedField);

                        // The parse keeps the reply's field order because the map becomes the
                        // string that is verified. Only code "0000" goes on to verification; any
                        // other code fails with "msg(code)", or with "交易失败" when there is no code.
                        if ("0000".equals(map.get("code"))) {
                            String signature = map.get("sign").toString();//sign 与签名数据
                            // sign is removed because the signature covers every other field, not
                            // itself.
                            map.remove("sign");
                            String content = RSASignature.getOrderContent(map);
                            System.out.println(content);
                            //调用验签方法将待验签原串和签名值做验签
                            if (!RSASignature.doCheck(content, signature, RSAUtil.PUBLIC_SXF)) {
                                Log.e("SXFPay", "验签失败");
                                // When the check fails, the reply's bizCode is ignored and the
                                // outcome is fetched through query().
                                query();
                                return;
                            }
                            System.out.println("验签成功");
                            ScanCodeSXF scanCodeSXF = new Gson().fromJson(result, ScanCodeSXF.class);
                            // bizCode "0000" succeeds with the gateway uuid. Codes 2002, 2068 and
                            // 9003 show bizMsg as a toast and switch to polling, and any other
                            // code fails with both the code and the message.
                            if ("0000".equals(scanCodeSXF.getRespData().getBizCode())) {
                                paySuccess(scanCodeSXF.getRespData().getUuid());
                                Log.e("SXFPay", "uuid = " + map.get("uuid"));
                                Log.e("SXFPay", "ordNo = " + map.get("ordNo"));
                            } else if ("2002".equals(scanCodeSXF.getRespData().getBizCode()) || "2068".equals(scanCodeSXF.getRespData().getBizCode()) || "9003".equals(scanCodeSXF.getRespData().getBizCode())) {
                                T.showLong(scanCodeSXF.getRespData().getBizMsg());
                                query();
                            } else {
                                payFail("支付失败：bizCode=" + scanCodeSXF.getRespData().getBizCode() + ",bizMsg=" + scanCodeSXF.getRespData().getBizMsg());
                            }
                        } else {
                            payFail(map.get("code") == null ? "交易失败" : map.get("msg") + "(" + map.get("code") + ")");
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        // A transport failure goes to query() at once, with no delay.
                        query();
                    }
                }
        );
    }

    @Override
    public void query() {
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }
        PayRequest.queryRefundQuery(
                mContext,
                client_sn,
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String result = (String) responseObj;
                        System.out.println("返回信息：" + result);
                        //-------------------------验签----------------------------
                        HashMap<String, String> map = JSON.parseObject(result, LinkedHashMap.class, Feature.OrderedField);

                        // The same ordered parse and signature check as in pay(), except that a
                        // failed check here ends the payment with payFail instead of polling
                        // again.
                        if ("0000".equals(map.get("code"))) {
                            String signature = map.get("sign").toString();//sign 与签名数据
                            map.remove("sign");
                            String content = RSASignature.getOrderContent(map);
                            System.out.println(content);
                            //调用验签方法将待验签原串和签名值做验签
                            if (!RSASignature.doCheck(content, signature, RSAUtil.PUBLIC_SXF)) {
                                payFail("支付失败：验签失败");
                                return;
                            }
                            System.out.println("验签成功");
                            GetTradeStatusSXF tradeStatusSXF = new Gson().fromJson(result, GetTradeStatusSXF.class);
                            // tranSts SUCCESS and FAIL are final; any other status re-posts
                            // query() after 3000 ms.
                            if ("SUCCESS".equals(tradeStatusSXF.getRespData().getTranSts())) {
                                paySuccess(tradeStatusSXF.getRespData().getUuid());
                            } else if("FAIL".equals(tradeStatusSXF.getRespData().getTranSts())) {
                                payFail("支付失败");
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        query();
                                    }
                                }, 3000);
                            }

                        } else {
                            // A non-"0000" code in a query reply is final, whereas the transport
                            // error below only triggers another attempt.
                            payFail("支付失败：code=" + map.get("code") + ",msg=" + map.get("msg"));
                        }

                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                    }
                }
        );
    }

    private String getPayway(String auth_code) {
        // The first two characters choose the method: 10–15 gives "WECHAT", 25–30 gives "ALIPAY",
        // and any other prefix keeps the "ALIPAY" default, e.g. "62" gives "ALIPAY".
        double code = Double.parseDouble(auth_code.substring(0, 2));
        String payway = "ALIPAY";
        if (10.0 <= code && code <= 15.0) {
            payway = "WECHAT";//微信
        } else if (25.0 <= code && code <= 30.0) {
            payway = "ALIPAY";//支付宝
        }
        return payway;
    }

    /**
     * Left empty because configuration is read in hasPayConfig().
     */
    @Override
    protected void initPayConfig(wp_store_payconfig config) {

    }

    @Override
    protected String getPayType() {
        return "SXF";
    }
}
