/*
 * Builds signed query strings for CJ gateway requests. Each builder starts from buildBaseReqInfo,
 * adds its business fields to the same TreeMap and passes it to buildBaseReqString, which joins
 * the sorted pairs and appends an MD5 signature keyed with Const.APP_SECRET.
 */
package com.evvitor.aibaopos.paysdk.cj;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.baselibrary.util.MD5Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

    /**
     * TreeMap keeps keys in ascending order, which fixes the order of the signed string; a fresh
     * nonce_str gives each request a different signature.
     */
    private static TreeMap<String, Object> buildBaseReqInfo() {

        TreeMap<String, Object> params = new TreeMap<>();

        params.put("appid", Const.APP_ID);
        params.put("nonce_str", SqlUtils.getUUID());
        params.put("version", Const.VER);
        params.put("mchno", Const.MCH_NO);

        return params;
    }

    private static String buildBaseReqString(TreeMap params, String baseUrl, String requestAddress) {
        // Values are joined by string concatenation, so a null value appears as "null"; keys
        // follow TreeMap order, e.g. appid, auth_code, mchno, nonce_str, out_trade_no,
        // total_amount, version for a micropay.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        StringBuffer sbuf = new StringBuffer();

        String str = "";

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sbuf.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        str = sbuf.toString();

        // The signature is the MD5 digest from MD5Utils.getUppercase over the joined pairs plus
        // "appsecret=" and the secret, and the secret itself is not sent; for {a=1, b=2} the input
        // is "a=1&b=2&appsecret=S" and the result "a=1&b=2&sign=<digest>".
        str += "sign=" + MD5Utils.getUppercase(str + "appsecret=" + Const.APP_SECRET);
        System.out.println(str);



        return str;
    }

    /**
     * 被扫支付
     *
     * @param authCode    微信、支付宝的付款码
     * @param outTradeNo  订单号
     * @param totalAmount 订单总金额
     */
    public static String buildReqMicroPay(String authCode, String outTradeNo, String totalAmount) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("auth_code", authCode);
        params.put("out_trade_no", outTradeNo);
        params.put("total_amount", totalAmount);
        return buildBaseReqString(params, Const.URL, Const.PAY_M);
    }

    /**
     * 主扫
     *
     * @param outTradeNo  订单号
     * @param totalAmount 订单总金额
     */

    public static String buildReqQrcodePay(String outTradeNo, Integer totalAmount) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("out_trade_no", outTradeNo);
        // The Integer amount is converted to text so every map value is a string.
        params.put("total_amount", totalAmount.toString());
        return buildBaseReqString(params, Const.URL, Const.PAY_S);
    }

    /**
     * 退款
     *
     * @param outRefundNo 退款订单号
     * @param tradeId     微信、支付宝返回的交易号
     * @param outTradeNo  原单订单号
     * @param refundFee   退款金额
     */
    public static String buildReqRefund(String outRefundNo, String tradeId, String outTradeNo, Integer refundFee) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("out_refund_no", outRefundNo);
        params.put("trade_id", tradeId);
        params.put("out_trade_no", outTradeNo);
        params.put("refund_fee", refundFee.toString());
        return buildBaseReqString(params, Const.URL, Const.PAY_REFUND);
    }

    /**
     * 刷新
     *
     * @param outTradeNo 订单号
     */
    public static String buildReqRefresh(String outTradeNo, String tradeId) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("out_trade_no", outTradeNo);
        return buildBaseReqString(params, Const.URL, Const.PAY_REFRESH);
    }

    /**
     * 退款查询
     *
     * @param outTradeNo 订单号
     * @param tradeId    交易号
     */
    public static String buildReqBillRefund(String outTradeNo, String tradeId) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("out_trade_no", outTradeNo);
        params.put("trade_id", tradeId);
        return buildBaseReqString(params, Const.URL, Const.PAY_BILLREFUND);
    }

    /**
     * 对账单查询
     */
    public static String buildReqBillOrder(String billDate) {
        TreeMap<String, Object> params = buildBaseReqInfo();
        // 业务数据
        params.put("bill_date", billDate);
        // bill_date is sent exactly as given; no format is applied here.
        return buildBaseReqString(params, Const.URL, Const.PAY_BILLORDER);
    }

}
