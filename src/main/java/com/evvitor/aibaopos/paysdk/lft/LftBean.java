/*
 * Holds an lft pay or query reply, filled by field name: code and msg, subCode and subMsg, plus
 * orderStatus and outTransactionId.
 */
package com.evvitor.aibaopos.paysdk.lft;

/**
 * LftSdk 支付与查询的应答，Gson 按字段名填充
 */
public class LftBean {

    /**
     * All fields are Strings, so codes must be compared as strings, and any key missing from the
     * reply leaves its field null.
     */
    private String code;
    private String msg;
    private String subCode;
    private String subMsg;
    private String orderStatus;
    private String outTransactionId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOutTransactionId() {
        return outTransactionId;
    }

    public void setOutTransactionId(String outTransactionId) {
        this.outTransactionId = outTransactionId;
    }
}
