/*
 * Holds one member stored-value recharge record as plain fields with matching getters and setters,
 * adding nothing to the shared fields of BaseBean. Each setter stores its argument as given and
 * each getter returns the stored value, with no validation, rounding or derived totals. Any
 * agreement between the recharge, gift, payment and change amounts must therefore be kept by the
 * code that fills the object. Nothing is initialized, so a new instance has every String null and
 * every amount 0.0 until it is set.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_CustRechargeLedger extends BaseBean {


    /**
     * 终端机号
     */
    private String POSId;
    /**
     * 会员Id
     */
    private String CustId;
    /**
     * 储值日期
     */
    private String RechargeDate;
    /**
     * 储值单号
     */
    private String RechargeNo;
    /**
     * 储值类別
     */
    private String RechargeType;
    /**
     * 名称
     */
    private String RechargeName;
    /**
     * 充值金额
     */
    private double RechargeAmt;
    /**
     * 赠送金额
     */
    private double FreeAmt;
    /**
     * 未包含储值的余额
     */
    private double PreBalanceAmt;
    /**
     * 描述
     */
    private String Remark;
    /**
     * 付款方式
     */
    private String PayId;
    /**
     * 付款金额
     */
    private double PayAmt;
    /**
     * 找零金额
     */
    private double PayChangeAmt;
    /**
     * 营业员
     */
    private String SalesId;
    /**
     * 业务员
     */
    private String SalesmanId;
    /**
     * 创建时间
     */
    private String CreatedTime;
    /**
     * 创建人
     */
    private String CreatedBy;
    /**
     * 业务员名称
     */
    private String SalesmanName;
    /**
     * 审核人
     */
    private String AprrovedBy;

    /**
     * 最后一次更新时间
     */
    private String LastUpdateTime;

    /**
     * 自定义字段1
     */
    private String Define1;

    /**
     * 自定义字段2
     */
    private String Define2;
    /**
     * 同步状态
     */
    private String IsSyn;

    /**
     * These cashier and handover fields have no doc comment and, like the rest, are only stored
     * and returned. handoverId alone starts lower-case, and its accessors getHandoverId and
     * setHandoverId follow that spelling.
     */
    private String CashierId;
    private String CashierCode;
    private String CashierName;
    private String handoverId;

    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getPOSId() {
        return POSId;
    }

    public void setCustId(String CustId) {
        this.CustId = CustId;
    }

    public String getCustId() {
        return CustId;
    }

    /**
     * Dates and times are kept as Strings, so no format is enforced; readers and writers of these
     * values must agree on one format themselves.
     */
    public void setRechargeDate(String RechargeDate) {
        this.RechargeDate = RechargeDate;
    }

    public String getRechargeDate() {
        return RechargeDate;
    }

    public void setRechargeNo(String RechargeNo) {
        this.RechargeNo = RechargeNo;
    }

    public String getRechargeNo() {
        return RechargeNo;
    }

    public void setRechargeType(String RechargeType) {
        this.RechargeType = RechargeType;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeName(String RechargeName) {
        this.RechargeName = RechargeName;
    }

    public String getRechargeName() {
        return RechargeName;
    }

    /**
     * Amounts are Java doubles, so arithmetic on them carries binary rounding: for example 0.1 +
     * 0.2 gives 0.30000000000000004. Round before comparing or printing totals built from these
     * getters.
     */
    public void setRechargeAmt(double RechargeAmt) {
        this.RechargeAmt = RechargeAmt;
    }

    public double getRechargeAmt() {
        return RechargeAmt;
    }

    public void setFreeAmt(double FreeAmt) {
        this.FreeAmt = FreeAmt;
    }

    public double getFreeAmt() {
        return FreeAmt;
    }

    public void setPreBalanceAmt(double PreBalanceAmt) {
        this.PreBalanceAmt = PreBalanceAmt;
    }

    public double getPreBalanceAmt() {
        return PreBalanceAmt;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setPayId(String PayId) {
        this.PayId = PayId;
    }

    public String getPayId() {
        return PayId;
    }

    public void setPayAmt(double PayAmt) {
        this.PayAmt = PayAmt;
    }

    public double getPayAmt() {
        return PayAmt;
    }

    /**
     * Change is stored apart from PayAmt and is not derived here. For instance, a payment of 100
     * against a recharge of 80 only shows 20 change if the caller sets 20.
     */
    public void setPayChangeAmt(double PayChangeAmt) {
        this.PayChangeAmt = PayChangeAmt;
    }

    public double getPayChangeAmt() {
        return PayChangeAmt;
    }

    public void setSalesId(String SalesId) {
        this.SalesId = SalesId;
    }

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesmanId(String SalesmanId) {
        this.SalesmanId = SalesmanId;
    }

    public String getSalesmanId() {
        return SalesmanId;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setDefine1(String Define1) {
        this.Define1 = Define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public String getDefine2() {
        return Define2;
    }

    /**
     * The sync flag is a free String, and the class defines no set of allowed values for it.
     */
    public void setIsSyn(String IsSyn) {
        this.IsSyn = IsSyn;
    }

    public String getIsSyn() {
        return IsSyn;
    }

    public void setSalesmanName(String SalesmanName) {
        this.SalesmanName = SalesmanName;
    }

    public String getSalesmanName() {
        return SalesmanName;
    }

    /**
     * The accessor names copy the field spelling AprrovedBy, so code calling them must use that
     * spelling.
     */
    public void setAprrovedBy(String AprrovedBy) {
        this.AprrovedBy = AprrovedBy;
    }

    public String getAprrovedBy() {
        return AprrovedBy;
    }

    public String getCashierId() {
        return CashierId;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment writes the field.
     * Renaming the parameter to CashierId would turn this into a self-assignment that leaves the
     * field unchanged.
     */
    public void setCashierId(String cashierId) {
        CashierId = cashierId;
    }

    public String getCashierCode() {
        return CashierCode;
    }

    public void setCashierCode(String cashierCode) {
        CashierCode = cashierCode;
    }

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public String getHandoverId() {
        return handoverId;
    }

    /**
     * Here the field and the parameter share the exact name handoverId, so the this qualifier is
     * what makes the assignment reach the field.
     */
    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }
}
