/*
 * Holds per-request URL parameters in a map, plus static header values that every request in the
 * process shares once they are set.
 */
package com.dorbenor.netlibrary.okhttp.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数，以及各请求共用的头信息（登录后设置）
 */
public class RequestParams {

    /**
     * 请求头 Authorization 的值："Basic " + BaseToken 或 "Bearer " + Access_token
     */
    public static String Authorization = "";
    /**
     * 取 token 时用的客户端凭据（Base64），需按服务端配置填写
     */
    public static String BaseToken = "YOUR_BASE_TOKEN";
    public static String Access_token = "";
    public static String StoreSysCode = "";
    public static String channel = "";
    public static String operator = "";
    public static String sysname = "";

    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException, which is why put
     * filters them out. Putting an existing key replaces its value.
     */
    public ConcurrentHashMap<String, Object> urlParams = new ConcurrentHashMap<>();

    public RequestParams() {
    }

    /**
     * 值为 null 时不加入
     */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * 固定长度的随机数字串
     */
    public static String getFixLengthString(int strLength) {
        // Delegates unchanged to CommonRequest.getFixLengthString.
        return CommonRequest.getFixLengthString(strLength);
    }
}
