/*
 * Runs an auth-code payment for a sub-merchant account through WxPayRequest, then polls the order
 * until it settles. The constructor loads the store's config for pay type "WX" and copies its app
 * id, merchant id, sub-merchant id and signing key into fields that every request builder reuses.
 * pay checks its input, records payTime and sends a signed XML pay request. Once return_code is
 * SUCCESS, it hands the order number to queryOrderInfo, which schedules itself again every 3
 * seconds until the trade state reads success or cancel, or until 60 seconds have passed since
 * payTime. Each request is signed the same way: an MD5 over key-ordered key=value pairs with the
 * key appended.
 */
package com.evvitor.aibaopos.paysdk.wx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvitor.aibaopos.http.WxPayRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.IPUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The credential fields below are filled once by initPayConfig and read by all three request
 * builders; they stay null when no config row is found.
 */
public class WXSdk extends SimpleSdk {

    private String sub_mch_id;
    private String APPID;
    private String signKey;
    private String MCH_ID;

    /**
     * Set by pay just before the pay request is sent; queryOrderInfo compares the clock against it
     * to enforce the 60-second polling limit.
     */
    private long payTime;

    public WXSdk(Context context) {
        super(context);
        // Reads the config row for getPayType() ("WX") into the inherited wp_store_payconfig field
        // before copying its values; with no row, initPayConfig leaves every credential null.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if(payConfig!= null){
            APPID = payConfig.getAppid();
            signKey = payConfig.getSignKey();
            MCH_ID = payConfig.getMchId();
            // The store's pay number becomes sub_mch_id, which pay requires to be non-empty before
            // anything is sent.
            sub_mch_id = payConfig.getPayStoreNo();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("storeId", C.StoreId);
    }

