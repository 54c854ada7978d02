/*
 * Plain holder with a getter and setter for each field and no logic; values are kept exactly as
 * parsed.
 */
package com.evvitor.aibaopos.paysdk.ns;

/**
 * 扣款应答，Gson 按字段名填充；NsSdk 读 orderStatus、itpOrderId、resultMessage，查询时带上 cposOrderId 与 referNo
 */
public class PaymentResultBean {

    /**
     * Every field is a String and stays null when the reply lacks that key, so readers must handle
     * null before comparing status or using the ids.
     */
    private String resultCode;
    private String resultMessage;
    private String orderStatus;
    private String itpOrderId;
    private String cposOrderId;
    private String referNo;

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getItpOrderId() {
        return itpOrderId;
    }

    public void setItpOrderId(String itpOrderId) {
        this.itpOrderId = itpOrderId;
    }
    public String getCposOrderId() {
        return cposOrderId;
    }

    public void setCposOrderId(String cposOrderId) {
        this.cposOrderId = cposOrderId;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }
}
