/*
 * Member points ledger row recording one signed points change with its source transaction and
 * member. CreatedBy starts as the logged-in staff Id from C.posStaff, read when the object is
 * built. setPOS_SalesH fills the transaction, member, type and creator fields from a sales header,
 * replacing that default. toString lists the row's own fields along with those inherited from
 * BaseBean.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;

/**
 * 会员-积分流水表
 */
public class POS_CustPointLedger extends BaseBean {
    /**
     * 流水编码
     */
    private String TransId;
    /**
     * 积分编码
     */
    private String TransCode;
    /**
     * 时间
     */
    private String TransDate;
    /**
     * 积分（+、-值）
     */
    private int PointValue;
    /**
     * 会员id
     */
    private String CustId;
    /**
     * 会员名称
     */
    private String CustName;
    /**
     * 会员编号
     */
    private String CustCode;
    /**
     * 积分操作类型
     */
    private String PointType;

    /**
     * Two spare text columns with no set meaning here.
     */
    private String Define1;

    private String Define2;

    private String CreatedTime;
    /**
     * Evaluated on every construction, so C.posStaff must be set before any instance is created or
     * a NullPointerException follows.
     */
    private String CreatedBy = C.posStaff.getId();

    @Override
    public String toString() {
        // Id, StoreId, IsUpload and IsDelete come from BaseBean; TransDate and CreatedTime are
        // printed without quotes, unlike the other text fields.
        return "POS_CustPointLedger{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", TransId='" + TransId + '\'' +
                ", TransCode='" + TransCode + '\'' +
                ", TransDate=" + TransDate +
                ", PointValue=" + PointValue +
                ", CustId='" + CustId + '\'' +
                ", CustCode='" + CustCode + '\'' +
                ", CustName='" + CustName + '\'' +
                ", PointType='" + PointType + '\'' +
                ", IsUpload=" + IsUpload +
                ", IsDelete=" + IsDelete +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                '}';
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransCode(String transCode) {
        TransCode = transCode;
    }

    public String getTransCode() {
        return TransCode;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransDate() {
        return TransDate;
    }

    /**
     * No sign or range check is made; the value is stored as given, for example -50 for a
     * deduction.
     */
    public void setPointValue(int pointValue) {
        PointValue = pointValue;
    }

    public int getPointValue() {
        return PointValue;
    }

    public void setCustId(String custId) {
        CustId = custId;
    }

    public String getCustId() {
        return CustId;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustName() {
        return CustName;
    }

    public void setPointType(String pointType) {
        PointType = pointType;
    }

    public String getPointType() {
        return PointType;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getDefine2() {
        return Define2;
    }

    /**
     * Copies the header's Id as TransId along with its member details, so the header must already
     * have its Id set.
     */
    public void setPOS_SalesH(POS_SalesH transH) {
        this.setTransId(transH.getId());
        // TransCode joins the sales type's string form and the sales number with no separator.
        this.setTransCode(transH.getSalesType() + transH.getSalesNo());
        this.setCustId(transH.getCustId());
        this.setCustName(transH.getCustName());
        this.setCustCode(transH.getCustCode());
        // PointType takes the sales type's enum constant name through name(), which can differ
        // from the toString form used in TransCode if that type overrides toString.
        this.setPointType(transH.getSalesType().name());
        this.setCreatedTime(transH.getCreatedTime());
        // Overwrites the staff Id set at construction with the header's creator.
        this.setCreatedBy(transH.getCreatedBy());
    }
}
