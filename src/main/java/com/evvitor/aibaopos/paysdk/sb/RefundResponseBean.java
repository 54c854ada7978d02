/*
 * Holds a refund reply's return code, message and signature fields.
 */
package com.evvitor.aibaopos.paysdk.sb;

public class RefundResponseBean {
    private String return_code;
    private String return_msg;//返回信息
    private String key_sign;//签名
}
