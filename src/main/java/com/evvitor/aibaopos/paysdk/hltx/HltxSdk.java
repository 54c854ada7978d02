/*
 * Takes card-free code payments and refunds through a gateway called HLTX, using credentials read
 * from the locally stored pay config for that pay type. Every request is built the same way: an
 * ordered parameter map is filled, signed with the private key, given the signature and sent as
 * JSON through HltxRequest. The gateway's tradeStatus drives what happens next: S ends in success,
 * E or a missing status ends in failure, and R starts polling with a 3 s pause before each query.
 * Payments report through the inherited payFail/paySuccess, while refunds report to the listener
 * passed in. pay and refund both overwrite the shared client_sn field.
 */
package com.evvitor.aibaopos.paysdk.hltx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.HltxRequest;
import com.evvitor.aibaopos.paysdk.OnPaySdkRequestListener;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.paysdk.hltx.util.YSFSignUtil;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.IPUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HltxSdk extends SimpleSdk {

    /**
     * These three are set only by initPayConfig when a config row exists; without one they stay
     * null and are put into every request map as null values.
     */
    private String APPID;
    private String MCHID;
    private String PRIVATE_KEY;

    public HltxSdk(Context context) {
        super(context);
        // The config row is looked up with this class's pay type, "HLTX", kept in the inherited
        // field, then unpacked into the credentials below.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }


    /**
     * 初始化配置
     */
    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if (payConfig != null) {
            this.APPID = payConfig.getAppid();
            // The signing private key is stored in the config's remark2 column.
            this.PRIVATE_KEY = payConfig.getRemark2();
            this.MCHID = payConfig.getMchId();
            // 不输出私钥
            Log.e("HltxSdk", "支付配置：appid=" + payConfig.getAppid() + ", mchId=" + payConfig.getMchId());
        }
    }

    @Override
    protected String getPayType() {
        return "HLTX";
    }

    @Override
    public void pay(String amount, String authCodeData) {
        super.pay(amount, authCodeData);
        // An empty auth code also fails here, with the amount message; a null or non-numeric
        // amount makes parseDouble throw NumberFormatException instead of calling payFail.
        if (TextUtils.isEmpty(authCodeData) || Double.parseDouble(amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // Kept in the field, and in a local that the callbacks and the polling query use.
        client_sn = getClient_Sn();
        final String orderNo = client_sn;

        // LinkedHashMap iterates in insertion order, so the signer and the JSON body see the keys
        // in the order they are put here.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

        parameters.put("isvId", APPID);
        // getClient_Sn is called again here rather than reusing orderNo, so the message id comes
        // from a separate call.
        parameters.put("reqMsgId", getClient_Sn());
        parameters.put("merNo", MCHID);
        parameters.put("amount", amount);
        parameters.put("paymentCode", authCodeData);
        parameters.put("orderNo", client_sn);
        parameters.put("orderInfo", "星辰POS-葫芦天下订单");
        parameters.put("deviceNo", C.POSId);
        parameters.put("deviceIp", IPUtil.getHostIp());
        //获取签名
        String sign = YSFSignUtil.getSignParamByPrivateKey(PRIVATE_KEY, parameters);
        // The signature is added only after signing, so it is not part of the signed content.
        parameters.put("signature", sign);
        Log.e("HltxSdk", "支付请求参数：" + JSONObject.toJSONString(parameters));
        HltxRequest.pay(JSONObject.toJSONString(parameters), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HltxSdk", "支付请求失败：" + e.getMessage());
                payFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject resultJson = JSONObject.parseObject(content);
                Log.e("HltxSdk", "支付请求成功：" + content);
                String tradeStatus = resultJson.getString("tradeStatus");
                // A reply without tradeStatus is treated as an error, and its message field
                // becomes the failure text.
                if (tradeStatus == null) {
                    payFail(resultJson.getString("message"));
                    return;
                }

                // A status other than R, S or E calls neither payFail nor paySuccess, leaving the
                // payment unreported.
                switch (tradeStatus) {
                    case "R":
                        //正在支付
                        payQuery(orderNo);
                        break;
                    case "S":
                        //支付成功
                        paySuccess(resultJson.getString("transIndex"));
                        break;
                    case "E":
                        //支付err失败
                        payFail(resultJson.getString("message"));
                        break;
                }
            }
        });
    }

    @Override
    public void query() {

    }

    /**
     * Queries a payment by its order number after a 3 s wait and handles the reply exactly as pay
     * does, calling itself again while the status is R.
     */
    public void payQuery(String orderNo) {
        try {
            // This sleep blocks whatever thread calls it, including the callback thread when it is
            // reached from onResponse.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // An interruption only prints a stack trace; the wait ends early and the query is
            // still sent.
            e.printStackTrace();
        }
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

        parameters.put("isvId", APPID);
        parameters.put("reqMsgId", getClient_Sn());
        parameters.put("merNo", MCHID);
        // The query carries no amount or payment code; the order is found by orderNo alone.
        parameters.put("orderNo", orderNo);
        parameters.put("deviceNo", C.POSId);
        parameters.put("deviceIp", IPUtil.getHostIp());
        //获取签名
        String sign = YSFSignUtil.getSignParamByPrivateKey(PRIVATE_KEY, parameters);
        parameters.put("signature", sign);
        Log.e("HltxSdk", "订单查询请求参数：" + JSONObject.toJSONString(parameters));
        HltxRequest.query(JSONObject.toJSONString(parameters), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HltxSdk", "支付查询请求失败：" + e.getMessage());
                // A network failure starts another query after another 3 s wait, with no retry
                // limit here, so polling stops only on a reply.
                payQuery(orderNo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject resultJson = JSONObject.parseObject(content);
                Log.e("HltxSdk", "支付查询请求成功：" + content);
                String tradeStatus = resultJson.getString("tradeStatus");
                if (tradeStatus == null) {
                    payFail(resultJson.getString("message"));
                    return;
                }
                switch (tradeStatus) {
                    // The recursive call passes the same orderNo it was given.
                    case "R":
                        //正在支付
                        payQuery(orderNo);
                        break;
                    case "S":
                        //支付成功
                        paySuccess(resultJson.getString("transIndex"));
                        break;
                    case "E":
                        //支付err失败
                        payFail(resultJson.getString("message"));
                        break;
                }
            }
        });
    }

    /**
     * 原路退款
     */
    public void refund(String amount, String oriOrderNo, String oriTransIndex, OnPaySdkRequestListener listener) {
        // The refund gets its own new order number, which also replaces the client_sn left by the
        // last payment.
        client_sn = getClient_Sn();
        final String refundNo = client_sn;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

        parameters.put("isvId", APPID);
        parameters.put("reqMsgId", getClient_Sn());
        parameters.put("merNo", MCHID);
        parameters.put("amount", amount);
        parameters.put("orderNo", client_sn);
        // oriOrderNo and transIndex together name the original payment whose money is returned the
        // same way it came in.
        parameters.put("oriOrderNo", oriOrderNo);
        parameters.put("transIndex", oriTransIndex);
        parameters.put("deviceNo", C.POSId);
        parameters.put("deviceIp", IPUtil.getHostIp());
        parameters.put("orderInfo", "星辰POS-葫芦天下原路退款订单");

        //获取签名
        String sign = YSFSignUtil.getSignParamByPrivateKey(PRIVATE_KEY, parameters);
        parameters.put("signature", sign);
        Log.e("HltxSdk", "退款请求参数：" + JSONObject.toJSONString(parameters));
        HltxRequest.refund(JSONObject.toJSONString(parameters), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HltxSdk", "退款请求失败：" + e.getMessage());
                // Refund results go only to the listener, never through payFail or paySuccess.
                listener.onFailure("葫芦天下-原路退款失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject resultJson = JSONObject.parseObject(content);
                Log.e("HltxSdk", "退款请求成功：" + content);
                String tradeStatus = resultJson.getString("tradeStatus");
                if (tradeStatus == null) {
                    listener.onFailure(resultJson.getString("message"));
                    return;
                }

                switch (tradeStatus) {
                    case "R":
                        //正在退款
                        refundQuery(refundNo, listener);
                        break;
                    case "S":
                        //退款成功
                        listener.onSuccess("葫芦天下-原路退款成功");
                        break;
                    case "E":
                        //退款err失败
                        listener.onFailure(resultJson.getString("message"));
                        break;
                }
            }
        });
    }

    /**
     * Polls a refund by its refund order number after a 3 s wait, reporting to the same listener
     * until the status is no longer R.
     */
    public void refundQuery(String orderNo, OnPaySdkRequestListener listener) {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

        parameters.put("isvId", APPID);
        parameters.put("reqMsgId", getClient_Sn());
        parameters.put("merNo", MCHID);
        parameters.put("orderNo", orderNo);
        parameters.put("deviceNo", C.POSId);
        parameters.put("deviceIp", IPUtil.getHostIp());
        //获取签名
        String sign = YSFSignUtil.getSignParamByPrivateKey(PRIVATE_KEY, parameters);
        parameters.put("signature", sign);
        Log.e("HltxSdk", "退款订单查询请求参数：" + JSONObject.toJSONString(parameters));
        // Refund status goes to the same query endpoint as payment status, identified only by
        // orderNo.
        HltxRequest.query(JSONObject.toJSONString(parameters), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HltxSdk", "退款订单查询失败：" + e.getMessage());
                // Unlike payQuery, a network failure here ends polling and reports the refund as
                // failed.
                listener.onFailure("葫芦天下-原路退款失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject resultJson = JSONObject.parseObject(content);
                Log.e("HltxSdk", "退款订单查询成功：" + content);
                String tradeStatus = resultJson.getString("tradeStatus");
                if (tradeStatus == null) {
                    listener.onFailure(resultJson.getString("message"));
                    return;
                }
                // R keeps polling with the same orderNo. Any status other than R, S or E calls
                // neither listener method.
                switch (tradeStatus) {
                    case "R":
                        //正在退款
                        refundQuery(orderNo, listener);
                        break;
                    case "S":
                        //退款成功
                        listener.onSuccess("葫芦天下-原路退款成功");
                        break;
                    case "E":
                        //退款err失败
                        listener.onFailure(resultJson.getString("message"));
                        break;
                }
            }
        });
    }
}
