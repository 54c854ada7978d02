/*
 * Holds root server addresses; each getter passes its fixed address through UrlUtil.gateway and
 * returns that result on every call.
 */
package com.evvitor.aibaopos.http.constant;

import com.evvitor.aibaopos.utils.UrlUtil;

public class HttpConstant {

    /**
     * 调试版地址
     */
    private static final String DEBUG_URL = "http://203.0.113.19:10013/";

    public static String getRootURL() {
        return UrlUtil.gateway("http://i.pos-cloud.example:10011/");
    }

    public static String getRootURLSXF() {
        return UrlUtil.gateway("https://icm-management.suixingpay.com/");
    }
}
