/*
 * Checked exception in two forms: a code and message joined as "[code] message", or a message with
 * its cause.
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

/**
 * 签名或验签失败；消息前带 ApiConstants 中的状态码
 */
public class ApiException extends Exception {

    public ApiException(String errCode, String errMsg) {
        super("[" + errCode + "] " + errMsg);
    }

    public ApiException(String errMsg, Throwable cause) {
        super(errMsg, cause);
    }
}
