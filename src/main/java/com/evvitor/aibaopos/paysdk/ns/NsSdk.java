/*
 * Runs a payment-code sale through the NS channel on top of SimpleSdk. pay checks the configured
 * key, merchant number and terminal number, then either reuses a stored batch number or signs in
 * to get one. microPay sends a signed request with a fresh trade number and a six-digit trace
 * number, then reports success, reports failure or starts query, depending on the returned order
 * status. query polls every 3 seconds while the order is pending, reusing the trade, trace and
 * batch numbers and the order IDs from the payment response. signIn saves the new batch number and
 * time through Sp before it calls microPay, so calls run in the order signIn, microPay, query.
 */
package com.evvitor.aibaopos.paysdk.ns;

import android.content.Context;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.NsRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NsSdk extends SimpleSdk {

    private SignInResultBean signInResult;//签到结果

    /**
     * query reads cposOrderId, referNo and itpOrderId from this object, so it must hold the latest
     * microPay response before query runs.
     */
    private PaymentResultBean paymentResult;//支付结果

    private QueryResultBean queryResult;//查询结果

    /**
     * query sends no request while this is empty, and a failed sign-in sets it to null.
     */
    private String batchNo;//签到获得的批次号

    /**
     * Set on each microPay and sent again by query, so both requests name the same transaction.
     */
    private String traceNo;//流水号

    public String codePort;//终端号

    public String key;//密钥

    public String merchantNo;//商户号
    public NsSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig config) {
        // A null config leaves key and merchantNo empty, so pay stops with its first failure
        // message.
        if (config!=null){
            key = config.getSignKey();
            merchantNo=config.getMchId();
        }else {
            key ="";
            merchantNo = "";
        }
        // Read on every init whatever the config holds; an empty value also makes pay stop at its
        // first check.
        codePort = SPUtils.getCodePort();
    }


    /**
     * signIn only proceeds when the config's pay type equals this same "NS" value.
     */
    @Override
    protected String getPayType() {
        return "NS";
    }

    @Override
    public void pay(String total_amount, String dynamic_id) {
        super.pay(total_amount, dynamic_id);
        if (TextUtils.isEmpty(key)||TextUtils.isEmpty(merchantNo)||TextUtils.isEmpty(codePort)){
            payFail("请先开通该支付通道");
            return;
        }
        // total_amount is parsed here, so it must be numeric text; an empty dynamic_id also ends
        // here with the amount message.
        if (TextUtils.isEmpty(dynamic_id) ||Double.parseDouble(total_amount)<=0){
            payFail("支付金额必须大于0");
            return;
        }

        try {
            // The stored batch number is reused only when it and its sign-in time are both present
            // and DateUtil.handleDate accepts the date parsed from that time. A ParseException is
            // only printed, so neither microPay nor signIn runs.
            if (!TextUtils.isEmpty(Sp.getSigninNo()) && !TextUtils.isEmpty(Sp.getSignintime())
                    && DateUtil.handleDate(DateUtil.parseStrToDate(Sp.getSignintime(), "yyyy-MM-dd"))) {
                microPay(total_amount, dynamic_id,Sp.getSigninNo() ); //直接支付
            } else {
                signIn(wp_store_payconfig,total_amount, dynamic_id); //签到
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成六位随机流水号
     */
    private static int randomInt() {
        Random r = new Random();
        // nextInt(899999) gives 0 to 899998, so the result is 100000 to 999998 and always has six
        // digits.
        return r.nextInt(899999) + 100000;
    }

    /**
     * 付款码支付
     */
    public void microPay(String total_amount, String dynamic_id, String batchNumber) {
        // The pattern gives a 17-digit timestamp down to milliseconds; query later sends this
        // value as outTradeNo.
        client_sn = DateUtil.parseDateToStr(Calendar.getInstance(),"yyyyMMddHHmmssSSS");
        traceNo = String.valueOf(randomInt());
        batchNo = batchNumber;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantNo", merchantNo);
        map.put("terminalNo", codePort);
        map.put("batchNo", batchNumber);
        map.put("traceNo", traceNo);
        map.put("outTradeNo", client_sn);
        // total_amount must be whole-number text here: "100" gives 100, while "1.5" throws
        // NumberFormatException.
        map.put("transAmount", Integer.parseInt(total_amount));
        map.put("payCode", dynamic_id);
        map.put("nonceStr",getClient_Sn());//设置随机字符串
        // Put after every other entry, so the map passed to Sign.getSignValue already holds all
        // request fields.
        map.put("sign",Sign.getSignValue(map, key));
        NsRequest.pay(map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure signs in again, and a successful sign-in calls microPay again
                // with a fresh trade number and trace number.
                signIn(wp_store_payconfig,total_amount, dynamic_id);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)){
                    paymentResult = gson.fromJson(data, PaymentResultBean.class);
                    if (paymentResult != null){
                        // Status "3" ends in success with itpOrderId and "4" ends in failure with
                        // resultMessage; any other status is polled only when all three order IDs
                        // are present, because query sends them.
                        if("3".equals(Utils.getContent(paymentResult.getOrderStatus()))){
                            paySuccess(Utils.getContent(paymentResult.getItpOrderId()));
                        }else if("4".equals(Utils.getContent(paymentResult.getOrderStatus()))) {
                            payFail(Utils.getContent(paymentResult.getResultMessage()));
                        }else if (paymentResult.getCposOrderId() !=null && paymentResult.getReferNo() !=null && paymentResult.getItpOrderId() !=null ){
                            query();
                        }else {
                            payFail(Utils.getContent(paymentResult.getResultMessage()));
                        }
                    }
                }else {
                    payFail("交易失败！");
                }
            }
        });
    }

    /**
     * 查询支付结果
     */
    @Override
    public void query() {
        // Once isDismiss is set, every pending 3-second retry stops at this check, which ends the
        // polling loop.
        if (TextUtils.isEmpty(client_sn) || isDismiss){
            return;
        }
        if (TextUtils.isEmpty(batchNo)){
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantNo", merchantNo);
        map.put("terminalNo", codePort);
        map.put("batchNo", batchNo);
        map.put("traceNo", traceNo);
        map.put("outTradeNo", client_sn);
        map.put("nonceStr",getClient_Sn());//设置随机字符串
        // paymentResult is set before microPay calls query, so these three IDs come from the
        // payment response that started polling.
        map.put("cposOrderId",paymentResult.getCposOrderId());
        map.put("referNo",paymentResult.getReferNo());
        map.put("itpOrderId",paymentResult.getItpOrderId());
        map.put("sign",Sign.getSignValue(map, key));
        NsRequest.query(map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error is retried after 3000 ms through handler instead of failing the
                // payment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                },3000);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)){
                    queryResult = gson.fromJson(data, QueryResultBean.class);
                    if (queryResult != null){
                        // Status "1" or "2" means keep waiting: poll again in 3000 ms. "3"
                        // succeeds and anything else fails with errorDesc. A null parse or an
                        // empty body also retries.
                        if("1".equals(Utils.getContent(queryResult.getOrderStatus())) || "2".equals(Utils.getContent(queryResult.getOrderStatus()))){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            },3000);
                        }else if("3".equals(Utils.getContent(queryResult.getOrderStatus()))){
                            paySuccess(Utils.getContent(queryResult.getItpOrderId()));
                        }else {
                            payFail(Utils.getContent(queryResult.getErrorDesc()));
                        }
                    }else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        },3000);
                    }
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    },3000);
                }
            }
        });
    }

    public void signIn(wp_store_payconfig config,String total_amount, String dynamic_id) {

        // Any config whose pay type is not "NS" returns quietly, with no payFail.
        if (!"NS".equals(config.getPayType())) {
            return;
        }
        // The terminal number is read again from SPUtils here, not from the codePort field.
        if (TextUtils.isEmpty(SPUtils.getCodePort())) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("merchantNo", config.getMchId());
        maps.put("terminalNo", SPUtils.getCodePort());//设置终端号
        NsRequest.signIn(maps, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail("无法获取批次号");
                // Clearing batchNo makes query return early if it is reached later.
                batchNo = null;
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(!TextUtils.isEmpty(data)){
                    signInResult = gson.fromJson(data, SignInResultBean.class);
                    if (signInResult != null && signInResult.getBatchNo() != null) {
                        batchNo = signInResult.getBatchNo();
                        // The saved number and time let the check in pay skip sign-in on later
                        // payments.
                        Sp.setSigninNo(signInResult.getBatchNo()); //保存签到号码
                        Sp.setSignintime(DateUtil.currentTime()); //保存签到时间
                        microPay(total_amount, dynamic_id,batchNo); //直接支付
                    } else {
                        payFail("无法获取批次号");
                    }
                } else {
                    payFail("无法获取批次号");
                }
            }
        });
    }
}
