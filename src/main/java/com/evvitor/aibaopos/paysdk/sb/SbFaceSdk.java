/*
 * Runs face-recognition payments and payment-code payments with the merchant settings from the
 * stored SB pay configuration. faceInfo gets raw face data from the wxpayface library and
 * exchanges it through SbRequest.faceInfo for authorisation info. FacePay then obtains a payment
 * code, which is passed into pay. pay posts a signed charge request and either reports the outcome
 * through PayCallback or starts query, which polls every 3 s for up to 20 attempts. pay sets
 * pay_trace, pay_time and out_trade_no, and query requests read them back, so the instance holds
 * the state of the latest payment.
 */
package com.evvitor.aibaopos.paysdk.sb;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvitor.aibaopos.http.SbRequest;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.wxpay.FacePay;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SbFaceSdk {

    /**
     * Trace and time from the most recent createPay; every later query request copies them.
     */
    private String pay_trace;
    private String pay_time;
    private String MCH_ID; //商户号
    private String terminal_id; //终端号
    protected Gson gson;
    /**
     * Gateway order number from the latest pay reply. It starts empty and goes back to empty when
     * a reply carries none.
     */
    private String out_trade_no = "";//商户订单号
    /**
     * Appended as access_token to every key_sign string before hashing.
     */
    private String access_token; //签名key
    /**
     * Shared by all polling on this instance; it is reset to 0 only when the limit is passed.
     */
    private int queryCount; //本轮已查询次数

    /**
     * Each step runs in the callback of the one before: raw face data, the signed face-info
     * request, FacePay.executePay, then pay. Failures before pay never reach payCallback. They
     * send message 1000 to handler, which only shows a toast.
     */
    public void faceInfo(String total_amount, PayCallback payCallback) {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                String rawData = map.get("rawdata").toString();

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("merchant_no", MCH_ID);
                // Fixed values for the face-info call only; createPay and createQuery use pay_ver
                // 100 and pay_type 000.
                params.put("pay_type", "010");
                params.put("pay_ver", "120");
                params.put("rawdata", rawData);
                params.put("terminal_no", terminal_id);
                String terminal_time = DateUtils.getCurrentDate("yyyyMMddHHmmss");
                params.put("terminal_time", terminal_time);
                String trace_no = SqlUtils.getUUID();
                params.put("trace_no", trace_no);
                // name=value pairs joined by & in alphabetical field order, with access_token
                // appended last. The values must be exactly the ones put into params, including
                // this same terminal_time and trace_no.
                String key_sign =
                        "merchant_no=" + MCH_ID + "&pay_type=" + "010" + "&pay_ver=" + "120" + "&rawdata=" + rawData +
                                "&terminal_no=" + terminal_id + "&terminal_time=" + terminal_time + "&trace_no=" + trace_no + "&access_token=" + access_token;

                params.put("key_sign", MD5Utils.encode(key_sign));

                Log.e("FaceSdk", "faceInfo:jsonParam:" + JSONObject.toJSONString(params));
                Log.e("FaceSdk", "faceInfo:key_sign:" + params.get("key_sign"));

                SbRequest.faceInfo(JSONObject.toJSONString(params), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("FaceSdk", "faceInfo:onFailure");
                        handler.obtainMessage(1000, "人脸信息获取失败").sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        // A parse exception leaves bean null, which is handled the same as a
                        // network failure.
                        FaceInfoBean bean = null;
                        try {
                            bean = JSONObject.toJavaObject(JSONObject.parseObject(result), FaceInfoBean.class);
                        } catch (Exception e) {
                            Log.e("FaceSdk", "faceInfo:parse error：" + result);
                        }
                        if (bean == null) {
                            handler.obtainMessage(1000, "人脸信息获取失败").sendToTarget();
                            return;
                        }
                        String authinfo = bean.getAuthinfo();
                        Log.e("FaceSdk", "faceInfo:onResponse：" + result);
                        Log.e("FaceSdk", "faceInfo:onResponse：" + bean.getSub_mchid_info());
                        // sub_mchid_info arrives as a JSON string inside the reply, so it is
                        // parsed a second time.
                        SubMchidInfo subMchidInfo = JSONObject.toJavaObject(JSONObject.parseObject(bean.getSub_mchid_info()), SubMchidInfo.class);
                        FacePay.getInstance().executePay(authinfo, total_amount, subMchidInfo, new FacePay.OnPayCodeCallback() {
                            @Override
                            public void onPayCodeSuccess(String payment_code) {
                                Log.e("FaceSdk", "executePay:onPaySuccess：" + payment_code);
                                Logger.d("executePay:onPaySuccess：" + payment_code);
                                // The face-flow payment code goes into pay in the place of a
                                // scanned authorisation code.
                                pay(total_amount, payment_code, payCallback);
                            }

                            @Override
                            public void onPayCodeFail(String msg) {
                                Message message = new Message();
                                message.what = 1000;
                                message.obj = msg;
                                handler.sendMessage(message);
                                Log.e("FaceSdk", "executePay:onPayFail：" + msg);
                            }
                        });
                    }
                });
            }
        });
    }

    public SbFaceSdk() {
        // The adapters cover both the boxed and the primitive int, double and long types that gson
        // meets when parsing PosPrepayRe replies.
        gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                .registerTypeAdapter(long.class, new LongDefault0Adapter())
                .enableComplexMapKeySerialization()
                .create();

        wp_store_payconfigRead wp_store_payconfigRead = new wp_store_payconfigRead();

        // getPayType can be overridden, so a subclass changes which stored config is read.
        // Merchant settings are fixed from construction on.
        wp_store_payconfig wp_store_payconfig = wp_store_payconfigRead.getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        if (wp_store_payconfig != null) {
            MCH_ID = wp_store_payconfig.getMchId();
            // The terminal number is read from the config's appid column.
            terminal_id = wp_store_payconfig.getAppid();
            access_token = wp_store_payconfig.getSignKey();
        }
    }

    /**
     * Charges total_amount with a payment code. An empty authNo, or an amount parsing to 0 or
     * less, fails at once with a null client_sn. authNo is checked first, and a non-numeric amount
     * makes parseDouble throw.
     */
    public void pay(String total_amount, String authNo, PayCallback payCallback) {
        if (TextUtils.isEmpty(authNo)) {
            payCallback.onPayFail("支付金额必须大于0", null);
            return;
        } else if (Double.parseDouble(total_amount) <= 0) {
            payCallback.onPayFail("支付金额必须大于0", null);
            return;
        }
        // createPay also stores the trace and time in pay_trace and pay_time for later queries.
        final SbPayDTO sbPayDTO = createPay(total_amount, authNo);

        JSONObject sbPayParamsJson = new JSONObject();
        try {
            sbPayParamsJson.put("pay_ver", sbPayDTO.getPay_ver()); //固定值，不需要修改
            sbPayParamsJson.put("pay_type", sbPayDTO.getPay_type()); //固定值，不需要修改
            sbPayParamsJson.put("service_id", sbPayDTO.getService_id()); //010-被扫交易
            sbPayParamsJson.put("merchant_no", sbPayDTO.getMerchant_no()); //商户号
            sbPayParamsJson.put("terminal_id", sbPayDTO.getTerminal_id()); //终端号
            sbPayParamsJson.put("terminal_trace", sbPayDTO.getTerminal_trace()); //流水号
            sbPayParamsJson.put("terminal_time", sbPayDTO.getTerminal_time()); //交易时间
            sbPayParamsJson.put("auth_no", sbPayDTO.getAuth_no()); //授权码
            sbPayParamsJson.put("total_fee", sbPayDTO.getTotal_fee()); //订单总金额
            sbPayParamsJson.put("order_body", sbPayDTO.getOrder_body()); //订单描述
            // Covers the fields above except order_body, as name=value pairs in sending order,
            // then access_token.
            sbPayParamsJson.put("key_sign", MD5Utils.encode("pay_ver=" + sbPayDTO.getPay_ver() + "&pay_type=" + sbPayDTO.getPay_type()
                    + "&service_id=" + sbPayDTO.getService_id() + "&merchant_no=" + sbPayDTO.getMerchant_no() + "&terminal_id=" + sbPayDTO.getTerminal_id()
                    + "&terminal_trace=" + sbPayDTO.getTerminal_trace() + "&terminal_time=" + sbPayDTO.getTerminal_time() + "&auth_no=" + sbPayDTO.getAuth_no()
                    + "&total_fee=" + sbPayDTO.getTotal_fee() + "&access_token=" + access_token)); //签名
        } catch (Exception e) {
            Logger.d("pay:Exception：" + e.getMessage());
            e.printStackTrace();
        }
        Logger.d("支付参数:" + JSONObject.toJSONString(sbPayParamsJson));
        SbRequest.pay(sbPayParamsJson.toJSONString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports failure with the trace number and does not query.
                payCallback.onPayFail("订单支付失败：" + e.getMessage(), sbPayDTO.getTerminal_trace());
                Logger.d("订单支付失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    PosPrepayRe posPrepayRe = null;
                    try {
                        posPrepayRe = gson.fromJson(result, PosPrepayRe.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.d("订单发起成功：" + result);
                    if (posPrepayRe != null) {
                        // Stored before the code check, so a later query sends this gateway order
                        // number.
                        out_trade_no = TextUtils.isEmpty(posPrepayRe.getOut_trade_no()) ? "" : posPrepayRe.getOut_trade_no();
                        // Rules shared with query: return_code 01 with result_code 01 is success,
                        // and return_code 02 or result_code 03 is polled. For example, 01 with
                        // result_code 02 fails with the text 01,<msg>,02.
                        if ("01".equals(posPrepayRe.getReturn_code()) && "01".equals(posPrepayRe.getResult_code())) {
                            //将状态改为已支付
                            payCallback.onPaySuccess(posPrepayRe.getOut_trade_no(), null);
                            Logger.d("订单支付成功");
                        } else if ("02".equals(posPrepayRe.getReturn_code()) || "03".equals(posPrepayRe.getResult_code())) {
                            //如果事待支付或者支付失败，进行查询
                            query(sbPayDTO.getTerminal_trace(), payCallback);
                        } else {
                            payCallback.onPayFail(posPrepayRe.getReturn_code() + "," + posPrepayRe.getReturn_msg()
                                    + "," + posPrepayRe.getResult_code(), sbPayDTO.getTerminal_trace());
                        }
                    } else {
                        //解析结果为空，继续去查询
                        query(sbPayDTO.getTerminal_trace(), payCallback);
                    }
                } else {
                    //返回为空，继续去查询
                    query(sbPayDTO.getTerminal_trace(), payCallback);
                }
            }
        });
    }

    /**
     * queryCount goes up before each request is scheduled. A 21st call in a row finds 21 > 20,
     * resets the count and reports a timeout, so at most 20 polls run 3 s apart, about 60 s in
     * all. The count is not reset on success or on other failures, so it carries into the next
     * polling run.
     */
    public void query(String client_sn, PayCallback payCallback) {
        if (++queryCount > 20) {//每3秒查询一次，约1分钟仍无结果就不查询了
            queryCount = 0;
            payCallback.onPayFail("支付超时", client_sn);
            return;
        }
        // Each attempt waits 3000 ms on handler, so the first poll comes 3 s after the pay reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject(); //组装json对象
                // Built inside the runnable, so terminal_time is the moment of each poll.
                final SbQueryDTO sbQueryDTO = createQuery(client_sn);
                try {
                    jsonObject.put("pay_ver", sbQueryDTO.getPay_ver()); //固定值，不需要修改
                    jsonObject.put("pay_type", sbQueryDTO.getPay_type()); //固定值，不需要修改
                    jsonObject.put("service_id", sbQueryDTO.getService_id()); //020-查询
                    jsonObject.put("merchant_no", sbQueryDTO.getMerchant_no()); //商户号
                    jsonObject.put("terminal_id", sbQueryDTO.getTerminal_id()); //终端号
                    jsonObject.put("terminal_trace", sbQueryDTO.getTerminal_trace()); //流水号
                    jsonObject.put("terminal_time", sbQueryDTO.getTerminal_time()); //交易时间
                    jsonObject.put("pay_trace", sbQueryDTO.getPay_trace());
                    jsonObject.put("pay_time", sbQueryDTO.getPay_time());
                    jsonObject.put("out_trade_no", sbQueryDTO.getOut_trade_no()); //商户订单号
                    // The query signature covers pay_ver through terminal_time plus out_trade_no.
                    // pay_trace and pay_time are sent but not signed.
                    jsonObject.put("key_sign", MD5Utils.encode("pay_ver=" + sbQueryDTO.getPay_ver() + "&pay_type=" + sbQueryDTO.getPay_type()
                            + "&service_id=" + sbQueryDTO.getService_id() + "&merchant_no=" + sbQueryDTO.getMerchant_no() + "&terminal_id=" + sbQueryDTO.getTerminal_id()
                            + "&terminal_trace=" + sbQueryDTO.getTerminal_trace() + "&terminal_time=" + sbQueryDTO.getTerminal_time() + "&out_trade_no=" + sbQueryDTO.getOut_trade_no()
                            + "&access_token=" + access_token)); //签名
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("订单查询参数：" + jsonObject.toJSONString());
                SbRequest.query(jsonObject.toJSONString(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.d("订单查询失败：" + e.getMessage());
                        // A transport failure ends polling with a failure, while an empty or
                        // unparseable reply polls again.
                        payCallback.onPayFail("订单查询失败：" + e.getMessage(), client_sn);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Logger.d("订单查询成功：" + result);
                        if (!TextUtils.isEmpty(result)) {
                            PosPrepayRe posPrepayRe = null;
                            try {
                                posPrepayRe = gson.fromJson(result, PosPrepayRe.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (posPrepayRe != null) {
                                if ("01".equals(posPrepayRe.getReturn_code()) && "01".equals(posPrepayRe.getResult_code())) {
                                    //将状态改为已支付
                                    payCallback.onPaySuccess(posPrepayRe.getOut_trade_no(), null);
                                } else if ("02".equals(posPrepayRe.getReturn_code()) || "03".equals(posPrepayRe.getResult_code())) {
                                    //如果事待支付或者支付失败，进行查询
                                    query(client_sn, payCallback);
                                } else {
                                    payCallback.onPayFail(posPrepayRe.getReturn_code() + "," + posPrepayRe.getReturn_msg()
                                            + "," + posPrepayRe.getResult_code(), client_sn);
                                }
                            } else {
                                //解析结果为空，继续去查询
                                query(client_sn, payCallback);
                            }
                        } else {
                            //返回为空，继续去查询
                            query(client_sn, payCallback);
                        }
                    }
                });
            }
        }, 3000);
    }

    //组装pay对象
    private SbPayDTO createPay(String total_amount, String auth_no) {
        // Fixed version 100, type 000 and service 010. The trace is fresh from getClient_Sn and
        // the time is formatted yyyyMMddHHmmss.
        SbPayDTO pay = new SbPayDTO();
        pay.setPay_ver("100"); //固定值，不需要修改
        pay.setPay_type("000"); //固定值，不需要修改
        pay.setService_id("010"); //010-被扫交易
        pay.setMerchant_no(MCH_ID); //商户号
        pay.setTerminal_id(terminal_id); //终端号
        pay.setTerminal_trace(getClient_Sn()); //流水号
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String terminal_time = df.format(Calendar.getInstance().getTime());
        pay.setTerminal_time(terminal_time); //交易时间 yyyyMMddHHmmss
        pay.setAuth_no(auth_no);//授权码
        pay.setTotal_fee(total_amount); //订单总金额
        // Kept on the instance so createQuery can send them back; each pay overwrites the previous
        // values.
        pay_trace = pay.getTerminal_trace();
        pay_time = pay.getTerminal_time();
        return pay;
    }

    //组装查询对象
    private SbQueryDTO createQuery(String client_sn) {
        // Uses createPay's version and type with service 020. terminal_trace is the caller's
        // client_sn, while pay_trace, pay_time and out_trade_no come from the latest pay.
        SbQueryDTO query = new SbQueryDTO();
        query.setPay_ver("100"); //固定值，不需要修改
        query.setPay_type("000"); //固定值，不需要修改
        query.setService_id("020"); //查询服务类型
        query.setMerchant_no(MCH_ID); //商户号
        query.setTerminal_id(terminal_id); //终端号
        query.setTerminal_trace(client_sn); //流水号
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String terminal_time = df.format(Calendar.getInstance().getTime());
        query.setTerminal_time(terminal_time); //交易时间 yyyyMMddHHmmss
        query.setPay_trace(pay_trace);
        query.setPay_time(pay_time);
        query.setOut_trade_no(out_trade_no);
        return query;
    }

    /**
     * onPayFail gets the trace number, or null for input rejected before any request. onPaySuccess
     * gets the gateway order number and null args.
     */
    public interface PayCallback {

        void onPaySuccess(String payOrderNo, Object[] args);

        void onPayFail(String msg, String client_sn);
    }

    /**
     * Every trace number comes from SqlUtils.getUUID.
     */
    protected static String getClient_Sn() {
        return SqlUtils.getUUID();
    }

    /**
     * Lookup key for the stored pay configuration read in the constructor.
     */
    protected String getPayType() {
        return "SB";
    }

    /**
     * Field initializers run before the constructor body, so this Handler binds to the Looper of
     * the constructing thread. The no-argument constructor throws if that thread has none. The 3 s
     * polls and message 1000 both run there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 is handled. It shows a short toast with the text from obj, and no
            // callback is told.
            if (msg.what == 1000){
                T.showShort("支付失败："+ (String) msg.obj);
            }
        }
    };

}
