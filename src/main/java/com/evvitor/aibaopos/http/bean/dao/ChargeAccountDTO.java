/*
 * Request body for submitting a credit-sale bill: one flat Serializable holder for the POS and
 * store, the transaction id, number and date, the total quantity and amount, the customer, the
 * payment method, the handover and the creator. It has no logic; the caller sets every value, and
 * none is checked or defaulted here.
 */
package com.evvitor.aibaopos.http.bean.dao;

/**
 * 提交赊账单
 */
public class ChargeAccountDTO implements java.io.Serializable {
    private String posId;
    private String storeId;
    private String storeName;
    private String transId;
    private String transNo;
    /**
     * Transaction date as text; its format is whatever the caller puts in.
     */
    private String transDate;
    /**
     * Totals are doubles that default to 0.0 when never set. ttlQty allows fractional quantities
     * such as 1.25, and ttlAmt can carry binary rounding, so round before comparing amounts.
     */
    private double ttlQty;
    private double ttlAmt;
    /**
     * The customer is given in three forms plus a mobile number; nothing here ties custId,
     * custCode and custName together.
     */
    private String custId;
    private String custCode;
    private String custName;
    private String custMobile;
    /**
     * The payment method is given by id, code and name, each set independently.
     */
    private String payId;
    private String payCode;
    private String payName;
    /**
     * Id of the handover the bill is recorded under, as text.
     */
    private String handoverId;
    /**
     * Creation time and creator are plain text set by the caller, not stamped here.
     */
    private String createdTime;
    private String createdBy;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public double getTtlQty() {
        return ttlQty;
    }

    public void setTtlQty(double ttlQty) {
        this.ttlQty = ttlQty;
    }

    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getHandoverId() {
        return handoverId;
    }

    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
