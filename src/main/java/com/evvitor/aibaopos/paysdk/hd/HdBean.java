/*
 * Holds an hd pay or query reply, filled by field name when the reply is parsed; each field has a
 * plain getter and setter, and nothing is checked or converted.
 */
package com.evvitor.aibaopos.paysdk.hd;

/**
 * HdSdk 支付与查询的应答，Gson 按字段名填充
 */
public class HdBean {

    /**
     * All fields are Strings and stay null when the reply omits that key, so readers must handle
     * null before comparing codes.
     */
    private String resultCode;
    private String tradeStatus;
    private String outOrderNo;
    private String errorCode;
    private String errorDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
