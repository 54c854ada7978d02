/*
 * Runs barcode payments for a second provider by sending parameter maps through FyRequest, reading
 * XML replies, and polling until the order settles. initPayConfig copies institution and merchant
 * codes into fields and writes both keys into static fields of Const, which every instance shares.
 * pay builds the order and remembers client_sn and order_type. On any uncertain outcome, pay calls
 * query, which re-checks the same order every 3000 ms on the inherited handler. Results go out
 * through the inherited paySuccess and payFail.
 */
package com.evvitor.aibaopos.paysdk.fy;

import android.content.Context;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.FyRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.XmlUtil;
import com.evvitor.baselibrary.util.DateUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FySdk extends SimpleSdk{

    /**
     * Keys looked up in the map parsed from each XML reply.
     */
    public static final String TRANS_STAT = "trans_stat";
    public static final String RESULT_CODE = "result_code";
    public static final String RESULT_MSG = "result_msg";
    /**
     * initPayConfig replaces these with the configured codes, or with empty strings when there is
     * no configuration.
     */
    private String ins_cd = "YOUR_INS_CD", mchnt_cd = "YOUR_MCHNT_CD";

    /**
     * Set by pay from the barcode prefix and reused by query, so a status query names the same
     * order type as the payment.
     */
    private String order_type;

    public FySdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        if(wp_store_payconfig!=null){
            this.ins_cd = wp_store_payconfig.getAppid();
            this.mchnt_cd = wp_store_payconfig.getMchId();
            // The keys go into static Const fields, so the most recent configuration applies to
            // every instance.
            Const.publicKey = wp_store_payconfig.getRemark1();
            Const.privateKey = wp_store_payconfig.getRemark2();
        }else{
            this.ins_cd = "";
            this.mchnt_cd = "";
            Const.privateKey = "";
        }
    }

    @Override
    public void pay(String amount, final String auth_code) {
        super.pay(amount, auth_code);
        // A blank barcode or a non-positive amount fails before any request is sent; a non-numeric
        // amount makes parseDouble throw instead.
        if (TextUtils.isEmpty(auth_code) || Double.parseDouble(amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // One Calendar reading feeds the order number, random_str at millisecond precision, and
        // txn_begin_ts at second precision.
        client_sn = "1428" + DateUtil.parseDateToStr(calendar,"yyyyMMddHHmmssSSS");

        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("version", "1");
        parameter.put("ins_cd", ins_cd);
        parameter.put("mchnt_cd", mchnt_cd);
        parameter.put("term_id", "88888888");
        parameter.put("random_str", DateUtil.parseDateToStr(calendar,"yyyyMMddHHmmssSSS"));
        parameter.put("sign", "");
        // The assignment inside put also stores the order type in the field for later queries.
        parameter.put("order_type", order_type = getPayway(auth_code));
        parameter.put("goods_des", "商品");
        parameter.put("goods_detail", "");//详细商品列表
        parameter.put("addn_inf", "");
        parameter.put("mchnt_order_no", client_sn);
        parameter.put("curr_type", "");
        // The amount is passed through unchanged, with no unit conversion.
        parameter.put("order_amt", amount);

        parameter.put("term_ip", Const.term_ip);
        parameter.put("txn_begin_ts", new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime()));
        parameter.put("goods_tag", "");
        parameter.put("auth_code", auth_code);
        parameter.put("sence", "1");
        parameter.put("reserved_sub_appid", "");
        parameter.put("reserved_limit_pay", "");
        // Terminal id made of the store system code and the POS id joined by an underscore.
        parameter.put("reserved_fy_term_id", C.StoreSysCode+"_"+C.POSId);

        try {
            // Checked exceptions thrown by FyRequest.pay are caught below and reported through
            // payFail with the exception text.
            FyRequest.pay(parameter, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure leaves the outcome unknown, so the order is queried
                    // instead of being reported as failed.
                    query();//查询接口，查询支付状态
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is URL-decoded with Const.charset before XML parsing.
                    String result = URLDecoder.decode(response.body().string(), Const.charset);
                    if(!TextUtils.isEmpty(result)){
                        try {
                            Map parameter = XmlUtil.xmlToMap(result, Const.charset);
                            String result_code = (String) parameter.get(RESULT_CODE);
                            String result_msg = (String) parameter.get(RESULT_MSG);
                            // 000000 is success: the order number comes from
                            // reserved_mchnt_order_no, and the extra array carries buyer_id plus
                            // "merchant code,client_sn". The listed codes, such as 9999 or 2001,
                            // leave the order open and hand over to query.
                            if ("000000".equals(result_code)) {//支付成功
                                String mchnt_order_no = (String) parameter.get("reserved_mchnt_order_no");
                                String buyer_id = (String) parameter.get("buyer_id");
                                paySuccess(mchnt_order_no,new String[]{buyer_id,mchnt_cd+","+client_sn});
                            } else if ("030010".equals(result_code)
                                    ||"010002".equals(result_code)
                                    || "9999".equals(result_code)
                                    || "010001".equals(result_code)
                                    || "2001".equals(result_code)
                                    || "2002".equals(result_code)
                                    ){
                                //查询接口，查询支付状态
                                query();
                            } else {
                                // Any other result code is final and is reported with result_msg.
                                payFail(result_msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A reply that fails to parse is also treated as unknown, and the
                            // order is queried.
                            query();//查询接口，查询支付状态
                        }
                    }else{
                        query();//查询接口，查询支付状态
                    }
                }
            });
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (SignatureException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            payFail(e.toString());
        }
    }

    @Override
    public void query() {
        // Nothing is queried before pay has set client_sn. This guard runs on every retry, so once
        // isDismiss becomes true the polling loop ends here.
        if (TextUtils.isEmpty(client_sn) || isDismiss) return;

        Calendar calendar = Calendar.getInstance();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("version", "1");
        parameter.put("ins_cd", ins_cd);
        parameter.put("mchnt_cd", mchnt_cd);
        parameter.put("term_id", "88888888");
        // order_type and mchnt_order_no must match what pay sent so that the same order is found.
        parameter.put("order_type",order_type);
        parameter.put("mchnt_order_no", client_sn);

        parameter.put("random_str", DateUtil.parseDateToStr(calendar,"yyyyMMddHHmmssSSS"));
        parameter.put("sign", "");
        try {
            FyRequest.query(parameter, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures retry after 3000 ms with no attempt limit; only isDismiss
                    // or an empty client_sn stops them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = URLDecoder.decode(response.body().string(), Const.charset);
                    if(!TextUtils.isEmpty(result)){
                        try {
                            Map parameter = XmlUtil.xmlToMap(result, Const.charset);
                            String result_code = (String) parameter.get(RESULT_CODE);
                            String result_msg = (String) parameter.get(RESULT_MSG), trans_stat = (String) parameter.get(TRANS_STAT);
                            String mchnt_order_no = (String) parameter.get("mchnt_order_no");
                            String buyer_id = (String) parameter.get("buyer_id");
                            // trans_stat is read only when result_code is 000000: SUCCESS pays,
                            // USERPAYING and NOTPAY keep polling, and PAYERROR or any other state
                            // fails with result_msg.
                            if ("000000".equals(result_code)){ //查询成功
                                if ("SUCCESS".equals(trans_stat)) {
                                    // Here the order number comes from mchnt_order_no, while the
                                    // pay reply uses reserved_mchnt_order_no.
                                    paySuccess(mchnt_order_no, new String[]{buyer_id,mchnt_cd+","+client_sn});
                                }else if ("PAYERROR".equals(trans_stat)) {
                                    payFail(result_msg);
                                }else if("USERPAYING".equals(trans_stat)  || "NOTPAY".equals(trans_stat)){//查询出来支付订单状态为支付中或者未支付，就继续延时查询
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            query();
                                        }
                                    }, 3000);
                                }else{
                                    payFail(result_msg);
                                }
                            }else if("9999".equals(result_code)){
                                //延时后重新查询
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        query();
                                    }
                                }, 3000);
                            }else{
                                // Any code other than 000000 and 9999 ends polling with payFail.
                                payFail(result_msg);
                            }
                        }catch (Exception e){
                            // Parse errors retry instead of failing, since the order may still
                            // complete.
                            e.printStackTrace();
                            //延时后重新查询
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3000);
                        }
                    }else{
                        //延时后重新查询
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                    }
                }
            });
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (SignatureException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            payFail(e.toString());
        }
    }
    /**
     * Chooses the order type from the first two barcode digits: 10 to 15 inclusive gives WECHAT,
     * so a code starting "13" parses to 13.0 and becomes WECHAT, while every other prefix, such as
     * 28, gives ALIPAY. A barcode shorter than two characters throws
     * StringIndexOutOfBoundsException, and a non-numeric prefix throws NumberFormatException.
     */
    private String getPayway(String auth_code){
        String payway = "";
        double code = Double.parseDouble(auth_code.substring(0, 2));
        if(10.0 <= code && code <= 15.0) {
            payway = "WECHAT";
        } else if(25.0 <= code && code < 30.0){
            payway = "ALIPAY";
        } else {
            payway = "ALIPAY";
        }
        return payway;
    }

    @Override
    protected String getPayType() {
        return "FY";
    }
}
