/*
 * Runs barcode payments and refunds against the LFT gateway. The constructor loads the LFT pay
 * config and copies the app id, signing key and merchant code into fields that every request
 * reuses. pay() sends a signed charge for a fresh order number kept in client_sn. A confirmed
 * success reports the gateway's transaction id, while a still-paying, system-error or unreadable
 * reply hands over to query(), which polls every 3 seconds until a final status or dismissal.
 * refund() stands apart: it signs its own request and reports the outcome only through the
 * listener it is given.
 */
package com.evvitor.aibaopos.paysdk.lft;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.LftRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.Decimal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LftSdk extends SimpleSdk {

    public static final String TAG = "LftSdk";
    /**
     * These three fields are set only by initPayConfig. They all become empty strings when no
     * config is found, and requests then go out with empty values.
     */
    private String APPID;//APPID
    private String PARTER_KEY;//签名密钥
    private String MCH_ID;


    public LftSdk(Context context) {
        super(context);
        // Loads the config by the LFT pay type and applies it here, so the fields are filled
        // before any request can be built.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if (payConfig != null) {
            APPID = payConfig.getAppid();
            PARTER_KEY = payConfig.getSignKey();
            MCH_ID = payConfig.getMchId();
        } else {
            APPID = "";
            PARTER_KEY = "";
            MCH_ID = "";
        }
    }

    @Override
    protected String getPayType() {
        return "LFT";
    }

    @Override
    public void pay(String price, String authCode) {
        super.pay(price, authCode);
        // A blank auth code and a price of zero or less share one message. A price that is not a
        // number makes parseDouble throw.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(price) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        client_sn = getClient_Sn();

        Map<String, String> paydata = new HashMap<>();
        paydata.put("appId", APPID);
        // A new 6-character random value for each request, so two signs for the same order differ.
        paydata.put("random", StringUtils.getFixLengthString(6));
        paydata.put("merchantCode", MCH_ID);//商户代码
        paydata.put("outTradeNo", client_sn);//商户订单号 为商户系统订单号，唯一。
        paydata.put("totalAmount", Decimal.formatAmtF2Y(price));//商户总的交易金额
        paydata.put("authCode", authCode);//商户传入用户付款码
        // The operator number is the same fixed value for every payment.
        paydata.put("operatorId", "1001");//门店操作员号


        // The sign is built before it is added to the map, so the sign field never feeds into its
        // own hash. Any field put in after this line would not be covered by it.
        String sign = SignUtil_QuickIn.createSign(paydata, PARTER_KEY);

        paydata.put("sign", sign);
        LftRequest.pay(paydata, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error leaves the charge undecided, so the order is queried at once
                // instead of being failed.
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    LftBean bean = gson.fromJson(data, LftBean.class);
                    if (bean != null) {
                        // The payment counts only when both the call code and the order status are
                        // SUCCESS. paySuccess receives the gateway's outTransactionId, the same
                        // kind of id that refund() takes.
                        if ("SUCCESS".equals(bean.getCode()) && "SUCCESS".equals(bean.getOrderStatus())) {
                            paySuccess(bean.getOutTransactionId());
                        } else if ("FAILED".equals(bean.getCode()) &&
                                ("USER_PAYING".equals(bean.getSubCode()) || "SYSTEM_ERROR".equals(bean.getSubCode()))) {
                            // FAILED with USER_PAYING or SYSTEM_ERROR is treated as undecided, so
                            // the order is polled instead of failed.
                            query();
                        } else {
                            // Any other reply is final, and the gateway's msg and subMsg are shown
                            // together.
                            payFail(bean.getMsg() + "," + bean.getSubMsg());
                        }
                    } else {
                        query();
                    }
                } else {
                    query();
                }
            }
        });
    }

    @Override
    public void query() {
        // Ends the polling loop when there is no order number or the dialog has been dismissed.
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }
        // The query carries no amount or auth code; the order is found by outTradeNo alone, with a
        // fresh random value and sign each round.
        Map<String, String> paydata = new HashMap<>();
        paydata.put("appId", APPID);
        paydata.put("random", StringUtils.getFixLengthString(6));
        paydata.put("merchantCode", MCH_ID);//商户代码
        paydata.put("outTradeNo", client_sn);//商户订单号 为商户系统订单号，唯一。

        String sign = SignUtil_QuickIn.createSign(paydata, PARTER_KEY);
        paydata.put("sign", sign);
        LftRequest.query(paydata, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error retries after 3000 ms on handler with the same order number.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    LftBean bean = gson.fromJson(data, LftBean.class);
                    if (bean != null) {
                        if ("SUCCESS".equals(bean.getCode()) && "SUCCESS".equals(bean.getOrderStatus())) {
                            paySuccess(bean.getOutTransactionId());
                        } else if ("FAILED".equals(bean.getCode()) &&
                                ("USER_PAYING".equals(bean.getSubCode()) || "SYSTEM_ERROR".equals(bean.getSubCode()))) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3000);
                        } else {
                            // A final non-paid reply stops polling and reports the gateway's
                            // messages.
                            payFail(bean.getMsg() + "," + bean.getSubMsg());
                        }
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Requests a refund of refundAmount against a gateway transaction id. Each call draws a new
     * refund number from getClient_Sn, but that value is not stored in client_sn. The amount is
     * sent as given, without passing through Decimal. requestListener must be non-null, because
     * every outcome is delivered to it.
     */
    public void refund(String outTransactionId,String refundAmount,OnLftRequestListener requestListener){
        Map<String, String> paydata = new HashMap<>();
        paydata.put("appId", APPID);
        paydata.put("random", StringUtils.getFixLengthString(6));
        paydata.put("merchantCode", MCH_ID);//商户代码
        paydata.put("refundNo", getClient_Sn());//退款单号
        paydata.put("outTransactionId",outTransactionId);
        paydata.put("refundAmount",refundAmount);
        paydata.put("refundReason","联富通原路返回退款");
        String sign = SignUtil_QuickIn.createSign(paydata, PARTER_KEY);
        paydata.put("sign", sign);

        // Logs the signed parameters at error level so the exact request can be traced.
        Log.e(LftSdk.TAG,"退款参数:"+ JSONObject.toJSONString(paydata));

        LftRequest.refund(paydata, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LftSdk.TAG,"refund-onFailure:"+e.getMessage());
                // A transport error is reported as a failure without any retry, unlike the payment
                // path.
                requestListener.onFailure("联富通-申请退款查询失败："+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e(LftSdk.TAG,"refund-onResponse:"+data);
                // When parseJson yields null, the raw body is passed on as the failure text.
                JSONObject jsonObject = parseJson(data);
                if (jsonObject == null) {
                    requestListener.onFailure("联富通-申请退款失败：" + data);
                    return;
                }
                // Only code SUCCESS counts as success; the refund is reported as accepted without
                // any further status check.
                if ("SUCCESS".equals(jsonObject.getString("code"))){
                    requestListener.onSuccess("联富通-申请退款成功");
                }else {
                    // fastjson returns null for a missing subMsg, and that null reaches onFailure.
                    String subMsg = jsonObject.getString("subMsg");
                    requestListener.onFailure(subMsg);
                }
            }
        });
    }

    /**
     * Receives the refund outcome as a single text message for success or for failure.
     */
    public interface OnLftRequestListener{
        void onSuccess(String s);
        void onFailure(String s);
    }

}
