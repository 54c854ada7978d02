/*
 * Handles barcode payments, payment polling, refunds and refund polling against a remote payment
 * service, using merchant, terminal and key values read from the stored pay config for type JLJH.
 * Every request has the same shape: a LinkedHashMap of form fields, a separate key=value string in
 * ascending key order with access_token appended last, an uppercase MD5 of that string added as
 * key_sign, and the map sent as JSON through JljhRequest. Responses branch on result_code: 01
 * succeeds, 02 fails, and 03 means still pending, which triggers a status query. Payment outcomes
 * go to the inherited paySuccess and payFail, while refund outcomes go to the caller's
 * OnJljhRequestListener.
 */
package com.evvitor.aibaopos.paysdk.jljh;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.JljhRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JljhSdk extends SimpleSdk {

    /**
     * Used only as the access_token part of the signed string and never sent as a form field; pay
     * refuses to run when it is null or empty.
     */
    private String SIGN_KEY;
    /**
     * Sent as merchant_no in every request and also placed in every signed string.
     */
    private String MCH_ID;
    /**
     * Sent as terminal_id in every request and its signature; stays null when no config row was
     * found.
     */
    private String APPID;

    public JljhSdk(Context context) {
        super(context);
        // Loads the config row for this pay type into the inherited field and parses it here, so
        // the credentials are set when the instance is built.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected String getPayType() {
        return "JLJH";
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payconfig) {
        // A null row leaves all three credentials null, which pay then detects through its
        // SIGN_KEY check.
        if (payconfig != null) {
            SIGN_KEY = payconfig.getPayStoreAuthToken();
            MCH_ID = payconfig.getMchId();
            APPID = payconfig.getAppid();
        }
    }

    @Override
    public void pay(String totalFee, String authCode) {
        // The superclass call runs before the config check, so it still happens when the method
        // then fails on a missing key.
        super.pay(totalFee, authCode);
        if (SIGN_KEY == null || SIGN_KEY.equals("")) {
            payFail("支付配置有误，请检查");
            return;
        }
        StringBuffer signSb = new StringBuffer();

        // Trace and time are kept in locals because the same values must appear both in the form
        // fields and in the signed string; generating either one twice would break the signature.
        String client_sn = getClient_Sn();

        // LinkedHashMap keeps insertion order, so the logged and sent JSON list fields in a stable
        // order; the signature does not depend on this order because it is built separately below.
        LinkedHashMap<String,String> args = new LinkedHashMap<>();
        args.put("pay_ver","100");
        args.put("pay_type","000");
        args.put("service_id","010");
        args.put("merchant_no",MCH_ID);
        args.put("terminal_id",APPID);
        args.put("terminal_trace",client_sn);
        String dateTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
        args.put("terminal_time",dateTime);
        args.put("auth_no",authCode);
        args.put("total_fee",totalFee);


        // The signed string repeats the args fields in ascending key order and then appends
        // access_token=SIGN_KEY, so any field added to args must also be added here at its sorted
        // place. Example: auth code 1234, merchant M1, terminal T1, trace S1 and fee 100 give
        // auth_no=1234&merchant_no=M1&pay_type=000&pay_ver=100&service_id=010&terminal_id=T1&terminal_time=<time>&terminal_trace=S1&total_fee=100&access_token=<key>.
        signSb.append("auth_no=").append(authCode)
                .append("&")
                .append("merchant_no=").append(MCH_ID)
                .append("&")
                .append("pay_type=").append("000")
                .append("&")
                .append("pay_ver=").append("100")
                .append("&")
                .append("service_id=").append("010")
                .append("&")
                .append("terminal_id=").append(APPID)
                .append("&")
                .append("terminal_time=").append(dateTime)
                .append("&")
                .append("terminal_trace=").append(client_sn)
                .append("&")
                .append("total_fee=").append(totalFee)
                .append("&")
                .append("access_token=").append(SIGN_KEY);

        String signStr = MD5Utils.encode(signSb.toString());
        Log.e("JljhSdk", "生成的MD5串：" + signStr);

        // key_sign carries the uppercase form of the digest, while the log line above shows the
        // form MD5Utils returned.
        args.put("key_sign",signStr.toUpperCase());

        Log.e("JljhSdk", "支付参数：" + JSONObject.toJSONString(args));

        JljhRequest.pay(JSONObject.toJSONString(args), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("JljhSdk", "支付请求失败");
                payFail("支付请求失败："+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject result = JSONObject.parseObject(response.body().string());
                Log.e("JljhSdk", "支付请求成功："+JSONObject.toJSONString(result));
                try {
                    // A missing result_code makes getString return null and equals throw, and the
                    // catch below turns that into a parse failure message.
                    if (result.getString("result_code").equals("01")){
                        paySuccess(result.getString("out_trade_no"));
                    }else if (result.getString("result_code").equals("02")){
                        payFail("支付失败："+result.getString("return_msg"));
                    }else if (result.getString("result_code").equals("03")){
                        // Code 03 leaves the outcome open, so polling starts with the trade number
                        // the service returned rather than the local trace.
                        payQuery(result.getString("out_trade_no"));
                    }else {
                        payFail("支付失败："+result.getString("return_msg"));
                    }
                }catch (Exception e){
                    payFail("数据解析失败："+e.getMessage());
                }
            }
        });
    }





    @Override
    public void query() {

    }

    /**
     * Polls payment status 3 seconds after each call using service_id 020 and the given trade
     * number, then reports through the same paySuccess and payFail hooks as pay. Each attempt
     * creates a fresh terminal_trace and terminal_time, so every retry is a separately signed
     * request for the same trade.
     */
    public void payQuery(String out_trade_no){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                StringBuffer signSb = new StringBuffer();

                LinkedHashMap<String,String> args = new LinkedHashMap<>();
                args.put("pay_ver","100");
                args.put("pay_type","000");
                args.put("service_id","020");
                args.put("merchant_no",MCH_ID);
                args.put("terminal_id",APPID);
                String client_sn = JljhSdk.getClient_Sn();
                args.put("terminal_trace",client_sn);
                String dateTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
                args.put("terminal_time",dateTime);
                args.put("out_trade_no",out_trade_no);


                // Same signing rule as pay: keys in ascending order, with out_trade_no between
                // merchant_no and pay_type, auth_no and total_fee left out, and access_token last.
                signSb.append("merchant_no=").append(MCH_ID)
                        .append("&")
                        .append("out_trade_no=").append(out_trade_no)
                        .append("&")
                        .append("pay_type=").append("000")
                        .append("&")
                        .append("pay_ver=").append("100")
                        .append("&")
                        .append("service_id=").append("020")
                        .append("&")
                        .append("terminal_id=").append(APPID)
                        .append("&")
                        .append("terminal_time=").append(dateTime)
                        .append("&")
                        .append("terminal_trace=").append(client_sn)
                        .append("&")
                        .append("access_token=").append(SIGN_KEY);

                String signStr = MD5Utils.encode(signSb.toString());
                Log.e("JljhSdk", "生成的MD5串：" + signStr);

                args.put("key_sign",signStr.toUpperCase());

                Log.e("JljhSdk", "支付查询请求参数：" + JSONObject.toJSONString(args));

                JljhRequest.query(JSONObject.toJSONString(args), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("JljhSdk", "支付查询请求失败");
                        // A network failure only schedules another poll 3 seconds later with the
                        // same trade number; payFail is not called for it.
                        payQuery(out_trade_no);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject result = JSONObject.parseObject(response.body().string());
                        Log.e("JljhSdk", "支付查询请求成功："+JSONObject.toJSONString(result));
                        try {
                            if (result.getString("result_code").equals("01")){
                                paySuccess(result.getString("out_trade_no"));
                            }else if (result.getString("result_code").equals("02")){
                                payFail("支付失败："+result.getString("return_msg"));
                            }else if (result.getString("result_code").equals("03")){
                                // Still pending, so this polls again 3 seconds later with the
                                // trade number echoed in this response.
                                payQuery(result.getString("out_trade_no"));
                            }
                        }catch (Exception e){
                            payFail("数据解析失败："+e.getMessage());
                        }
                    }
                });
            }
        },3000);
    }


    /**
     * 刷卡退款
     */
    public void refund(String out_trade_no, String fee, final OnJljhRequestListener listener){


        // Requests a refund of fee against out_trade_no with service_id 030, and reports the
        // outcome to listener instead of the paySuccess and payFail hooks. refund_fee is signed
        // between pay_ver and service_id to keep ascending key order.
        StringBuffer signSb = new StringBuffer();

        LinkedHashMap<String,String> args = new LinkedHashMap<>();
        args.put("pay_ver","100");
        args.put("pay_type","000");
        args.put("service_id","030");
        args.put("merchant_no",MCH_ID);
        args.put("terminal_id",APPID);
        String client_sn = JljhSdk.getClient_Sn();
        args.put("terminal_trace",client_sn);
        String dateTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
        args.put("terminal_time",dateTime);
        args.put("refund_fee",fee);
        args.put("out_trade_no",out_trade_no);

        signSb.append("merchant_no=").append(MCH_ID)
                .append("&")
                .append("out_trade_no=").append(out_trade_no)
                .append("&")
                .append("pay_type=").append("000")
                .append("&")
                .append("pay_ver=").append("100")
                .append("&")
                .append("refund_fee=").append(fee)
                .append("&")
                .append("service_id=").append("030")
                .append("&")
                .append("terminal_id=").append(APPID)
                .append("&")
                .append("terminal_time=").append(dateTime)
                .append("&")
                .append("terminal_trace=").append(client_sn)
                .append("&")
                .append("access_token=").append(SIGN_KEY);

        String signStr = MD5Utils.encode(signSb.toString());
        Log.e("JljhSdk", "生成的MD5串：" + signStr);

        args.put("key_sign",signStr.toUpperCase());

        Log.e("JljhSdk", "退款申请请求参数：" + JSONObject.toJSONString(args));

        JljhRequest.refund(JSONObject.toJSONString(args), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("JljhSdk", "退款申请请求失败");
                // A network failure does not show that the refund was rejected, so the refund
                // status is queried at once instead of reporting failure.
                refundQuery(out_trade_no,listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parsing sits inside the try here, so an unreadable body is also reported
                    // through listener.onFailure.
                    JSONObject result = JSONObject.parseObject(response.body().string());
                    Log.e("JljhSdk", "退款申请请求成功："+JSONObject.toJSONString(result));
                    if (result.getString("result_code").equals("01")){
                        listener.onSuccess("巨龙支付-退款成功");
                    }else if (result.getString("result_code").equals("02")){
                        listener.onFailure("巨龙支付-退款失败："+result.getString("return_msg"));
                    }else if (result.getString("result_code").equals("03")){
                        // A pending refund is checked at once here; only refundQuery's own retries
                        // wait 3 seconds.
                        refundQuery(out_trade_no,listener);
                    }
                }catch (Exception e){
                    listener.onFailure("巨龙支付-退款失败：数据解析失败"+e.getMessage());
                }
            }
        });
    }


    /**
     * 刷卡退款查询
     */
    public void refundQuery(String out_trade_no, final OnJljhRequestListener listener){


        // Checks refund status for out_trade_no with service_id 031. This request uses pay_ver 110
        // in both args and the signed string, and the two must stay equal or the signature will
        // not match.
        StringBuffer signSb = new StringBuffer();

        LinkedHashMap<String,String> args = new LinkedHashMap<>();
        args.put("pay_ver","110");
        args.put("pay_type","000");
        args.put("service_id","031");
        args.put("merchant_no",MCH_ID);
        args.put("terminal_id",APPID);
        String client_sn = JljhSdk.getClient_Sn();
        args.put("terminal_trace",client_sn);
        String dateTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
        args.put("terminal_time",dateTime);
        args.put("out_trade_no",out_trade_no);

        signSb.append("merchant_no=").append(MCH_ID)
                .append("&")
                .append("out_trade_no=").append(out_trade_no)
                .append("&")
                .append("pay_type=").append("000")
                .append("&")
                .append("pay_ver=").append("110")
                .append("&")
                .append("service_id=").append("031")
                .append("&")
                .append("terminal_id=").append(APPID)
                .append("&")
                .append("terminal_time=").append(dateTime)
                .append("&")
                .append("terminal_trace=").append(client_sn)
                .append("&")
                .append("access_token=").append(SIGN_KEY);

        String signStr = MD5Utils.encode(signSb.toString());
        Log.e("JljhSdk", "生成的MD5串：" + signStr);

        args.put("key_sign",signStr.toUpperCase());

        Log.e("JljhSdk", "退款查询请求参数：" + JSONObject.toJSONString(args));

        JljhRequest.refundQuery(JSONObject.toJSONString(args), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("JljhSdk", "退款查询请求失败");
                // Network failures and 03 responses retry through refundQueryDelayed, so the loop
                // waits 3 seconds between attempts and ends once a response carries any other code
                // or cannot be parsed.
                refundQueryDelayed(out_trade_no,listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject result = JSONObject.parseObject(response.body().string());
                    Log.e("JljhSdk", "退款查询请求成功："+JSONObject.toJSONString(result));
                    if (result.getString("result_code").equals("01")){
                        listener.onSuccess("巨龙支付-退款成功");
                    }else if (result.getString("result_code").equals("02")){
                        listener.onFailure("巨龙支付-退款失败："+result.getString("return_msg"));
                    }else if (result.getString("result_code").equals("03")){
                        refundQueryDelayed(out_trade_no,listener);
                    }
                }catch (Exception e){
                    listener.onFailure("巨龙支付-退款失败：数据解析失败"+e.getMessage());
                }
            }
        });
    }





    /**
     * Defers refundQuery by 3 seconds on the inherited handler, which spaces out the refund
     * polling loop.
     */
    private void refundQueryDelayed(final String out_trade_no, final OnJljhRequestListener listener){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refundQuery(out_trade_no,listener);
            }
        },3000);
    }

    /**
     * Receives refund results: onSuccess with a fixed success message, and onFailure with the
     * service's return_msg or the parse error text.
     */
    public interface OnJljhRequestListener{
        void onSuccess(String msg);
        void onFailure(String msg);
    }
}
