/*
 * Takes barcode payments through the HD gateway using HdRequest and polls for the final state.
 * initPayConfig copies credentials from the store pay configuration into four fields that every
 * request uses. pay stores a new client_sn and sends the charge. A paid result reports success,
 * while a pending result, an empty or unparseable body, or a network failure hands over to query.
 * query asks again for the same client_sn every 3 seconds until the trade is paid, the gateway
 * returns a result code other than "1", or the dialog is dismissed.
 */
package com.evvitor.aibaopos.paysdk.hd;

import android.content.Context;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.HdRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HdSdk extends SimpleSdk {

    private String appId;
    private String mchtNo;
    private String storeNo;
    private String appSecret;

    public HdSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig pc) {
        // A missing configuration leaves all four credentials as empty strings rather than null,
        // so requests still build but carry blank values.
        if (pc!=null){
            this.appId = pc.getAppid();
            this.mchtNo = pc.getMchId();
            this.storeNo = pc.getSysServiceProviderId();
            this.appSecret = pc.getSignKey();
        }else{
            this.appId = "";
            this.mchtNo = "";
            this.storeNo = "";
            this.appSecret = "";
        }
    }

    @Override
    public void pay(final String total_amount, String auth_code) {
        super.pay(total_amount, auth_code);
        // Rejects an empty barcode and amounts such as "0" or "-1". A non-numeric amount makes
        // parseDouble throw before any request is sent.
        if (TextUtils.isEmpty(auth_code) || Double.parseDouble(total_amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // client_sn is shared with query, which looks the trade up by this outOrderNo and returns
        // at once if it is empty.
        client_sn = getClient_Sn();
        Map<String, String> param = new HashMap<>();
        param.put("mchtNo", mchtNo);
        param.put("storeNo", storeNo);
        param.put("barCode", auth_code);
        param.put("outOrderNo", client_sn);
        param.put("transAmount", total_amount);
        param.put("confirmCode", StringUtils.getFixLengthString(4));

        HdRequest.pay(appId, appSecret, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (!TextUtils.isEmpty(responseData)){
                    HdBean bean = fromJson(responseData, HdBean.class);
                    if (bean != null){
                        // resultCode "1" with tradeStatus "2" counts as paid. "1" with any other
                        // status, e.g. tradeStatus "0", is left to query. Any other resultCode
                        // fails, with all four fields joined by commas.
                        if ("1".equals(bean.getResultCode()) && "2".equals(bean.getTradeStatus())){
                            paySuccess(bean.getOutOrderNo());
                        }else if("1".equals(bean.getResultCode())){
                            query();
                        }else{
                            payFail(bean.getResultCode() + "," + bean.getTradeStatus() + "," + bean.getErrorCode() + "," + bean.getErrorDesc());
                        }
                    }else{
                        query();
                    }
                }else{
                    query();
                }
            }
        });

    }

    @Override
    public void query() {
        // Each poll checks isDismiss again, which ends the 3-second retry chain once the dialog
        // closes; otherwise the handler would keep rescheduling.
        if (TextUtils.isEmpty(client_sn) || isDismiss) return;

        Map<String, String> param = new HashMap<>();
        param.put("mchtNo", mchtNo);
        param.put("outOrderNo", client_sn);

        HdRequest.query(appId, appSecret, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is retried after 3000 ms on handler, whereas pay calls query
                // at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3 * 1000);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (!TextUtils.isEmpty(responseData)){
                    HdBean bean = fromJson(responseData, HdBean.class);
                    if (bean != null){
                        if ("1".equals(bean.getResultCode()) && "2".equals(bean.getTradeStatus())){
                            paySuccess(bean.getOutOrderNo());
                        } else if("1".equals(bean.getResultCode())){
                            // Still pending, so poll again in 3 seconds. The chain has no retry
                            // limit and continues until a final state or dismissal.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3 * 1000);
                        }else{
                            payFail(bean.getResultCode() + "," + bean.getTradeStatus() + "," + bean.getErrorCode() + "," + bean.getErrorDesc());
                        }
                    }else{
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3 * 1000);
                    }
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3 * 1000);
                }
            }
        });
    }

    @Override
    protected String getPayType() {
        return "HD";
    }
}
