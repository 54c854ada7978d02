/*
 * Holds one response from the NS payment-status query, filled by Gson in NsSdk.query from the
 * response JSON. Every field is a String with a plain getter and setter, and toString prints them
 * all for logging.
 */
package com.evvitor.aibaopos.paysdk.ns;

/**
 * Field names match the JSON keys, because Gson maps by field name when no annotations are
 * present.
 */
public class QueryResultBean {

    /**
     * NsSdk does not read resultCode; the outcome depends only on orderStatus.
     */
    private String resultCode;
    private String resultMessage;
    private String terminalNo;
    private String traceNo;
    private String batchNo;
    private String transAmount;
    private String transTime;
    /**
     * Read by neither NsSdk.query nor its callbacks; the query request takes this ID from
     * PaymentResultBean.
     */
    private String cposOrderId;
    /**
     * NsSdk passes this value to paySuccess when orderStatus is "3".
     */
    private String itpOrderId;
    private String chnOrderId;
    /**
     * NsSdk.query branches on this string: "1" or "2" polls again after 3 seconds, "3" succeeds
     * and any other value, including null, fails.
     */
    private String orderStatus;
    private String tradeChannel;
    /**
     * Used as the payFail message for any orderStatus other than "1", "2" or "3".
     */
    private String errorDesc;
    private String outletName;
    private String payUserInfo;
    private String paidTime;
    private String payChannelCharge;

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

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getCposOrderId() {
        return cposOrderId;
    }

    public void setCposOrderId(String cposOrderId) {
        this.cposOrderId = cposOrderId;
    }

    public String getItpOrderId() {
        return itpOrderId;
    }

    public void setItpOrderId(String itpOrderId) {
        this.itpOrderId = itpOrderId;
    }

    public String getChnOrderId() {
        return chnOrderId;
    }

    public void setChnOrderId(String chnOrderId) {
        this.chnOrderId = chnOrderId;
    }

    /**
     * Returns the raw value; NsSdk wraps it in Utils.getContent before comparing it.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    /**
     * May be null; NsSdk wraps it in Utils.getContent before passing it to payFail.
     */
    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getPayUserInfo() {
        return payUserInfo;
    }

    public void setPayUserInfo(String payUserInfo) {
        this.payUserInfo = payUserInfo;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getPayChannelCharge() {
        return payChannelCharge;
    }

    public void setPayChannelCharge(String payChannelCharge) {
        this.payChannelCharge = payChannelCharge;
    }

    /**
     * Quotes each field in single quotes, so a null shows as 'null' rather than being left out.
     */
    @Override
    public String toString() {
        return "QueryResultBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", traceNo='" + traceNo + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", transTime='" + transTime + '\'' +
                ", cposOrderId='" + cposOrderId + '\'' +
                ", itpOrderId='" + itpOrderId + '\'' +
                ", chnOrderId='" + chnOrderId + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", tradeChannel='" + tradeChannel + '\'' +
                ", errorDesc='" + errorDesc + '\'' +
                ", outletName='" + outletName + '\'' +
                ", payUserInfo='" + payUserInfo + '\'' +
                ", paidTime='" + paidTime + '\'' +
                ", payChannelCharge='" + payChannelCharge + '\'' +
                '}';
    }
}
