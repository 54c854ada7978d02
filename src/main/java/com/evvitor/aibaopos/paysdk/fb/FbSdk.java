/*
 * Sends barcode payments and refunds to a remote payment API as MD5-signed JSON, then polls for
 * the final result. The constructor loads the store's payment configuration, and initPayConfig
 * copies its key, app id and store number into fields that every request reads. pay posts a swipe
 * order; if the reply says the customer is still paying, it starts refundQuery in query mode.
 * refund posts a refund and starts refundQuery in refund mode. refundQuery re-posts itself every
 * 3000 ms through the inherited handler until a final state arrives or 60000 ms pass since
 * queryTime, which pay and refund set just before polling starts.
 */
package com.evvitor.aibaopos.paysdk.fb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.FbRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FbSdk extends SimpleSdk{
    /**
     * Secret appended to the canonical parameter string before MD5 hashing; it is never put into
     * the request body as a field of its own.
     */
    private String PARTER_KEY;
    private String APPID;
    /**
     * Store number from getPayStoreNo; pay sends it as store_id only when it is non-empty.
     */
    private String MCH_ID;
    /**
     * Start of the current polling window in epoch milliseconds, read by refundQuery. One field
     * serves both payment and refund polling, so starting either one resets the deadline for both.
     */
    private long queryTime;

    public FbSdk(Context context) {
        super(context);
        // The configuration is looked up with the FB key from getPayType and stored in the
        // inherited wp_store_payconfig field before its values are copied out.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        // With no configuration, every credential becomes an empty string, so requests still build
        // and the MCH_ID emptiness check in pay needs no null test.
        if(wp_store_payconfig!=null){
            this.PARTER_KEY = wp_store_payconfig.getSignKey();
            this.APPID = wp_store_payconfig.getAppid();
            this.MCH_ID = wp_store_payconfig.getPayStoreNo();
        }else{
            this.PARTER_KEY = "";
            this.APPID = "";
            this.MCH_ID = "";
        }
    }

    @Override
    public void pay(String amount, final String auth_code){
        super.pay(amount,auth_code);
        // A blank barcode or a non-positive amount fails before any request is sent; an amount
        // that is not a number makes parseDouble throw NumberFormatException instead.
        if (TextUtils.isEmpty(auth_code) || Double.parseDouble(amount)<=0) {
            payFail("支付金额必须大于0");
            return;
        }
        // The merchant order number is kept in the inherited client_sn field and sent as
        // merchant_order_sn.
        client_sn = getClient_Sn();

        // One nonce value goes into both the body and the signed string; two separate clock reads
        // could differ and make the sign no longer match the body.
        final long nonce  = System.currentTimeMillis();
        // The amount arrives in hundredths and the API takes yuan: for example "1250" is divided
        // by 100 to 12.5 before Decimal.getTwoDecimals formats it.
        String total_fee = Decimal.getTwoDecimals(BigDecimalUtil.div(amount,"100"));
        final JSONObject data = new JSONObject();
        data.put("app_id", APPID);

        JSONObject biz_content = new JSONObject();
        biz_content.put("auth_code", auth_code);
        biz_content.put("merchant_order_sn", client_sn);
        if(!MCH_ID.equals("")){
            biz_content.put("store_id", MCH_ID);
        }
        biz_content.put("total_fee", total_fee);        //支付金额，单位为元
        // biz_content travels as a JSON string rather than a nested object, and the same
        // serialization is embedded in the signed string below, so both must be built from this
        // one object.
        data.put("biz_content", JSONObject.toJSONString(biz_content));     //业务参数

        data.put("format", "json");
        data.put("method", "openapi.payment.order.swipe");
        data.put("nonce", nonce);
        data.put("sign_method", "md5");
        data.put("version", "1.0");
        // Parameters are listed in alphabetical key order as key=value pairs joined by &, then
        // PARTER_KEY is appended with no separator and the uppercase MD5 hex becomes sign.
        // Changing a value here without changing it in data, or the reverse, makes the sign no
        // longer describe the body.
        String sign_str = "app_id="+APPID+"&biz_content="+JSONObject.toJSONString(biz_content)+"&format=json&method=openapi.payment.order.swipe&nonce="+nonce+"&sign_method=md5&version=1.0";
        String sign = MD5Utils.encode(sign_str+ PARTER_KEY).toUpperCase();
        data.put("sign",sign);
        Log.e("FbSdk", "支付签名字符串："+sign_str);
        Log.e("FbSdk", "支付参数："+JSONObject.toJSONString(data));
        FbRequest.request(JSONObject.toJSONString(data), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail(e.getMessage());
                Log.e("FbRequest","onFailure:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is captured as a string up front and
                // reused for parsing and logging.
                String responseStr = response.body().string();
                JSONObject jsonStr = null;
                try {
                    // A malformed body is only logged and leaves jsonStr null, which the next
                    // check turns into payFail.
                    jsonStr = JSONObject.parseObject(responseStr);
                } catch (Exception e) {
                    Log.e("FbRequest","parse error:"+e.getMessage());
                }
                if (jsonStr == null) {
                    payFail("支付返回数据异常");
                    Log.e("FbRequest","onResponse:"+responseStr);
                    return;
                }
                // A result_code of 200 only means the request was accepted; the payment outcome
                // comes from data.trade_state.
                if (jsonStr.getIntValue("result_code") == 200) {
                    JSONObject orderData = jsonStr.getJSONObject("data");
                    String trade_state = orderData == null ? null : orderData.getString("trade_state");
                    if (trade_state == null) {
                        payFail("支付返回数据异常");
                    } else if (trade_state.equals("USERPAYING")) { // 用户支付中，轮询支付状态
                        queryTime = System.currentTimeMillis();
                        refundQuery(orderData.getString("order_sn"), null, false, null);
                    } else {
                        paySuccess(orderData.getString("order_sn"));
                    }
                }else{
                    payFail(jsonStr.getString("result_message"));
                }
                Log.e("FbRequest","onResponse:"+responseStr);
            }
        });
    }

    /**
     * Refunds total_fee, given in hundredths like pay's amount, against the platform order_sn. The
     * final result goes only through listener, which every outcome path calls.
     */
    public void refund(final String order_sn, String total_fee, final OnFbRequestListener listener) {
        // This local client_sn shadows the inherited field, so a refund gets its own
        // merchant_refund_sn without overwriting the payment's order number.
        String client_sn = getClient_Sn();
        final long nonce  = System.currentTimeMillis();
        String refund_total_fee = Decimal.getTwoDecimals(BigDecimalUtil.div(total_fee,"100"));
        final JSONObject data = new JSONObject();
        data.put("app_id", APPID);

        JSONObject biz_content = new JSONObject();
        biz_content.put("merchant_refund_sn", client_sn);    //商户退款流水号
        biz_content.put("order_sn", order_sn);       //订单号
        biz_content.put("refund_money", refund_total_fee);          //退款金额，单位元
        data.put("biz_content", JSONObject.toJSONString(biz_content));     //业务参数

        data.put("format", "json");
        data.put("method", "openapi.payment.order.refund");
        data.put("nonce", nonce);
        data.put("sign_method", "md5");
        data.put("version", "1.0");
        // Signed the same way as pay: alphabetical keys, the same biz_content serialization and
        // nonce, and PARTER_KEY appended before the uppercase MD5.
        String sign_str = "app_id="+APPID+"&biz_content="+JSONObject.toJSONString(biz_content)+"&format=json&method=openapi.payment.order.refund&nonce="+nonce+"&sign_method=md5&version=1.0";
        String sign = MD5Utils.encode(sign_str+ PARTER_KEY).toUpperCase();
        data.put("sign",sign);
        Log.e("FbSdk", "退款签名字符串："+sign_str);
        Log.e("FbSdk", "退款参数："+JSONObject.toJSONString(data));
        FbRequest.request(JSONObject.toJSONString(data), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
                Log.e("FbRequest","onFailure:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                JSONObject jsonStr = null;
                try {
                    jsonStr = JSONObject.parseObject(responseStr);
                } catch (Exception e) {
                    Log.e("FbRequest","parse error:"+e.getMessage());
                }
                // A 200 reply without data is treated like an unreadable one, because the
                // refund_sn needed for polling would be missing.
                if (jsonStr == null || (jsonStr.getIntValue("result_code") == 200 && jsonStr.getJSONObject("data") == null)) {
                    listener.onFailure("退款返回数据异常");
                    Log.e("FbRequest","onResponse:"+responseStr);
                    return;
                }
                if (jsonStr.getIntValue("result_code") == 200) {
                    JSONObject orderData = jsonStr.getJSONObject("data");
                    // Acceptance is not completion: the window restarts and refundQuery polls in
                    // refund mode with the refund_sn from the reply.
                    queryTime = System.currentTimeMillis();
                    refundQuery(order_sn, orderData.getString("refund_sn"), true, listener);
                }else{
                    listener.onFailure(jsonStr.getString("result_message"));
                }
                Log.e("FbRequest","onResponse:"+responseStr);
            }
        });
    }


    /**
     * Polls either the payment order (isRefund false, listener may be null) or a refund (isRefund
     * true, listener required), rescheduling itself every 3000 ms on the inherited handler.
     * Network errors, unreadable replies, non-200 codes and non-final states all retry, so a
     * failure is reported only for an explicit failed state or the timeout.
     */
    public void refundQuery(final String order_sn, final String refund_sn,final boolean isRefund, final OnFbRequestListener listener) {
        // The deadline is checked only at the start of each attempt, so a request already in
        // flight when it passes can still report a final result.
        if(System.currentTimeMillis() - queryTime > 60000){//查询超过1分钟就不查询了
            if(isRefund){
                listener.onFailure("退款超时！");
            }else{
                payFail("支付超时");
            }
            return;
        }

        final String method;
        final long nonce = System.currentTimeMillis();
        if(isRefund){
            method= "openapi.payment.order.refund.query";
        }else{
            method = "openapi.payment.order.query";
        }
        final JSONObject data = new JSONObject();
        data.put("app_id", APPID);

        JSONObject biz_content = new JSONObject();
        biz_content.put("order_sn", order_sn);
        // refund_sn is sent only when non-empty; payment polling passes null and so queries by
        // order_sn alone.
        if(refund_sn != null && !refund_sn.equals("")){
            biz_content.put("refund_sn", refund_sn);
        }
        data.put("biz_content", JSONObject.toJSONString(biz_content));     //业务参数

        data.put("format", "json");
        data.put("method", method);
        data.put("nonce", nonce);
        data.put("sign_method", "md5");
        data.put("version", "1.0");
        // The method name is part of the signed string, so both query methods sign correctly from
        // this one template.
        String sign_str = "app_id="+APPID+"&biz_content="+JSONObject.toJSONString(biz_content)+"&format=json&method="+method+"&nonce="+nonce+"&sign_method=md5&version=1.0";
        String sign = MD5Utils.encode(sign_str+ PARTER_KEY).toUpperCase();
        data.put("sign",sign);
        Log.e("FbSdk", "查询签名字符串："+sign_str);
        Log.e("FbSdk", "查询参数："+JSONObject.toJSONString(data));
        FbRequest.request(JSONObject.toJSONString(data), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FbRequest","onFailure:"+e.getMessage());
                //延时后重新查询
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refundQuery(order_sn, refund_sn, isRefund, listener);
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("FbRequest","onResponse:"+responseStr);
                JSONObject jsonStr = null;
                try {
                    jsonStr = JSONObject.parseObject(responseStr);
                } catch (Exception e) {
                    Log.e("FbRequest","parse error:"+e.getMessage());
                }
                if (jsonStr != null && jsonStr.getIntValue("result_code") == 200 && jsonStr.getJSONObject("data") != null) {
                    JSONObject orderData = jsonStr.getJSONObject("data");
                    if(isRefund){
                        // REFUND_FAILER is matched exactly as spelled; any other refund_status,
                        // including a missing one, counts as still processing and polls again.
                        if("REFUND_SUCCESS".equals(orderData.getString("refund_status"))){
                            listener.onSuccess(orderData.getString("order_sn"));
                        }else if("REFUND_FAILER".equals(orderData.getString("refund_status"))){
                            listener.onFailure("退款失败");
                        }else{
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refundQuery(order_sn, refund_sn, isRefund, listener);
                                }
                            }, 3000);
                        }
                    }else{
                        String trade_state = orderData.getString("trade_state");
                        if("SUCCESS".equals(trade_state)){
                            paySuccess(orderData.getString("order_sn"));
                        }else if("CLOSED".equals(trade_state) || "REVOKED".equals(trade_state) || "PAYERROR".equals(trade_state)){
                            payFail("支付失败：" + trade_state);
                        }else{
                            //延时后重新查询
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refundQuery(order_sn, refund_sn, isRefund, listener);
                                }
                            }, 3000);
                        }
                    }
                }else{
                    //延时后重新查询
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refundQuery(order_sn, refund_sn, isRefund, listener);
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Does nothing; payment status polling for this provider goes through refundQuery instead.
     */
    @Override
    public void query() {

    }

    @Override
    protected String getPayType() {
        return "FB";
    }


    /**
     * Callback for refund results; onSuccess receives the order_sn from the refund query reply.
     */
    public  interface  OnFbRequestListener {
        void onSuccess(String order_sn);
        void onFailure(String error_msg);
    }
}
