/*
 * Carries a sign-in reply: resultCode, resultMessage and batchNo, each a String set by name with
 * no checks.
 */
package com.evvitor.aibaopos.paysdk.ns;

/**
 * 签到应答，Gson 按字段名填充
 */
public class SignInResultBean {

    private String resultCode;
    private String resultMessage;
    private String batchNo;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
