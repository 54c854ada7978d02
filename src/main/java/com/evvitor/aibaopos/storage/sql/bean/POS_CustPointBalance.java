/*
 * Per-member balance row keeping cumulative points, the recharge total, the deposit, and gift and
 * refund amounts split between the current year and other years, plus a sync flag. All members are
 * plain getters and setters. The amount fields start at 0 and the String fields start null.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 会员积分余额表
 */
public class POS_CustPointBalance extends BaseBean {

    //会员id
    private String CustId;
    //累计积分
    private int TTLPoints;
    //累计充值
    private double TTLRecharge;
    //押金余额
    private double foregiftAmt = 0;
    //当年赠送金额
    private double ttlFreeAmt = 0;
    //其他年赠送金额
    private double allFreeAmt = 0;
    //当年充值退款
    private double ttlOrgCzAmt = 0;
    //其他年充值退款
    private double allOrgCzAmt = 0;
    /**
     * Timestamps are text, with no format enforced here.
     */
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    //是否同步
    private String IsSyn;

    public String getCustId() {
        return CustId;
    }

    public void setCustId(String custId) {
        CustId = custId;
    }

    public int getTTLPoints() {
        return TTLPoints;
    }

    /**
     * Replaces the cumulative points; adding a change is left to the caller, which passes the new
     * total.
     */
    public void setTTLPoints(int TTLPoints) {
        this.TTLPoints = TTLPoints;
    }

    public double getTTLRecharge() {
        return TTLRecharge;
    }

    /**
     * Likewise replaces, rather than adds to, the running recharge total.
     */
    public void setTTLRecharge(double TTLRecharge) {
        this.TTLRecharge = TTLRecharge;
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

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getIsSyn() {
        return IsSyn;
    }

    /**
     * IsSyn is a String flag with no default, so a fresh row holds null here rather than any set
     * value.
     */
    public void setIsSyn(String isSyn) {
        IsSyn = isSyn;
    }

    public double getForegiftAmt() {
        return foregiftAmt;
    }

    public void setForegiftAmt(double foregiftAmt) {
        this.foregiftAmt = foregiftAmt;
    }

    public double getTtlFreeAmt() {
        return ttlFreeAmt;
    }

    /**
     * The current-year and other-year amounts are separate fields; nothing here moves one into the
     * other when a year ends.
     */
    public void setTtlFreeAmt(double ttlFreeAmt) {
        this.ttlFreeAmt = ttlFreeAmt;
    }

    public double getAllFreeAmt() {
        return allFreeAmt;
    }

    public void setAllFreeAmt(double allFreeAmt) {
        this.allFreeAmt = allFreeAmt;
    }

    public double getTtlOrgCzAmt() {
        return ttlOrgCzAmt;
    }

    public void setTtlOrgCzAmt(double ttlOrgCzAmt) {
        this.ttlOrgCzAmt = ttlOrgCzAmt;
    }

    public double getAllOrgCzAmt() {
        return allOrgCzAmt;
    }

    public void setAllOrgCzAmt(double allOrgCzAmt) {
        this.allOrgCzAmt = allOrgCzAmt;
    }
}
