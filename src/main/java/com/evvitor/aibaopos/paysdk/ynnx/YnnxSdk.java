/*
 * Implements barcode payment, payment status polling, refund and refund status query against one
 * payment gateway on top of SimpleSdk, reporting results through the inherited payFail and
 * paySuccess or through an OnYnnxRequestListener. The constructor reads the store's pay
 * configuration for type YNNX and copies the merchant number, terminal id and keys into fields
 * that every request reads. Each operation builds a JSON object holding one nested request object,
 * signs its serialized text with PRIVATE_KEY via SM2Util, and posts it with SIGN_KEY through
 * YnnxRequest. Replies are parsed into a response object whose code and subCode must both be
 * 000000 before its state field is read. A payment whose state is still 0 hands over to
 * payOrderQuery, which keeps polling on the inherited handler at three second intervals until a
 * final answer arrives.
 */
package com.evvitor.aibaopos.paysdk.ynnx;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.YnnxRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.DateUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YnnxSdk extends SimpleSdk {

    /**
     * Set only by initPayConfig; if no config row is found they stay null, and requests are still
     * built and signed with null values.
     */
    private String APPID, PUBLIC_KEY, PRIVATE_KEY, SIGN_KEY, payStoreNo;


    public YnnxSdk(Context context) {
        super(context);
        // super(context) has already run, so the inherited wp_store_payconfig field is assigned
        // here and then copied into this class's fields; getPayType returns the constant YNNX, so
        // the lookup is keyed by that type even though it is called from the constructor.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        // 配置中含私钥和签名密钥，只记录商户号
        Log.e("YnnxSdk","initPayConfig："+ (payConfig == null ? "null" : payConfig.getPayStoreNo()));
        // A null config leaves every field untouched, so a missing row does not throw here.
        if (payConfig != null) {
            APPID = payConfig.getAppid();
            // The keys are read from the generic remark1 and remark2 columns, so for this pay type
            // those columns must hold the public and private key.
            PUBLIC_KEY = payConfig.getRemark1();
            PRIVATE_KEY = payConfig.getRemark2();
            SIGN_KEY = payConfig.getSignKey();
            payStoreNo = payConfig.getPayStoreNo();
        }
    }

    @Override
    protected String getPayType() {
        return "YNNX";
    }

    @Override
    public void pay(String amount, String authCode) {
        // The parent's pay runs before any request is built, and failures below are reported
        // through the parent's payFail.
        super.pay(amount, authCode);
        JSONObject json = new JSONObject();

        JSONObject req = new JSONObject();
        req.put("authCode",authCode);//付款码
        req.put("seqNo",getClient_Sn());//终端流水号
        req.put("txnTime", DateUtils.getCurrentDate("yyyyMMddHHmmss"));//请求时间
        req.put("service","PassiveScan");//交易类型
        req.put("merId",payStoreNo);//商户号
        req.put("temId",APPID);//终端号
        req.put("tradeNo",getClient_Sn());//交易流水号
        req.put("businessType","001");//业务类型
        req.put("totalAmt",amount);//订单金额
        req.put("totalNum","1");//订单笔数
        req.put("orderDesc","收银订单");//订单描述
        req.put("onlineFlag","1");//线上/下标识
        req.put("eventFlag","1");//返回结果方式
        req.put("notifyUrl","http://test.com");//通知地址
        req.put("ccy","156");

        req.put("accessProviderCode","YOUR_ACCESS_PROVIDER_CODE");
        // All fields sit under the key request; replies carry their fields under the key response.
        json.put("request", req);
        Log.e("YnnxSdk","支付参数:"+ JSONObject.toJSONString(json));

        String signStr = "";
        try {
            // json must not change after this point, because the body posted below is serialized
            // from it again and has to match the signed text. A signing exception ends the payment
            // through payFail before any network call.
            signStr = SM2Util.sign(PRIVATE_KEY, JSONObject.toJSONString(json));
        } catch (Exception e) {
            e.printStackTrace();
            payFail("签名出错："+e.getMessage());
            return;
        }
        YnnxRequest.post(SIGN_KEY, signStr, JSONObject.toJSONString(json), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("YnnxSdk","onFailure:"+ e.getMessage());
                payFail("支付失败:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that error replies are logged too;
                // an OkHttp body can be read only once.
                String result = response.body().string();
                Log.e("YnnxSdk","onResponse:"+ result);
                JSONObject data = parseJson(result);
                JSONObject responseJson = data == null ? null : data.getJSONObject("response");
                // An HTTP error status, unparseable text or a reply without a response object all
                // end as a failure carrying the status code, for example 支付失败:500.
                if (!response.isSuccessful() || responseJson == null) {
                    payFail("支付失败:"+response.code());
                    return;
                }
                // Both code and subCode must equal 000000 for the reply to be read further;
                // otherwise the gateway's msg text becomes the failure message.
                if ("000000".equals(responseJson.getString("code")) && "000000".equals(responseJson.getString("subCode"))){
                    // State 0 means still pending, so polling starts with the tradeNo and orderId
                    // taken from the reply, not the locally generated values.
                    if("0".equals(responseJson.getString("state"))){
                        payOrderQuery(responseJson.getString("tradeNo"),responseJson.getString("orderId"));
                    }else if("1".equals(responseJson.getString("state"))){
                        // On state 1 the gateway's orderId is handed to paySuccess.
                        paySuccess(responseJson.getString("orderId"));
                    }else if("2".equals(responseJson.getString("state"))){
                        payFail("支付失败");
                    }else if("3".equals(responseJson.getString("state"))){
                        payFail("支付关闭");
                    }
                }else {
                    payFail(responseJson.getString("msg"));
                }
            }
        });
    }

    /**
     * Schedules one status query three seconds later; every non-final outcome schedules another,
     * so each retry adds a further three second delay.
     */
    public void payOrderQuery(String tradeNo,String orderId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request is built inside run, so each attempt gets a fresh seqNo and txnTime
                // while tradeNo stays the same.
                JSONObject json = new JSONObject();
                JSONObject req = new JSONObject();
                req.put("seqNo",getClient_Sn());//终端流水号
                req.put("tranCode","050003");//交易码
                req.put("txnTime", DateUtils.getCurrentDate("yyyyMMddHHmmss"));//请求时间
                req.put("service","QueryTrxState");//交易类型
                req.put("merId",payStoreNo);//商户号
                req.put("temId",APPID);//终端号
                req.put("tradeNo",tradeNo);//交易流水号
                req.put("accessProviderCode","YOUR_ACCESS_PROVIDER_CODE");
                json.put("request", req);
                Log.e("YnnxSdk","支付订单查询参数:"+ JSONObject.toJSONString(json));

                String signStr = "";
                try {
                    signStr = SM2Util.sign(PRIVATE_KEY, JSONObject.toJSONString(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    payFail("签名出错："+e.getMessage());
                    return;
                }
                YnnxRequest.post(SIGN_KEY, signStr, JSONObject.toJSONString(json), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("YnnxSdk","onFailure:"+ e.getMessage());
                        // A network failure retries instead of failing the payment.
                        payOrderQuery(tradeNo,orderId);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("YnnxSdk","onResponse:"+ result);
                        JSONObject data = parseJson(result);
                        JSONObject responseJson = data == null ? null : data.getJSONObject("response");
                        if (!response.isSuccessful() || responseJson == null) {
                            // An HTTP error or a reply without a response object is also retried,
                            // not reported.
                            payOrderQuery(tradeNo,orderId);
                            return;
                        }
                        if ("000000".equals(responseJson.getString("code")) && "000000".equals(responseJson.getString("subCode"))){
                            if("0".equals(responseJson.getString("state"))){
                                payOrderQuery(tradeNo,orderId);
                            }else if("1".equals(responseJson.getString("state"))){
                                // Success uses the orderId from this query reply; the orderId
                                // parameter is only passed on to later attempts.
                                paySuccess(responseJson.getString("orderId"));
                            }else if("2".equals(responseJson.getString("state"))){
                                payFail("支付失败");
                            }else if("3".equals(responseJson.getString("state"))){
                                payFail("支付关闭");
                            }
                        }else {
                            // A rejected query ends the payment with the gateway's msg text.
                            payFail(responseJson.getString("msg"));
                        }
                    }
                });
            }
        },3000);
    }

    @Override
    public void query() {

    }

    /**
     * @param tradeNo     交易流水号
     * @param requestListener 回调
     * @Description 申请退款查询
     */
    public void refundQuery(String tradeNo,OnYnnxRequestListener requestListener) {
        // Unlike payOrderQuery this makes a single attempt after the delay and reports every
        // outcome to requestListener, with no retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                JSONObject req = new JSONObject();
                req.put("seqNo",getClient_Sn());//终端流水号
                req.put("tranCode","050003");//交易码
                req.put("txnTime", DateUtils.getCurrentDate("yyyyMMddHHmmss"));//请求时间
                req.put("service","RefundQuery");//交易类型
                req.put("merId",payStoreNo);//商户号
                req.put("temId",APPID);//终端号
                req.put("tradeNo",tradeNo);//交易流水号
                req.put("accessProviderCode","YOUR_ACCESS_PROVIDER_CODE");//服务商
                json.put("request", req);
                Log.e("YnnxSdk","退款订单查询参数:"+ JSONObject.toJSONString(json));

                String signStr = "";
                try {
                    signStr = SM2Util.sign(PRIVATE_KEY, JSONObject.toJSONString(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A signing failure reaches the listener before any network call.
                    requestListener.onFailure("签名出错："+e.getMessage());
                    return;
                }
                YnnxRequest.post(SIGN_KEY, signStr, JSONObject.toJSONString(json), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("YnnxSdk","onFailure:"+ e.getMessage());
                        requestListener.onFailure("订单查询失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("YnnxSdk","onResponse:"+ result);
                        JSONObject data = parseJson(result);
                        JSONObject responseJson = data == null ? null : data.getJSONObject("response");
                        if (!response.isSuccessful() || responseJson == null) {
                            requestListener.onFailure("订单查询失败:"+response.code());
                            return;
                        }
                        if ("000000".equals(responseJson.getString("code")) && "000000".equals(responseJson.getString("subCode"))){
                            // A still-processing refund (state 0) is reported through onFailure
                            // with 处理中, so the caller must query again to learn the final state.
                            if(responseJson.getString("state").equals("0")){
                                requestListener.onFailure("处理中");
                            }else if(responseJson.getString("state").equals("1")){
                                requestListener.onSuccess("退款成功");
                            }else if(responseJson.getString("state").equals("2")){
                                requestListener.onFailure("申请退款失败");
                            }else if(responseJson.getString("state").equals("3")){
                                requestListener.onFailure("申请退款已关闭");
                            }
                        }else {
                            // Rejections here report subMsg rather than the msg field used by the
                            // payment paths.
                            requestListener.onFailure(responseJson.getString("subMsg"));
                        }
                    }
                });
            }
        },3000);
    }

    /**
     * Sends the refund request at once, without delay; orderId is the order number the gateway
     * returned for the original payment, and tradeNo is a new client serial number.
     */
    public void refund(String orderId,String amount,OnYnnxRequestListener requestListener) {
        JSONObject json = new JSONObject();
        JSONObject req = new JSONObject();
        req.put("seqNo",getClient_Sn());//终端流水号
        req.put("txnTime", DateUtils.getCurrentDate("yyyyMMddHHmmss"));//请求时间
        req.put("service","RefundApply");//交易类型
        req.put("merId",payStoreNo);//商户号
        req.put("temId",APPID);//终端号
        req.put("tradeNo",getClient_Sn());//交易流水号
        req.put("orderId",orderId);//原卡系统返回的订单号
        req.put("totalAmt",amount);//订单金额
        req.put("ccy","156");
        req.put("notifyUrl","http://test.com");//异步通知地址
        req.put("accessProviderCode","YOUR_ACCESS_PROVIDER_CODE");//服务商
        json.put("request", req);
        Log.e("YnnxSdk","退款参数:"+ JSONObject.toJSONString(json));

        String signStr = "";
        try {
            signStr = SM2Util.sign(PRIVATE_KEY, JSONObject.toJSONString(json));
        } catch (Exception e) {
            e.printStackTrace();
            // As in the other paths, a signing exception is reported and no request is sent.
            requestListener.onFailure("签名出错："+e.getMessage());
            return;
        }
        YnnxRequest.post(SIGN_KEY, signStr, JSONObject.toJSONString(json), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("YnnxSdk","refund-onFailure:"+ e.getMessage());
                // A network failure is reported with a fixed message; the IOException text is only
                // logged.
                requestListener.onFailure("云南农信-申请退款查询失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("YnnxSdk","refund-onResponse:"+ result);
                JSONObject data = parseJson(result);
                JSONObject responseJson = data == null ? null : data.getJSONObject("response");
                if (!response.isSuccessful() || responseJson == null) {
                    requestListener.onFailure("云南农信-申请退款失败:"+response.code());
                    return;
                }
                if ("000000".equals(responseJson.getString("code")) && "000000".equals(responseJson.getString("subCode"))){
                    if(responseJson.getString("state").equals("1")){
                        requestListener.onFailure("云南农信-申请退款失败");
                    }else if(responseJson.getString("state").equals("0")){
                        requestListener.onSuccess("云南农信-申请退款成功");
                    }
                }else {
                    // Rejections are prefixed with 云南农信- and carry the gateway's subMsg.
                    requestListener.onFailure("云南农信-"+responseJson.getString("subMsg"));
                }
            }
        });
    }

    /**
     * Receives the outcome of refund and refundQuery; each call invokes at most one of these
     * methods, passing a readable message rather than the raw reply.
     */
    public interface OnYnnxRequestListener {
        void onSuccess(String msg);

        void onFailure(String errMsg);
    }


}
