/*
 * Runs barcode payment, order-status polling and refunds against a remote payment service,
 * building each request as a JSON object signed with an MD5 digest of its fields plus the stored
 * access token. The constructor loads the merchant number, terminal id and token from the pay
 * configuration chosen by getPayType(), and every request depends on that lookup. pay() records
 * the terminal serial and time it used, and the platform order number from the reply. query()
 * reuses those shared fields and re-posts itself every 3 seconds through handler until a final
 * result arrives, client_sn is empty, or isDismiss is set. refund() stands apart and reports to a
 * listener supplied by the caller.
 */
package com.evvitor.aibaopos.paysdk.sb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.SbRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.MD5Utils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SbSdk extends SimpleSdk {
    public static final String TAG = "SbSdk";

    //参数
    private String MCH_ID;
    /**
     * Filled from the config's appid column; sent as terminal_id in every request and included in
     * every signature.
     */
    private String terminal_id;
    /**
     * Filled from the config's sign key; it is never sent as its own JSON field, only appended
     * last inside each MD5 signature string.
     */
    private String access_token;
    /**
     * Set by createPay to the pay request's terminal_trace and resent by createQuery, so each
     * status query names the same terminal transaction.
     */
    private String pay_trace; // 付款受理终端交易流水号
    /**
     * Set by createPay to the pay request's terminal_time; createQuery sends it unchanged while
     * stamping a fresh terminal_time of its own.
     */
    private String pay_time; // 付款受理终端交易时间


    /**
     * Starts empty, so a query made before any pay reply sends an empty out_trade_no, which is
     * also what goes into the query signature.
     */
    private String out_trade_no = ""; // 支付平台的交易单号（查询支付结果用）

    public SbSdk(Context context){
        super(context);

        // Stores the config row for pay type "SB" in the inherited wp_store_payconfig field before
        // initPayConfig copies its values into this class.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    /**
     * 设置商店对应的支付参数
     * @param payConfig
     */
    @Override
    protected void initPayConfig(wp_store_payconfig payConfig){
        // A missing config yields empty strings rather than nulls, so the signature strings read
        // "merchant_no=" instead of "merchant_no=null".
        if (payConfig != null) {
            MCH_ID = payConfig.getMchId();
            terminal_id = payConfig.getAppid();
            access_token = payConfig.getSignKey();
        }else {
            MCH_ID = "";
            terminal_id = "";
            access_token = "";
        }
    }

    /**
     * 条码支付
     *
     * @param totalFee
     * @param dynamic_id
     */
    @Override
    public void pay(String totalFee, String dynamic_id) {

        Logger.d("pay:dynamic_id："+dynamic_id);
        super.pay(totalFee,dynamic_id);
        // totalFee must parse as a number; "0" or "-1" fail here, and an empty barcode fails with
        // the same amount message.
        if (TextUtils.isEmpty(dynamic_id) || Double.parseDouble(totalFee) <= 0) {
            //付款码为空或金额不大于0
            payFail("支付金额必须大于0");
            return;
        }

        // A new client_sn is taken for each payment; createPay sends it as terminal_trace, and
        // query() does nothing while it is empty.
        client_sn = getClient_Sn();

        JSONObject json = new JSONObject();
        SbPayDTO payDTO = createPay(totalFee, dynamic_id);
        try{
            json.put("pay_ver", payDTO.getPay_ver());
            json.put("pay_type", payDTO.getPay_type());
            json.put("service_id", payDTO.getService_id());
            json.put("merchant_no", payDTO.getMerchant_no());
            json.put("terminal_id", payDTO.getTerminal_id());
            json.put("terminal_trace", payDTO.getTerminal_trace());
            json.put("terminal_time", payDTO.getTerminal_time());
            json.put("auth_no", payDTO.getAuth_no());
            json.put("total_fee", payDTO.getTotal_fee());
            json.put("order_body", payDTO.getOrder_body());
            // The signed string lists fields in a fixed order ending with access_token, and
            // order_body is left out, so adding, dropping or reordering a field changes the digest
            // the server checks.
            json.put("key_sign", MD5Utils.encode("pay_ver="+payDTO.getPay_ver()+"&pay_type="+payDTO.getPay_type()
                    +"&service_id="+payDTO.getService_id()+"&merchant_no="+payDTO.getMerchant_no()
                    +"&terminal_id="+payDTO.getTerminal_id()+"&terminal_trace="+payDTO.getTerminal_trace()
                    +"&terminal_time="+payDTO.getTerminal_time()+"&auth_no="+payDTO.getAuth_no()
                    +"&total_fee="+payDTO.getTotal_fee()+"&access_token="+access_token));

        }catch (Exception ex){
            // If any put fails, the partly filled json below is still sent.
            Logger.d("pay:Exception："+ex.getMessage());

            ex.printStackTrace();
        }

        Logger.d("PayParamsInfo:"+ JSONObject.toJSONString(json));



        // A network failure does not prove the charge failed, so onFailure starts the status query
        // instead of reporting a failed payment.
        SbRequest.pay(json.toJSONString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //支付请求响应失败，需要去请求订单查询接口
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in returnStr for all
                // later checks.
                String returnStr = response.body().string();//返回结果

                if (!TextUtils.isEmpty(returnStr)) {
                    PosPrepayRe payRe = null;
                    try {
                        payRe = gson.fromJson(returnStr, PosPrepayRe.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (payRe != null) {
                        // Saved before the outcome checks so that any follow-up query can name the
                        // platform order.
                        out_trade_no = TextUtils.isEmpty(payRe.getOut_trade_no()) ? "" : payRe.getOut_trade_no();

                        // Success needs both codes equal to "01"; return_code "02" or result_code
                        // "03" means pending and starts querying; anything else fails with a
                        // message such as "01,msg,02".
                        if ("01".equals(payRe.getReturn_code()) && "01".equals(payRe.getResult_code())) {
                            //支付成功
                            paySuccess(payRe.getOut_trade_no());
                        }else if ("02".equals(payRe.getReturn_code()) || "03".equals(payRe.getResult_code())) {
                            //正在支付中,去执行查询订单接口
                            query();
                        }else{
                            //付款失败,回调提示
                            payFail(payRe.getReturn_code() + ","
                                    + payRe.getReturn_msg() + ","
                                    + payRe.getResult_code());
                        }

                    }else {
                        // An unparseable reply leaves the outcome unknown, so the order is queried
                        // rather than failed.
                        query();
                    }
                }else {
                    query();
                }
            }
        });
    }


    /**
     * 条码：查询订单信息
     */
    @Override
    public void query (){
        // An empty client_sn means no payment was started, and isDismiss ends the 3-second polling
        // chain.
        if (TextUtils.isEmpty(client_sn)) return;
        if (isDismiss) return;

        JSONObject json = new JSONObject();
        // Every call builds a new terminal_time but keeps client_sn as the trace, so repeated
        // queries all point at one payment.
        SbQueryDTO queryDTO = createQuery();
        try{
            json.put("pay_ver", queryDTO.getPay_ver());
            json.put("pay_type", queryDTO.getPay_type());
            json.put("service_id", queryDTO.getService_id());
            json.put("merchant_no", queryDTO.getMerchant_no());
            json.put("terminal_id", queryDTO.getTerminal_id());
            json.put("terminal_trace", queryDTO.getTerminal_trace());
            json.put("terminal_time", queryDTO.getTerminal_time());
            json.put("pay_trace", queryDTO.getPay_trace());
            json.put("pay_time", queryDTO.getPay_time());
            json.put("out_trade_no", queryDTO.getOut_trade_no());
            // The query signature covers out_trade_no but not pay_trace or pay_time, even though
            // both are sent.
            json.put("key_sign", MD5Utils.encode("pay_ver="+queryDTO.getPay_ver()+"&pay_type="+queryDTO.getPay_type()
                    +"&service_id="+queryDTO.getService_id()+"&merchant_no="+queryDTO.getMerchant_no()
                    +"&terminal_id="+queryDTO.getTerminal_id()+"&terminal_trace="+queryDTO.getTerminal_trace()
                    +"&terminal_time="+queryDTO.getTerminal_time()+"&out_trade_no="+queryDTO.getOut_trade_no()
                    +"&access_token="+access_token));

        }catch (Exception ex){
            ex.printStackTrace();
        }


        // Failed query requests are retried after 3000 ms through handler, not right away.
        SbRequest.query(json.toJSONString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //查询请求响应失败，3秒后重新请求订单查询接口
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String returnStr = response.body().string();
                if (!TextUtils.isEmpty(returnStr)) {
                    PosPrepayRe payRe = null;
                    try {
                        payRe = gson.fromJson(returnStr, PosPrepayRe.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (payRe != null) {
                        // Uses the same code rules as pay(), except that a pending result re-posts
                        // query() after 3 seconds instead of calling it at once.
                        if ("01".equals(payRe.getReturn_code()) && "01".equals(payRe.getResult_code())) {
                            //支付成功
                            paySuccess(payRe.getOut_trade_no());
                        }else if ("02".equals(payRe.getReturn_code()) || "03".equals(payRe.getResult_code())) {
                            //正在支付中,去执行查询订单接口
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //每3秒执行一次查询订单接口
                                    query();
                                }
                            }, 3000);
                        }else{
                            //付款失败
                            payFail(payRe.getReturn_code() + ","
                                    + payRe.getReturn_msg() + ","
                                    + payRe.getResult_code());
                        }
                    }else {
                        //没有支付结果
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //每3秒执行一次查询订单接口
                                query();
                            }
                        }, 3000);
                    }
                }else {
                    //没有支付结果
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //每3秒执行一次查询订单接口
                            query();
                        }
                    }, 3000);
                }
            }
        });
    }






    /**
     * 申请退款
     * @param outTradeNo
     * @param refundFee
     */
    public void refund(String outTradeNo, String refundFee, final OnSbRequestListener requestListener){
        JSONObject json = new JSONObject();
        try{
            // The version, pay type and service id "030" are written inline here, while payment
            // and query get theirs from createPay and createQuery.
            json.put("pay_ver", "100");
            json.put("pay_type", "000");
            json.put("service_id", "030");
            json.put("merchant_no", MCH_ID);
            json.put("terminal_id", terminal_id);

            // Each refund gets a fresh UUID as its terminal trace, unrelated to client_sn, so a
            // refund does not touch the state used by pay() and query().
            String terminal_trace = SqlUtils.getUUID();  //终端交易流水号
            json.put("terminal_trace", terminal_trace);

            String terminal_time = DateUtils.getCurrentDate("yyyyMMddHHmmss"); //终端交易时间
            json.put("terminal_time", terminal_time);

            json.put("refund_fee", refundFee); //退款金额
            json.put("out_trade_no", outTradeNo);   //支付平台的交易单号

            // The signature follows the same field order as the JSON puts above, with refund_fee
            // and out_trade_no before access_token.
            json.put("key_sign", MD5Utils.encode("pay_ver=100&pay_type=000&service_id=030"
                    +"&merchant_no="+MCH_ID
                    +"&terminal_id="+terminal_id
                    +"&terminal_trace="+terminal_trace
                    +"&terminal_time="+terminal_time
                    +"&refund_fee="+refundFee
                    +"&out_trade_no="+outTradeNo
                    +"&access_token="+access_token));

        }catch (Exception ex){
            ex.printStackTrace();
        }

        SbRequest.refund(json.toJSONString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "申请退款失败（请求失败）");
                // Listener methods run on the network callback thread, so a caller that updates
                // the UI must switch threads itself.
                requestListener.onFailure("扫呗-申请退款失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();

                if (!TextUtils.isEmpty(str)) {
                    JSONObject payRe = null;
                    try {
                        payRe = JSONObject.parseObject(str);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.e(TAG, "申请退款请求返回：" + str);
                    if (payRe == null) {
                        requestListener.onFailure("扫呗-申请退款失败(未知错误)");
                        return;
                    }
                    // return_code "01" only means the request was accepted; result_code then
                    // decides success ("01"), failure ("02") or unknown; any other return_code
                    // puts return_msg in the failure text.
                    if ("01".equals(payRe.getString("return_code"))){
                        //"return_code":"01"表示请求成功,"result_code":"01"成功,"02"失败
                        if ("01".equals(payRe.getString("result_code"))){
                            requestListener.onSuccess("扫呗-申请退款成功");
                        }else if ("02".equals(payRe.getString("result_code"))){
                            requestListener.onFailure("扫呗-申请退款失败");
                        }else {
                            requestListener.onFailure("扫呗-申请退款失败(未知错误)");
                        }
                    } else {
                        requestListener.onFailure("扫呗-申请退款失败("+payRe.getString("return_msg")+")");
                    }
                }else {
                    requestListener.onFailure("扫呗-申请退款失败(请求返回数据为空)");
                }
            }
        });
    }


    /**
     * Besides building the request, it records pay_trace and pay_time, which createQuery later
     * resends, so it must run before any query for this payment.
     */
    private SbPayDTO createPay(String totalFee, String auth_no) {

        SbPayDTO mSbPayDTO = new SbPayDTO();

        mSbPayDTO.setPay_ver("100"); //版本号
        mSbPayDTO.setPay_type("000"); //支付方式
        mSbPayDTO.setService_id("010"); //支付服务
        mSbPayDTO.setMerchant_no(MCH_ID);
        mSbPayDTO.setTerminal_id(terminal_id);
        mSbPayDTO.setTerminal_trace(client_sn); // 终端交易流水号
        // Local device time formatted as 14 digits (year down to seconds).
        String payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        mSbPayDTO.setTerminal_time(payTime);
        mSbPayDTO.setAuth_no(auth_no); // 付款码
        mSbPayDTO.setTotal_fee(totalFee); // 订单总金额

        pay_trace = mSbPayDTO.getTerminal_trace();
        pay_time = mSbPayDTO.getTerminal_time();

        return mSbPayDTO;
    }


    /**
     * Builds a status query with service id "020" that carries the trace, time and platform order
     * number saved from the last payment.
     */
    private SbQueryDTO createQuery() {

        SbQueryDTO mSbQueryDTO = new SbQueryDTO();

        mSbQueryDTO.setPay_ver("100"); //版本号
        mSbQueryDTO.setPay_type("000"); //支付方式
        mSbQueryDTO.setService_id("020"); //查询服务
        mSbQueryDTO.setMerchant_no(MCH_ID);
        mSbQueryDTO.setTerminal_id(terminal_id);
        mSbQueryDTO.setTerminal_trace(client_sn); // 终端交易流水号
        String payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        mSbQueryDTO.setTerminal_time(payTime);
        mSbQueryDTO.setPay_trace(pay_trace);
        mSbQueryDTO.setPay_time(pay_time);
        mSbQueryDTO.setOut_trade_no(out_trade_no); // 扫呗平台交易订单号
        return mSbQueryDTO;
    }

    /**
     * Builds a request with the same content as createQuery, including service id "020" and the
     * saved payment fields.
     */
    private SbQueryDTO createFaceInfo() {

        SbQueryDTO mSbQueryDTO = new SbQueryDTO();

        mSbQueryDTO.setPay_ver("100"); //版本号
        mSbQueryDTO.setPay_type("000"); //支付方式
        mSbQueryDTO.setService_id("020"); //查询服务
        mSbQueryDTO.setMerchant_no(MCH_ID);
        mSbQueryDTO.setTerminal_id(terminal_id);
        mSbQueryDTO.setTerminal_trace(client_sn); // 终端交易流水号
        String payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        mSbQueryDTO.setTerminal_time(payTime);
        mSbQueryDTO.setPay_trace(pay_trace);
        mSbQueryDTO.setPay_time(pay_time);
        mSbQueryDTO.setOut_trade_no(out_trade_no); // 扫呗平台交易订单号

        return mSbQueryDTO;
    }

    /**
     * Callback for refund(): exactly one of the two methods is called per refund, with a readable
     * message.
     */
    public interface OnSbRequestListener{
        void onSuccess(String msg);
        void onFailure(String msg);
    }


    @Override
    protected String getPayType() {
        // This key picks the configuration row loaded in the constructor.
        return "SB";
    }
}
