/*
 * Row of a member top-up ledger, recording for each entry the store, POS, member, transaction,
 * payment method, related repayment and handover. Every field is private with a plain getter and
 * setter. Nothing is derived, checked or defaulted, so all Strings start null and TransAmt starts
 * at 0.0.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 会员-充值流水表
 */
public class POS_CustChargeLedger extends BaseBean {
    /**
     * 门店名称
     */
    private String StoreName;
    /**
     * 门店编码
     */
    private String StoreSysCode;
    //pos机id
    private String PosId;
    //会员交易编号id
    private String TransId;
    //会员交易单据编号
    private String TransNo;
    //会员交易类型
    private String TransType;
    //会员交易名称
    private String TransName;
    //会员交易金额
    private double TransAmt;
    //会员交易时间
    private String TransDate;
    //会员id
    private String CustId;
    //会员名称
    private String CustName;
    //会员编码
    private String CustCode;
    //支付编号id
    private String PayId;
    //支付编号
    private String PayCode;
    //支付名称
    private String PayName;
    //会员手机号
    private String CustMobile;
    //交款单据编号
    private String PayTransNo;
    //还款单号
    private String RepayNo;
    //备注
    private String Remark;
    //创建时间
    private String CreatedTime;
    //创建人
    private String CreatedBy;
    //交班单ID
    private String HandoverId;

    /**
     * StoreName and StoreSysCode are set separately; nothing keeps them consistent with each other
     * or with the StoreId that BaseBean supplies.
     */
    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreSysCode() {
        return StoreSysCode;
    }

    public void setStoreSysCode(String storeSysCode) {
        StoreSysCode = storeSysCode;
    }

    public String getPosId() {
        return PosId;
    }

    public void setPosId(String posId) {
        PosId = posId;
    }

    /**
     * TransId, TransNo, TransType and TransName describe one member transaction but are set
     * independently, so callers must fill them together.
     */
    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getTransNo() {
        return TransNo;
    }

    public void setTransNo(String transNo) {
        TransNo = transNo;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getTransName() {
        return TransName;
    }

    public void setTransName(String transName) {
        TransName = transName;
    }

    public double getTransAmt() {
        return TransAmt;
    }

    /**
     * No sign or range rule is applied here; the amount is kept exactly as passed.
     */
    public void setTransAmt(double transAmt) {
        TransAmt = transAmt;
    }

    public String getTransDate() {
        return TransDate;
    }

    /**
     * Dates and times in this row are plain text; no format is enforced or parsed.
     */
    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getCustId() {
        return CustId;
    }

    /**
     * CustId, CustName, CustCode and CustMobile copy member details into the row when it is
     * written, so later changes to the member do not reach it through this class.
     */
    public void setCustId(String custId) {
        CustId = custId;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getPayId() {
        return PayId;
    }

    /**
     * PayId, PayCode and PayName identify the payment method used; PayTransNo is a separate
     * payment document number.
     */
    public void setPayId(String payId) {
        PayId = payId;
    }

    public String getPayCode() {
        return PayCode;
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getPayTransNo() {
        return PayTransNo;
    }

    public void setPayTransNo(String payTransNo) {
        PayTransNo = payTransNo;
    }

    public String getRepayNo() {
        return RepayNo;
    }

    /**
     * Holds a repayment number; nothing here ties it to TransNo.
     */
    public void setRepayNo(String repayNo) {
        RepayNo = repayNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getHandoverId() {
        return HandoverId;
    }

    /**
     * Links the entry to a shift handover record by id; it stays null until set.
     */
    public void setHandoverId(String handoverId) {
        HandoverId = handoverId;
    }

    public String getCustMobile() {
        return CustMobile;
    }

    public void setCustMobile(String custMobile) {
        CustMobile = custMobile;
    }
}
