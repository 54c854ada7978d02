/*
 * Sends payment-code payments and refunds to a gateway, using the merchant id and signing key from
 * the stored pay configuration for type NYYHNEW. pay builds a signed JSON body and posts it
 * through NyyhnewRequest. Code 00 reports success, 01 hands off to payOrderQuery, which polls
 * every 3 s until it gets a final code, and any other code reports failure. refund follows the
 * same sign-and-post steps but reports through its own listener. Each request is signed with the
 * MD5 of its values joined in field order, with the key appended.
 */
package com.evvitor.aibaopos.paysdk.nyyhnew;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.NyyhnewRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Response;

//农业银行
public class NyyhnewSdk extends SimpleSdk {

    /**
     * Set only by initPayConfig and read by every request builder and signature string below.
     */
    private String mchId;
    private String signKey;

    public NyyhnewSdk(Context context) {
        super(context);

        // getPayType() supplies NYYHNEW as the lookup key; initPayConfig must run here, before any
        // request reads mchId or signKey.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        Log.e("NyyhnewSdk", "initPayConfig：" + (wp_store_payconfig != null ? wp_store_payconfig.getMchId() : null));
        // A null config leaves both fields as they were instead of clearing them.
        if (wp_store_payconfig != null) {
            mchId = wp_store_payconfig.getMchId();
            signKey = wp_store_payconfig.getSignKey();
        }
    }