    @Override
    public void pay(String orderAmt, String authCode) {
        super.pay(orderAmt, authCode);
        Logger.i("服务商微信支付");
        // An empty auth code or an amount such as "0" or "-1" ends here with payFail; a
        // non-numeric amount makes parseDouble throw NumberFormatException before any request is
        // built.
        if(TextUtils.isEmpty(authCode) || Double.parseDouble(orderAmt) <= 0){
            payFail("支付金额必须大于0");
            return;
        }
        // Catches a missing config: when initPayConfig got null, sub_mch_id stays null, and
        // isEmpty(null) is true.
        if(TextUtils.isEmpty(sub_mch_id)){
            payFail("子商户号不能为空");
            return;
        }
        // client_sn becomes out_trade_no for this sale and is later passed to the poller and to
        // paySuccess, so it must be set before the request goes out.
        client_sn = getClient_Sn();

        // Start of the 60-second window that queryOrderInfo checks on every poll.
        payTime = System.currentTimeMillis();
        String IP = IPUtil.getHostIp();
        // The current millisecond count, written as decimal text, serves as the nonce.
        String nonceStr = System.currentTimeMillis() + "";
        StringBuffer stringA = new StringBuffer();

        // Pairs are appended in ascending key order, from appid through total_fee, joined by &.
        // Every field placed in the XML below also appears here, so a new field must be added in
        // both places, in its sorted slot.
        stringA.append("appid=").append(APPID).append("&");
        stringA.append("auth_code=").append(authCode).append("&");
        stringA.append("body=").append("微信支付").append("&");
        stringA.append("mch_id=").append(MCH_ID).append("&");
        stringA.append("nonce_str=").append(nonceStr).append("&");
        stringA.append("out_trade_no=").append(client_sn).append("&");
        stringA.append("spbill_create_ip=").append(IP).append("&");
        stringA.append("sub_mch_id=").append(sub_mch_id).append("&");
        //先进行签名，签名，写入标签
        stringA.append("total_fee=").append(orderAmt);
        // The signing key is appended as &key=..., and MD5Utils.encode hashes the whole string;
        // the upper-cased result is the value placed in <sign>.
        String stringSignTemp = stringA.toString() + "&key=" + signKey;//注：key为商户平台设置的密钥key
        String signValue = MD5Utils.encode(stringSignTemp).toUpperCase();

        // The XML carries the same values that went into the signature, plus the sign itself.
        String xml =
                "<xml>\n" +
                        "   <appid>" + APPID + "</appid>\n" +
                        "   <auth_code>" + authCode + "</auth_code>\n" +
                        "   <body>微信支付</body>\n" +
                        "   <mch_id>" + MCH_ID + "</mch_id>\n" +
                        "   <nonce_str>" + nonceStr + "</nonce_str>\n" +
                        "   <out_trade_no>" + client_sn + "</out_trade_no>\n" +
                        "   <spbill_create_ip>" + IP + "</spbill_create_ip>\n" +
                        "   <sub_mch_id>" + sub_mch_id + "</sub_mch_id>\n" +
                        "   <total_fee>" + orderAmt + "</total_fee>\n" +
                        "   <sign>" + signValue + "</sign>\n" +
                        "</xml>";
        WxPayRequest.pay(xml, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error ends the sale at once, and no polling starts.
                payFail(e.getMessage());
                Log.e("WXSdk", "onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("WXSdk", "onResponse:" + responseStr);
                // The return code is cut out by string search. "<return_code><![CDATA[" is 22
                // characters, so start_pos + 22 lands on the first letter:
                // "<return_code><![CDATA[SUCCESS]]></return_code>" yields "SUCCESS". The response
                // must contain both markers.
                int start_pos = responseStr.indexOf("<return_code><![CDATA[");
                int end_pos = responseStr.indexOf("]]></return_code>");
                String return_code = responseStr.substring(start_pos + 22, end_pos);

                if (return_code.equals("SUCCESS")) {
                    // SUCCESS only means the request was accepted; the trade result comes from
                    // polling, which starts here.
                    queryOrderInfo(client_sn);
                } else {
                    int start = responseStr.indexOf("<return_msg><![CDATA[");
                    int end = responseStr.indexOf("]]></return_msg>");
                    // The same cut is made for return_msg, whose opening marker is 21 characters
                    // long.
                    String return_msg = responseStr.substring(start + 21, end);
                    payFail(return_msg);
                }
            }
        });
    }

    /**
     * 轮询订单状态，直到支付成功、失败或超时
     * @param client_sn
     */
    private void queryOrderInfo(String client_sn) {
        long cTime = System.currentTimeMillis();
        // Checked on every poll: once 60 * 1000 = 60000 ms have passed since payTime, the poll
        // reports a timeout instead of querying. With 3-second gaps, that allows about 20 polls.
        if(cTime - payTime > 60 * 1000){
            payFail("支付超时！");
            return;
        }
        // Each poll builds a fresh nonce and signature; the signed pairs again run in ascending
        // key order and match the XML fields.
        String nonceStr = System.currentTimeMillis() + "";
        StringBuffer stringA = new StringBuffer();

        stringA.append("appid=").append(APPID).append("&");
        stringA.append("mch_id=").append(MCH_ID).append("&");
        stringA.append("nonce_str=").append(nonceStr).append("&");
        stringA.append("out_trade_no=").append(client_sn).append("&");
        stringA.append("sub_mch_id=").append(sub_mch_id);
        //先进行签名，签名，写入标签
        String stringSignTemp = stringA.toString() + "&key=" + signKey;//注：key为商户平台设置的密钥key
        String signValue = MD5Utils.encode(stringSignTemp).toUpperCase();

        String xml =  "<xml>\n" +
                "   <appid>" + APPID + "</appid>\n" +
                "   <mch_id>" + MCH_ID + "</mch_id>\n" +
                "   <nonce_str>" + nonceStr + "</nonce_str>\n" +
                "   <out_trade_no>" + client_sn + "</out_trade_no>\n" +
                "   <sub_mch_id>" + sub_mch_id + "</sub_mch_id>\n" +
                "   <sign>" + signValue + "</sign>\n" +
                "</xml>";
        WxPayRequest.query(xml, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error is not final; the same order is queried again after 3000 ms,
                // still bounded by the 60-second check.
                handler.postDelayed(() -> queryOrderInfo(client_sn), 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("WXSDK-Query", "onResponse" + responseStr);
                int start_pos = responseStr.indexOf("<return_code><![CDATA[");
                int end_pos = responseStr.indexOf("]]></return_code>");
                // The "<trade_state_desc><![CDATA[" marker is 27 characters long, hence trade_pos
                // + 27. A missing tag leaves -1, which sends the flow to the retry branch.
                int trade_pos = responseStr.indexOf("<trade_state_desc><![CDATA[");
                int trade_end_pos = responseStr.indexOf("]]></trade_state_desc>");
                int key_pos = responseStr.indexOf("<return_msg><![CDATA[");
                int key_end_pos = responseStr.indexOf("]]></return_msg>");

                String return_code = responseStr.substring(start_pos + 22, end_pos);
                String trade_state_desc = "";
                if (return_code.equals("SUCCESS") && trade_pos >= 0 && trade_end_pos >= 0) {
                    trade_state_desc = responseStr.substring(trade_pos + 27, trade_end_pos);
                    // The outcome depends on the exact description text: the success text calls
                    // paySuccess, the cancel-order text calls payFail, and any other text polls
                    // again in 3000 ms.
                    if (trade_state_desc.equals("支付成功")) {
                        paySuccess(client_sn);
                    } else if (trade_state_desc.equals("支付失败，请撤销订单")) {
                        payFail("支付失败,用户取消支付");
                    } else {
                        handler.postDelayed(() -> queryOrderInfo(client_sn), 3000);
                    }
                } else {
                    // A non-SUCCESS return code, or a reply without trade_state_desc, counts as
                    // not yet settled and is retried.
                    handler.postDelayed(() -> queryOrderInfo(client_sn), 3000);
                }

            }
        });
    }

    /**
     * Builds a signed refund request for out_trade_no with a new out_refund_no from getClient_Sn;
     * the signed pairs stay in ascending key order and the XML mirrors them. A transport error
     * goes to payFail, and a reply is only logged.
     */
    private void refund(String out_trade_no, int total_fee, int refund_fee, final OnWXRequestListener listener) {
        String nonceStr = System.currentTimeMillis() + "";
        String out_refund_no = getClient_Sn();
        StringBuffer stringA = new StringBuffer();

        stringA.append("appid=").append(APPID).append("&");
        stringA.append("mch_id=").append(MCH_ID).append("&");
        stringA.append("nonce_str=").append(nonceStr).append("&");
        stringA.append("out_refund_no=").append(out_refund_no).append("&");
        stringA.append("out_trade_no=").append(out_trade_no).append("&");
        stringA.append("refund_fee=").append(refund_fee).append("&");
        stringA.append("sub_mch_id=").append(sub_mch_id).append("&");
        stringA.append("total_fee=").append(total_fee);
        //先进行签名，签名，写入标签
        String stringSignTemp = stringA.toString() + "&key=" + signKey;//注：key为商户平台设置的密钥key
        String signValue = MD5Utils.encode(stringSignTemp).toUpperCase();

        String xml = "<xml>\n" +
                "   <appid>" + APPID + "</appid>\n" +
                "   <mch_id>" + MCH_ID + "</mch_id>\n" +
                "   <nonce_str>" + nonceStr + "</nonce_str>\n" +
                "   <out_refund_no>" + out_refund_no + "</out_refund_no>\n" +
                "   <out_trade_no>" + out_trade_no + "</out_trade_no>\n" +
                "   <refund_fee>" + refund_fee + "</refund_fee>\n" +
                "   <sub_mch_id>" + sub_mch_id + "</sub_mch_id>\n" +
                "   <total_fee>" + total_fee + "</total_fee>\n" +
                "   <sign>" + signValue + "</sign>\n" +
                "</xml>";
        WxPayRequest.refund(xml, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();

                Log.e("WXSDK-Query", "onResponse" + responseStr);
            }
        });
    }

    @Override
    protected String getPayType() {
        // Key the constructor uses to pick this SDK's config row.
        return "WX";
    }

    @Override
    public void query() {

    }

    /**
     * Two-outcome callback, either success with data or failure with a message; refund takes one
     * as a parameter.
     */
    public interface OnWXRequestListener{
        void onSuccess(String data);
        void onFailure(String msg);
    }

}
