/*
 * Runs a barcode payment through PayRequest.scanCode and confirms the result by polling
 * PayRequest.getTradeStatus. pay checks the input, stores a new order number in the inherited
 * client_sn, picks the WeChat or other channel from the code prefix and sends the amount. Definite
 * errors go to payFail, uncertain ones to query, which re-posts itself every 3000 ms on the
 * inherited handler until a final status arrives or isDismiss is set. Whether the SDK counts as
 * configured depends on a stored service number, not on a config row.
 */
package com.evvitor.aibaopos.paysdk.ralvitec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetTradeStatus;
import com.evvitor.aibaopos.http.bean.ScanCode;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.baselibrary.util.Decimal;
import com.orhanobut.logger.Logger;

public class RalvitecPaySdk extends SimpleSdk {

    public RalvitecPaySdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {

    }

    @Override
    public boolean hasPayConfig() {
            // An empty or missing service number from Sp counts as not configured.
            return !TextUtils.isEmpty(Sp.getServiceNo());
    }

    @Override
    public void pay(String dynamic_amount, String dynamic_id) {
        Logger.i("爱宝微信支付");
        super.pay(dynamic_amount, dynamic_id);
        // An empty code or an amount of zero or less fails at once, and a non-numeric amount
        // throws NumberFormatException.
        if (TextUtils.isEmpty(dynamic_id) || Double.parseDouble(dynamic_amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // Saved in the inherited field so that query can look up this order later.
        client_sn = getClient_Sn();
        // The amount text is passed through Decimal.formatAmtF2Y and parsed again, so the request
        // gets a double.
        PayRequest.scanCode(mContext, isWX(dynamic_id), Double.parseDouble(Decimal.formatAmtF2Y(dynamic_amount)), client_sn, "RalviTec", dynamic_id,
                new DisposeDataListener<ScanCode>() {
                    @Override
                    public void onSuccess(ScanCode response) {
                        paySuccess(response.getTransId());
                    }

                    @Override
                    public void onFailure(OkHttpException failureEvent) {
                        String emsg = failureEvent.getEmsg();
                        Log.e("scanCode", JSONObject.toJSONString(failureEvent));
                        // Only ecode 9999 with one of the two recognised messages is final; every
                        // other failure is resolved by querying the trade status.
                        if (failureEvent.getEcode() == 9999) {
                            if (emsg.contains("没注册入网")) {
                                if (isWX(dynamic_id)) {
                                    payFail("商户未绑定微信账号");
                                } else {
                                    payFail("商户未绑定支付宝账号");
                                }
                            } else if (emsg.contains("40004")) {
                                payFail("支付失败，本商户没有权限使用该支付方式，请顾客使用其他方式付款");
                            } else {
                                query();
                            }
                        } else {
                            query();
                        }
                    }
                }
        );
    }

    @Override
    public void query() {
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }
        PayRequest.getTradeStatus(mContext, client_sn, new DisposeDataListener<GetTradeStatus>() {
            @Override
            public void onSuccess(GetTradeStatus getTradeStatus) {
                Log.e("scanCode", "querySuccess" + JSONObject.toJSONString(getTradeStatus));
                int sellStatus = getTradeStatus.getSellStatus();
                // sellStatus 1 succeeds with the sell id, and 3, 4 and 5 fail; any other value,
                // e.g. 0 or 2, waits 3000 ms and asks again.
                if (sellStatus == 1) {
                    paySuccess(getTradeStatus.getSellId());
                } else if (sellStatus == 3 || sellStatus == 4 || sellStatus == 5) {
                    payFail("支付失败");
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                Log.e("scanCode", "queryFailure" + JSONObject.toJSONString(failureEvent));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected String getPayType() {
        return null;
    }

    // Payment codes starting with 10-15 are WeChat codes
    private boolean isWX(String dynamic_id) {
        // The first two characters are read as a number: a code "134..." gives 13 and counts as
        // WeChat, while "28..." gives 28 and does not; a code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        double d = Double.parseDouble(dynamic_id.substring(0, 2));
        return 10 <= d && d <= 15;
    }
}
