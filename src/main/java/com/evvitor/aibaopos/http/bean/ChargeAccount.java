/*
 * Plain serializable record of one charge transaction for a customer. It holds identifiers for the
 * transaction, store and customer, a status string, six money amounts as doubles, and four date or
 * text fields. It has only getters and setters.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 会员赊账单
 */
public class ChargeAccount implements java.io.Serializable {
    /**
     * transId and transNo are separate strings. Nothing here links them or checks that either is
     * set.
     */
    private String transId;
    private String transNo;
    private String storeId;
    private String storeName;
    /**
     * The customer's id, code, name and mobile are copied into this record as strings. They keep
     * the values they had when the record was filled and do not follow later changes to the
     * customer.
     */
    private String custId;
    private String custCode;
    private String custName;
    private String custMobile;
    private String transName;
    /**
     * Status is a free string, and no set of allowed values is enforced here.
     */
    private String transStatus;
    /**
     * The amounts default to 0.0 and are stored as given. No method relates ttlAmt, alreadyPayAmt,
     * alreadyDiscount and needAmt, so callers must work out any balance themselves.
     */
    private double ttlAmt;
    private double alreadyPayAmt;
    private double alreadyDiscount;
    private double needAmt;
    /**
     * partRepay and repayDiscount are likewise held without checks. Setting either one does not
     * change needAmt.
     */
    private double partRepay;
    private double repayDiscount;
    /**
     * Dates and times are kept as strings and never parsed here, so their format is whatever the
     * sender used.
     */
    private String payDate;
    private String payInfo;
    private String createdTime;
    private String lastUpdateTime;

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

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * Returns the stored total unchanged. As a primitive double it is never null, only 0.0 when
     * unset.
     */
    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public double getAlreadyPayAmt() {
        return alreadyPayAmt;
    }

    public void setAlreadyPayAmt(double alreadyPayAmt) {
        this.alreadyPayAmt = alreadyPayAmt;
    }

    public double getAlreadyDiscount() {
        return alreadyDiscount;
    }

    public void setAlreadyDiscount(double alreadyDiscount) {
        this.alreadyDiscount = alreadyDiscount;
    }

    public double getNeedAmt() {
        return needAmt;
    }

    public void setNeedAmt(double needAmt) {
        this.needAmt = needAmt;
    }

    public double getPartRepay() {
        return partRepay;
    }

    public void setPartRepay(double partRepay) {
        this.partRepay = partRepay;
    }

    public double getRepayDiscount() {
        return repayDiscount;
    }

    public void setRepayDiscount(double repayDiscount) {
        this.repayDiscount = repayDiscount;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
