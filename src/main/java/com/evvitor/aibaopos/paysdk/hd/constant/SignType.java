package com.evvitor.aibaopos.paysdk.hd.constant;

/**
 * 签名方式，名称即请求头 X-Sign-Type 的取值
 */
public enum SignType {
    MD5,
    HMAC_SHA256
}
