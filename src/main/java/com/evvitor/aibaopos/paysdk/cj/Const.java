/*
 * Holds the CJ gateway settings: base URLs built through UrlUtil.gateway, API path suffixes, the
 * protocol version, and the mutable credentials that CjSdk.initPayConfig writes and Utils reads
 * when it builds and signs requests.
 */
package com.evvitor.aibaopos.paysdk.cj;

import com.evvitor.aibaopos.utils.UrlUtil;

public class Const {
    //测试地址
    public final static String URL_TEST = UrlUtil.gateway("https://test.unipay.chuangjiangx.com");
    //生产地址
    public final static String URL = UrlUtil.gateway("https://open.jubeer.com");
    /**
     * Null until set; an unset value enters requests as the text "null" through string
     * concatenation.
     */
    public static String APP_ID;
    public static String MCH_NO;
    public static String APP_SECRET;
    final static String VER = "V2.0";//版本号

    /***
     * 被扫支付
     */
    public final static String PAY_M = "/micropay";
    /***
     * 主扫支付
     */
    public final static String PAY_S = "/qrcodepay";
    /***
     * 退款
     */
    public final static String PAY_REFUND = "/refund";
    /***
     * 刷新接口
     */
    public final static String PAY_REFRESH = "/refresh";
    /**
     * 退款查询
     */
    public final static String PAY_BILLREFUND = "/bill-refund";
    /**
     * 对账单查询
     */
    public final static String PAY_BILLORDER = "/bill-order";


}