    @Override
    public void pay(String amount, String authCode) {
        super.pay(amount, authCode);
        // Order number and nonce come from two separate getClient_Sn calls; the callback captures
        // OrderNo and reports it on success.
        String OrderNo = getClient_Sn();
        String nonceStr = getClient_Sn();

        // LinkedHashMap keeps insertion order, so the JSON fields go out in the order written
        // here.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("Func", "ABCPay"); //交易接口代码，固定
        params.put("mch_id", mchId); //商户号，每个商户唯一
        params.put("device_info", C.POSId); //终端设备号
        params.put("mch_emp_id", C.posStaff.getStaffCode()); //收银员
        params.put("OrderNo", OrderNo); //商户系统内部订单号
        params.put("BillAmt", amount); //交易金额
        params.put("auth_code", authCode); //付款码
        params.put("nonce_str", nonceStr);//随机字符串

        // Sign is the MD5 of the values joined with no separators, in field order, with signKey
        // last. For example, mch_id M1, device D1, staff S1, order O1, amount 1.00, code C1, nonce
        // N1 and key K hash ABCPayM1D1S1O11.00C1N1K. Changing a field or its order means changing
        // this string too.
        params.put("Sign", MD5Utils.encode(
                "ABCPay" + mchId + C.POSId + C.posStaff.getStaffCode() + OrderNo + amount
                        + authCode + nonceStr + signKey)); //签名字符串

        Log.e("NyyhnewSdk", "支付参数:" + JSONObject.toJSONString(params));

        NyyhnewRequest.post(JSONObject.toJSONString(params), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("NyyhnewSdk", "onFailure:" + e.getMessage());
                payFail("支付失败:" + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("NyyhnewSdk", "onResponse:" + result);
                // parseJson returning null is reported as a failure that carries the raw reply
                // text.
                JSONObject jsonObject = parseJson(result);
                if (jsonObject == null) {
                    payFail("支付失败:" + result);
                    return;
                }

                // 00 reports the OrderNo generated here. 01 starts polling with the OrderNo the
                // server echoed. Any other code fails with the server's Msg.
                if ("00".equals(jsonObject.getString("Code"))) {
                    paySuccess(OrderNo);
                } else if ("01".equals(jsonObject.getString("Code"))) {
                    payOrderQuery(jsonObject.getString("OrderNo"));
                } else {
                    payFail("支付失败:" + jsonObject.getString("Msg"));
                }
            }
        });

    }

    /**
     * Each call waits 3000 ms on the inherited handler, then sends a GetStatus request with a
     * fresh nonce. Its signature is the MD5 of GetStatus, mch_id, OrderNo, nonce and key, joined.
     * A network failure, an unparseable reply or Code 01 each call this method again, so polling
     * stops only on 00 (success) or on another code (failure).
     */
    public void payOrderQuery(String OrderNo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String nonceStr = getClient_Sn();
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Func", "GetStatus"); //交易接口代码，固定
                params.put("mch_id", mchId); //商户号，每个商户唯一
                params.put("OrderNo", OrderNo); //商户系统内部订单号
                params.put("nonce_str", nonceStr);//随机字符串
                params.put("Sign", MD5Utils.encode(
                        "GetStatus" + mchId + OrderNo + nonceStr + signKey)); //签名字符串

                Log.e("NyyhnewSdk", "支付订单查询参数:" + JSONObject.toJSONString(params));

                NyyhnewRequest.post(JSONObject.toJSONString(params), new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Log.e("NyyhnewSdk", "onFailure:" + e.getMessage());
                        payOrderQuery(OrderNo);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("NyyhnewSdk", "onResponse:" + result);
                        JSONObject jsonObject = parseJson(result);
                        if (jsonObject == null) {
                            payOrderQuery(OrderNo);
                            return;
                        }

                        if ("00".equals(jsonObject.getString("Code"))) {
                            paySuccess(OrderNo);
                        } else if ("01".equals(jsonObject.getString("Code"))) {
                            payOrderQuery(OrderNo);
                        } else {
                            payFail("支付失败:" + jsonObject.getString("Msg"));
                        }
                    }
                });

            }
        }, 3000);
    }

    /**
     * Refunds refundAmount of an earlier OrderNo under a newly generated RefundNo. The signature
     * is the MD5 of Refund, mch_id, RefundNo, OrderNo, amount, nonce and key, in that order.
     * Unlike pay, Code 01 is not polled but treated as a failure; only 00 counts as success.
     */
    public void refund(String OrderNo, String refundAmount, OnNyyhnewRequestListener onNyyhnewRequestListener) {
        String nonceStr = getClient_Sn();
        String RefundNo = getClient_Sn();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("Func", "Refund"); //交易接口代码，固定
        params.put("mch_id", mchId); //商户号，每个商户唯一
        params.put("RefundNo", RefundNo);
        params.put("OrderNo", OrderNo); //商户系统内部订单号
        params.put("Refund_fee", refundAmount); //退款金额
        params.put("nonce_str", nonceStr);//随机字符串
        params.put("Sign", MD5Utils.encode(
                "Refund" + mchId + RefundNo + OrderNo + refundAmount + nonceStr + signKey)); //签名字符串

        Log.e("NyyhnewSdk", "退款订单参数:" + JSONObject.toJSONString(params));

        NyyhnewRequest.post(JSONObject.toJSONString(params), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("NyyhnewSdk", "onFailure:" + e.getMessage());
                onNyyhnewRequestListener.onFailure("德宏农行-申请退款失败");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("NyyhnewSdk", "onResponse:" + result);
                JSONObject jsonObject = parseJson(result);
                if (jsonObject == null) {
                    onNyyhnewRequestListener.onFailure("德宏农行-申请退款失败");
                    return;
                }

                if ("00".equals(jsonObject.getString("Code"))) {
                    onNyyhnewRequestListener.onSuccess("德宏农行-申请退款成功");
                } else if ("01".equals(jsonObject.getString("Code"))) {
                    onNyyhnewRequestListener.onFailure("德宏农行-申请退款失败");
                } else {
                    onNyyhnewRequestListener.onFailure("德宏农行-申请退款失败（" + jsonObject.getString("Msg") + ")");
                }
            }
        });

    }

    /**
     * Selects the stored pay configuration read in the constructor.
     */
    @Override
    protected String getPayType() {
        return "NYYHNEW";
    }

    /**
     * Left empty; status polling here goes through payOrderQuery.
     */
    @Override
    public void query() {

    }

    /**
     * refund calls onSuccess only for Code 00, and onFailure for every other outcome it handles.
     */
    public interface OnNyyhnewRequestListener {

        void onSuccess(String msg);

        void onFailure(String msg);

    }
}
