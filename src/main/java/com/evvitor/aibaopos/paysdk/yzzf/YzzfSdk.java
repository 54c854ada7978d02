/*
 * Takes barcode payments, refunds and status queries through a payment gateway that speaks signed
 * XML. Each request is a fixed set of fields, written once as XML elements and once as a key=value
 * string. That string is MD5-signed with the merchant key, the XML is posted through YzzfRequest,
 * and the XML reply is parsed into a map. Payment outcomes go to SimpleSdk's payFail/paySuccess;
 * refund outcomes go to an OnYzzfRequestListener. pay sets client_sn and, once a reply arrives,
 * payTime. queryOrder then polls every 3 s, falling back to client_sn when it has no transaction
 * id and giving up 60 s after payTime.
 */
package com.evvitor.aibaopos.paysdk.yzzf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.YzzfRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.XmlUtil;
import com.evvitor.baselibrary.util.IPUtil;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YzzfSdk extends SimpleSdk {
    /**
     * Secret appended as "&key=" to every signature string; taken from the config's remark2
     * column.
     */
    private String PARTER_KEY; //商户号秘钥
    private String MCH_ID;    //商户号

    /**
     * Time of the first pay reply, in epoch milliseconds; queryOrder's 60 s polling limit is
     * measured from here.
     */
    private long payTime;

    public YzzfSdk(Context context) {
        super(context);
        // Loads the store's pay config row for "YZZF" (from getPayType) and copies the merchant id
        // and key into the fields before any request can be built.
        this.wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        if (wp_store_payconfig != null) {
            Log.e("initPayConfig", "mchId:" + wp_store_payconfig.getMchId());
            PARTER_KEY = wp_store_payconfig.getRemark2();
            MCH_ID = wp_store_payconfig.getMchId();
        } else {
            PARTER_KEY = "";
            MCH_ID = "";
        }
    }

    @Override
    public void pay(String money, String authcode) {
        super.pay(money, authcode);
        // Rejects an empty auth code or a non-positive amount before any network call, e.g. money
        // "0" fails here. A non-numeric money string makes parseDouble throw instead.
        if (TextUtils.isEmpty(authcode) || Double.parseDouble(money) <= 0)
            payFail("支付金额必须大于0");
        else {
            // A fresh serial per payment, used as both out_trade_no and nonce_str; queryOrder
            // later reuses it when it has no transaction id.
            client_sn = getClient_Sn();
            String mch_create_ip = IPUtil.getHostIp(); // 终端ip
            String body = "爱宝收银";//商品描述
            String channel_name = "swiftpay";
            String charset = "UTF-8";         //字符集
            String out_trade_no = client_sn; //外部订单号
            String service = "unified.trade.micropay";     //服务名称
            String sign_type = "MD5";         //签名方式
            // The amount string is sent exactly as given, so the XML and the signed string always
            // carry the same text, e.g. "0.01".
            String total_fee = money;         //订单金额
            String version = "2.0";           //版本号

            String paras = "<xml>" + "<auth_code>" + authcode + "</auth_code>" +
                    "<body>" + body + "</body>" +
                    "<channel_name>" + channel_name + "</channel_name>" +
                    "<charset>" + charset + "</charset>" +
                    "<mch_create_ip>" + mch_create_ip + "</mch_create_ip>" +
                    "<mch_id>" + MCH_ID + "</mch_id>" +
                    "<nonce_str>" + client_sn + "</nonce_str>" +
                    "<out_trade_no>" + out_trade_no + "</out_trade_no>" +
                    "<service>" + service + "</service>" +
                    "<sign_type>" + sign_type + "</sign_type>" +
                    "<total_fee>" + total_fee + "</total_fee>" +
                    "<version>" + version + "</version>";
            // If signing throws, the sign element is left out but the request is still sent.
            try {
                // Lists the same fields as the XML in ascending name order with identical values.
                // A field added to one must be added to the other, in its sorted place. The
                // version is written as a literal here and must stay equal to the version
                // variable.
                String signTarget = "auth_code=" + authcode + "&body=" + body + "&channel_name=" + channel_name + "&charset=" + charset
                        + "&mch_create_ip=" + mch_create_ip + "&mch_id=" + MCH_ID + "&nonce_str=" + client_sn
                        + "&out_trade_no=" + out_trade_no + "&service=" + service + "&sign_type=" + sign_type
                        + "&total_fee=" + total_fee + "&version=2.0";
                // E.g. the signed input ends "...&total_fee=0.01&version=2.0&key=" followed by the
                // key, and the MD5 result becomes the sign element.
                String sign = MD5Utils.encode(signTarget + "&key=" + PARTER_KEY);
                paras += "<sign>" + sign + "</sign>";
            } catch (Exception e) {
                e.printStackTrace();
            }
            paras += "</xml>";
            YzzfRequest.request(paras, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    payFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so the text is kept in res for parsing.
                    String res = response.body().string();
                    payTime = System.currentTimeMillis();
                    // 解析xml
                    Map<String, String> map;
                    try {
                        map = XmlUtil.xmlToMap(res, "UTF-8");
                        // Branches are checked in order. Any err_code fails at once. result_code
                        // "0" without need_query "Y" succeeds with the gateway's out_trade_no and
                        // transaction_id. need_query "Y" starts polling. Anything else fails with
                        // err_msg. E.g. result_code "0" with need_query "Y" skips the success
                        // branch and polls.
                        if (map.containsKey("err_code"))
                            payFail(map.get("err_msg"));
                        else if ("0".equals(map.get("result_code")) && !"Y".equals(map.get("need_query")))
                            paySuccess(map.get("out_trade_no"), new String[]{map.get("transaction_id")});
                        else if (map.containsKey("need_query") && map.get("need_query").equals("Y")) {
                            /**
                             *  需要查询的时候，延时3秒后在查询
                             */
                            final Map<String, String> finalMap = map;
                            // Waits 3000 ms on the SimpleSdk handler before the first status
                            // query.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The transaction id may be missing from the reply; queryOrder
                                    // then queries by client_sn.
                                    queryOrder(finalMap.get("transaction_id"));
                                }
                            }, 3000);
                        } else payFail(map.get("err_msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed ends the payment as failed, with no
                        // polling.
                        payFail("XML解析异常:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends one refund request with a fresh nonce and reports the result only to listener, which
     * is called without a null check. It neither reads nor changes client_sn or payTime.
     */
    public void refund(String transaction_id, String out_refund_no, String total_fee, String refund_fee, OnYzzfRequestListener listener) {
        String service = "unified.trade.refund";
        String sign_type = "MD5";

        String nonce_str = getClient_Sn();

        String paras = "<xml>" + "<mch_id>" + MCH_ID + "</mch_id>" +
                "<nonce_str>" + nonce_str + "</nonce_str>" +
                "<out_refund_no>" + out_refund_no + "</out_refund_no>" +
                "<refund_fee>" + refund_fee + "</refund_fee>" +
                "<service>" + service + "</service>" +
                "<sign_type>" + sign_type + "</sign_type>" +
                "<total_fee>" + total_fee + "</total_fee>" +
                "<transaction_id>" + transaction_id + "</transaction_id>";
        try {
            String signTarget = "mch_id=" + MCH_ID + "&nonce_str=" + nonce_str +
                    "&out_refund_no=" + out_refund_no + "&refund_fee=" + refund_fee +
                    "&service=" + service + "&sign_type=" + sign_type + "&total_fee=" + total_fee +
                    "&transaction_id=" + transaction_id;
            Log.e("YzzfSdk", "signTarget:" + signTarget);

            String sign = MD5Utils.encode(signTarget + "&key=" + PARTER_KEY);
            Log.e("YzzfSdk", "sign:" + sign);
            paras += "<sign>" + sign + "</sign>";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YzzfSdk", "签名异常:" + e.getMessage());
        }
        paras += "</xml>";
        Log.e("YzzfSdk", "paras:" + JSONObject.toJSONString(paras));
        YzzfRequest.request(paras, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("YzzfRequest", "onFailure:" + e.getMessage());
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // 解析xml
                Map<String, String> map;
                try {
                    map = XmlUtil.xmlToMap(res, "UTF-8");
                    // Success needs result_code "0". Otherwise a present, non-"0" code reports
                    // message, e.g. code "1" with message "x" gives onFailure("x"). Every other
                    // case reports err_msg, which may be null.
                    if (map.containsKey("result_code") && map.get("result_code").equals("0")) {
                        listener.onSuccess(res);
                    } else if (map.containsKey("code") && !map.get("code").equals("0"))
                        listener.onFailure(map.get("message"));
                    else listener.onFailure(map.get("err_msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("YzzfRequest", "XML解析异常:" + e.getMessage());
                    listener.onFailure("XML解析异常:" + e.getMessage());
                }
                Log.e("YzzfRequest", "onResponse:" + res);
            }
        });
    }

    /**
     * 订单查询
     */
    public void queryOrder(String transaction_id) {
        // Ends polling once 60 000 ms have passed since payTime. E.g. a call made 61 s after the
        // pay reply fails immediately. If payTime was never set it is 0, so the check always
        // fails.
        if (System.currentTimeMillis() - payTime > 1000 * 60) {
            payFail("支付超时！");
            return;
        }
        // 随机字符串
        String nonce_str = getClient_Sn();
        String service = "unified.trade.query";
        String sign_type = "MD5";

        // An empty or null transaction id switches the query to out_trade_no = client_sn from the
        // last pay; exactly one of the two id fields is sent.
        boolean byOutTradeNo = TextUtils.isEmpty(transaction_id);
        String paras = "<xml>" + "<mch_id>" + MCH_ID + "</mch_id>" +
                "<nonce_str>" + nonce_str + "</nonce_str>" +
                (byOutTradeNo ? "<out_trade_no>" + client_sn + "</out_trade_no>" : "") +
                "<service>" + service + "</service>" +
                "<sign_type>" + sign_type + "</sign_type>" +
                (byOutTradeNo ? "" : "<transaction_id>" + transaction_id + "</transaction_id>");
        try {
            // The same conditionals keep the signed string matching the XML and in name order.
            String signTarget = "mch_id=" + MCH_ID + "&nonce_str=" + nonce_str +
                    (byOutTradeNo ? "&out_trade_no=" + client_sn : "") +
                    "&service=" + service + "&sign_type=" + sign_type +
                    (byOutTradeNo ? "" : "&transaction_id=" + transaction_id);
            Log.e("YzzfSdk", "signTarget:" + signTarget);

            String sign = MD5Utils.encode(signTarget + "&key=" + PARTER_KEY);
            Log.e("YzzfSdk", "sign:" + sign);
            paras += "<sign>" + sign + "</sign>";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YzzfSdk", "签名异常:" + e.getMessage());
        }
        paras += "</xml>";
        Log.e("YzzfSdk", "paras:" + JSONObject.toJSONString(paras));

        YzzfRequest.request(paras, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("YzzfRequest", "onFailure:" + e.getMessage());
                // Network failures retry every 3 s, relying on the 60 s check above to stop the
                // loop.
                handler.postDelayed(() -> queryOrder(transaction_id), 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // 解析xml
                Map<String, String> map;
                try {
                    map = XmlUtil.xmlToMap(res, "UTF-8");
                    String tradeState = map.get("trade_state");
                    // Success needs both result_code "0" and trade_state "SUCCESS"; either alone
                    // keeps polling.
                    if ("0".equals(map.get("result_code")) && "SUCCESS".equals(tradeState))
                        paySuccess(map.get("out_trade_no"), new String[]{map.get("transaction_id")});
                    else if ("CLOSED".equals(tradeState) || "PAYERROR".equals(tradeState) || "REVOKED".equals(tradeState))
                        payFail("支付失败:" + tradeState);
                    else {
                        final Map<String, String> finalMap = map;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String id = finalMap.get("transaction_id");
                                // Prefers the transaction id from the latest reply and keeps the
                                // previous one if the reply lacks it. E.g. a first query by
                                // out_trade_no that returns "T1" is followed by a query by "T1".
                                queryOrder(TextUtils.isEmpty(id) ? transaction_id : id);
                            }
                        }, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("YzzfRequest", "XML解析异常:" + e.getMessage());
                    // A parse failure stops polling and fails the payment.
                    payFail("XML解析异常:" + e.getMessage());
                }
                Log.e("YzzfRequest", "onResponse:" + res);
            }
        });
    }

    /**
     * Asks once for a refund's status by refund_id and transaction_id, reporting the raw reply to
     * listener when result_code is "0".
     */
    private void refundQuery(String transaction_id, String refund_id, OnYzzfRequestListener listener) {
        // 随机字符串
        String nonce_str = getClient_Sn();
        String service = "unified.trade.refundquery";
        String sign_type = "MD5";

        String paras = "<xml>" + "<mch_id>" + MCH_ID + "</mch_id>" +
                "<nonce_str>" + nonce_str + "</nonce_str>" +
                "<refund_id>" + refund_id + "</refund_id>" +
                "<service>" + service + "</service>" +
                "<sign_type>" + sign_type + "</sign_type>" +
                "<transaction_id>" + transaction_id + "</transaction_id>";
        try {
            String signTarget = "mch_id=" + MCH_ID + "&nonce_str=" + nonce_str + "&refund_id=" + refund_id +
                    "&service=" + service + "&sign_type=" + sign_type +
                    "&transaction_id=" + transaction_id;
            Log.e("YzzfSdk", "signTarget:" + signTarget);

            String sign = MD5Utils.encode(signTarget + "&key=" + PARTER_KEY);
            Log.e("YzzfSdk", "sign:" + sign);
            paras += "<sign>" + sign + "</sign>";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YzzfSdk", "签名异常:" + e.getMessage());
        }
        paras += "</xml>";
        Log.e("YzzfSdk", "paras:" + JSONObject.toJSONString(paras));

        YzzfRequest.request(paras, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("YzzfRequest", "onFailure:" + e.getMessage());
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // 解析xml
                Map<String, String> map;
                try {
                    map = XmlUtil.xmlToMap(res, "UTF-8");
                    // If result_code is absent, get returns null and equals throws. The catch
                    // below reports that as the parse-error message.
                    if (map.get("result_code").equals("0"))
                        listener.onSuccess(res);
                    else {
                        listener.onFailure(map.get("err_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("YzzfRequest", "XML解析异常:" + e.getMessage());
                    listener.onFailure("XML解析异常:" + e.getMessage());
                }
                Log.e("YzzfRequest", "onResponse:" + res);
            }
        });
    }

    @Override
    public void query() {

    }

    @Override
    protected String getPayType() {
        // The key the constructor uses to look up this gateway's config row.
        return "YZZF";
    }

    /**
     * Callback for refund and refundQuery. onSuccess receives the raw XML reply text, and
     * onFailure a message, which may be null.
     */
    public interface OnYzzfRequestListener {
        void onSuccess(String res);

        void onFailure(String msg);
    }
}
