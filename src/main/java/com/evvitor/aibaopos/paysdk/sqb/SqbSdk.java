/*
 * Runs barcode payments, status polling and refunds against a payment gateway, sending signed JSON
 * requests through SqbRequest. The constructor loads the "SQB" store pay configuration and copies
 * the terminal serial and key from it. Each request body is signed by taking MD5 over its JSON
 * text with the key appended, and is sent with an authorization value made of the terminal serial,
 * a space and that signature. pay() stores a fresh client_sn that query() reuses. query() re-posts
 * itself every 3 seconds on the shared handler until a final order status arrives, or until
 * client_sn is empty or isDismiss is set. refund() reports through its own listener rather than
 * payFail/paySuccess.
 */
package com.evvitor.aibaopos.paysdk.sqb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvitor.aibaopos.http.SqbRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SqbSdk extends SimpleSdk {
    public static final String TAG = "SqbSdk";
    /**
     * Appended to each JSON body before hashing; it is never put into a body, and only the
     * resulting MD5 appears in the authorization value.
     */
    private String terminal_key;
    /**
     * Comes from the config's remark3 and is sent both inside each body and as the first word of
     * the authorization value.
     */
    private String terminal_sn;

    public SqbSdk(Context mContext) {
        super(mContext);
        // getPayType() supplies "SQB", so the stored row for this gateway is loaded before any
        // request can be built.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected String getPayType() {
        return "SQB";
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        Log.e("SqbSdk","initPayConfig");
        // With no stored row, both values become empty strings rather than null, so requests are
        // still assembled and are signed with an empty key.
        if(wp_store_payconfig != null){
            this.terminal_sn = wp_store_payconfig.getRemark3();
            this.terminal_key = wp_store_payconfig.getRemark4();
        }else{
            this.terminal_sn = "";
            this.terminal_key = "";
        }
    }

    /**
     * ****************************************************************************
     * 支付请求
     * *****************************************************************************
     */
    @Override
    public void pay(String amount, String authCode) {

        // The base class runs before the guard below, so it also sees calls that are then
        // rejected.
        super.pay(amount, authCode);
        // An empty auth code is also rejected with the amount message; e.g. amount "0" parses to
        // 0.0, which is <= 0, so it fails at once.
        if(TextUtils.isEmpty(authCode) || Double.parseDouble(amount) <= 0){
            payFail("支付金额必须大于0");
            return;
        }

        // Kept in the shared field so query() can look up this exact order later, including after
        // a network failure.
        client_sn = getClient_Sn();
        JSONObject object = new JSONObject();
        String authorization = null;
        try{
            object.put("terminal_sn", terminal_sn);
            object.put("client_sn", client_sn);
            // The amount string goes out unchanged; no unit conversion happens here.
            object.put("total_amount", amount);
            // This call is inside the try, so an auth code that is shorter than two characters or
            // has a non-numeric prefix throws, and the payment ends as payFail("支付失败") without any
            // request.
            object.put("payway", getPayway(authCode));
            object.put("dynamic_id", authCode);
            object.put("subject", "goods");
            object.put("operator", "cashier");
            // The signature covers the JSON text built so far plus terminal_key; a field added
            // after this line would not be covered.
            String sign_str = MD5Utils.encode(object.toString() + terminal_key);
            authorization = terminal_sn + " " + sign_str;
        }catch (Exception e){
            e.printStackTrace();
            payFail("支付失败");
            return;
        }

        // Built from the same object the signature was taken over, so the body and the signature
        // describe the same fields.
        String params = object.toString();

        SqbRequest.pay(params, authorization, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error leaves the charge's outcome unknown, so it is settled by
                // polling rather than reported as failed.
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("SqbSdk","支付成功：" + str);//---请求到的信息
                if(!TextUtils.isEmpty(str)){
                    SqbBean sqbBean = gson.fromJson(str, SqbBean.class);

                    //支付失败
                    String devmsg = "支付失败";
                    // The gateway-level check comes first. A missing parsed object or any
                    // result_code other than "200" fails with the gateway's error_message when
                    // present, else "支付失败", and the business codes are not consulted.
                    if(sqbBean == null || !"200".equals(sqbBean.getResult_code())){
                        if(sqbBean != null && sqbBean.getError_message() != null){
                            devmsg = sqbBean.getError_message();
                        }
                        payFail(devmsg);
                        return;
                    }

                    // Business result codes are tested before order_status, so result_code
                    // "PAY_SUCCESS" succeeds whatever order_status says. Any result that matches
                    // none of the branches falls through to query().
                    if(sqbBean.getBiz_response() != null && "IN_PROGRESS".equals(sqbBean.getBiz_response().getResult_code())){
                        //处理中，继续查询
                        query();
                        return;
                    }else if(sqbBean.getBiz_response() != null && "PAY_FAIL".equals(sqbBean.getBiz_response().getResult_code())){
                        //失败
                        payFail(sqbBean.getBiz_response().getError_message());
                        return;
                    }else if(sqbBean.getBiz_response() != null && "FAIL".equals(sqbBean.getBiz_response().getResult_code())){
                        //失败
                        payFail(sqbBean.getBiz_response().getError_message());
                        return;
                    }else if(sqbBean.getBiz_response() != null && "PAY_SUCCESS".equals(sqbBean.getBiz_response().getResult_code())){
                        //支付成功
                        paySuccess(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null ? sqbBean.getBiz_response().getData().getSn() : "");
                        return;
                    }else if(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null && "PAID".equals(sqbBean.getBiz_response().getData().getOrder_status())){
                        //支付成功
                        paySuccess(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null ? sqbBean.getBiz_response().getData().getSn() : "");
                        return;
                    }else if(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null && "PAY_CANCELED".equals(sqbBean.getBiz_response().getData().getOrder_status())){
                        //失败
                        payFail(sqbBean.getBiz_response() != null && !TextUtils.isEmpty(sqbBean.getBiz_response().getError_message()) ? sqbBean.getBiz_response().getError_message() : devmsg);
                        return;
                    }else{
                        //其它情况都查询
                        query();
                        return;
                    }

                }else{
                    //其它情况都查询
                    query();
                    return;
                }
            }
        });
    }



    /***
     * 交易查询
     */
    @Override
    public void query() {

        //避免被取消还重复查询
        if(TextUtils.isEmpty(client_sn) || isDismiss){
            // Reached when no pay() has set client_sn or the payment was dismissed. Every delayed
            // retry re-enters query(), so this check is what ends polling from outside.
            return;
        }

        JSONObject object = new JSONObject();
        String authorization = null;
        try{
            object.put("terminal_sn", terminal_sn);
            // sn is sent empty, so the lookup relies on the client_sn stored by the last pay().
            object.put("sn", "");
            object.put("client_sn", client_sn);
            String sign_str = MD5Utils.encode(object.toString() + terminal_key);
            authorization = terminal_sn + " " + sign_str;
        }catch (Exception e){
            e.printStackTrace();
        }

        String params = object.toString();

        SqbRequest.query(params, authorization, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //3秒后继续查
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each retry calls query() itself, so it rebuilds and re-signs the request
                        // and checks the guard again.
                        query();
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("SqbSdk","查询成功：" + str);
                if(!TextUtils.isEmpty(str)){
                    SqbBean sqbBean = gson.fromJson(str, SqbBean.class);
                    //支付失败
                    String devmsg = "支付失败";

                    // Unlike in pay(), a non-200 reply here is not final; it only schedules
                    // another attempt in 3000 ms.
                    if(sqbBean == null || !"200".equals(sqbBean.getResult_code())){
                        //查询失败，3秒后继续轮询
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                        return;
                    }

                    // Only the order_status values PAID and PAY_CANCELED end polling here.
                    // Business codes such as PAY_FAIL are not matched and fall to the final
                    // branch.
                    if(sqbBean.getBiz_response() != null && "IN_PROGRESS".equals(sqbBean.getBiz_response().getResult_code())){
                        //处理中，3秒后继续轮询
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                        return;
                    }else if(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null && "PAID".equals(sqbBean.getBiz_response().getData().getOrder_status())){
                        //支付成功
                        paySuccess(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null ? sqbBean.getBiz_response().getData().getSn() : "");
                        return;
                    }else if(sqbBean.getBiz_response() != null && sqbBean.getBiz_response().getData() != null && "PAY_CANCELED".equals(sqbBean.getBiz_response().getData().getOrder_status())){
                        //失败
                        payFail(sqbBean.getBiz_response() != null && !TextUtils.isEmpty(sqbBean.getBiz_response().getError_message()) ? sqbBean.getBiz_response().getError_message() : devmsg);
                        return;
                    }else{
                        //其它情况，都3秒轮询
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                        return;
                    }

                }else{
                    //其它情况，都3秒轮询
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
     * 退款
     */
    public void refund(String original_client_sn, String sn, String rgoodsmoney, OnSqbRequestListener listener) {

        JSONObject object = new JSONObject();

        // Sent as refund_request_no in text form, so each call carries a new request number.
        long time = System.currentTimeMillis();
        try{
            object.put("terminal_sn", terminal_sn);
            // sn names the transaction to refund, while client_sn is a value newly produced by
            // getClient_Sn().
            object.put("sn", sn);
            object.put("client_sn", getClient_Sn());
            object.put("refund_amount", rgoodsmoney);
            object.put("refund_request_no", time + "");
            object.put("operator", "cashier");

            String params = object.toString();
            // Here the signature is taken over params itself, which is the exact string that is
            // sent.
            String sign_str = MD5Utils.encode(params + terminal_key);
            String authorization = terminal_sn + " " + sign_str;

            // Results go only to listener; payFail, paySuccess and the polling loop are not
            // involved.
            SqbRequest.refund(params, authorization, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    try {
                        // A body that is not valid JSON lands in the JSONException branch and is
                        // reported as "数据解析异常".
                        JSONObject jsonObj = new JSONObject(str);
                        JSONObject bizResponse = jsonObj.optJSONObject("biz_response");
                        if(bizResponse != null){
                            // getString throws JSONException when biz_response has no result_code,
                            // which also ends in "数据解析异常"; any code other than REFUND_SUCCESS
                            // counts as failure.
                            if (bizResponse.getString("result_code").equals("REFUND_SUCCESS")) {
                                listener.onSuccess(str);
                            }else{
                                // The message prefers biz_response.error_message, falls back to
                                // the top-level error_message, and becomes an empty string when
                                // neither exists.
                                listener.onFailure(bizResponse.optString("error_message", jsonObj.optString("error_message")));
                            }
                        }else{
                            listener.onFailure(jsonObj.optString("error_message"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        listener.onFailure("数据解析异常");
                    }
                }
            });
        }catch (Exception e){
            // An exception while building the request is only printed, and the listener is not
            // called in that case.
            e.printStackTrace();
        }
    }

    /**
     * Callback for refund(). onSuccess gets the raw response body, and onFailure gets message text
     * from the gateway, the exception or the parse step.
     */
    public interface OnSqbRequestListener {
        void onSuccess(String data);

        void onFailure(String code);
    }

    /**
     * The first two characters choose the payway: e.g. "134…" gives 13.0, which lies in 10–15, so
     * "3"; "28…" gives "1"; any other prefix, such as "62", gives an empty string.
     */
    private String getPayway(String auth_code) {
        double code = Double.parseDouble(auth_code.substring(0, 2));
        if (10.0 <= code && code <= 15.0) {
            return "3";    //微信
        } else if (25.0 <= code && code <= 30.0) {
            return "1";    //支付宝
        }
        return "";
    }
}
