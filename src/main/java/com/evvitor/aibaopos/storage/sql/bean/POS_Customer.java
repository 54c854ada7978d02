/*
 * Represents one member with contact, grade, membership and stored-value fields, and lazily pulls
 * two related records from the local database the first time they are asked for. getPOS_CustGrade
 * looks up the grade by GradeId and getPos_custPointBalance looks up the point balance by the
 * inherited id; each caches its result in a field so later calls reuse it. The second pair of
 * grade accessors reads and writes that same cache without a lookup, and toString reads fields
 * directly, so neither triggers database reads. Sex is kept as an enum ordinal and the delete flag
 * as an inherited 1/0 integer.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.enums.Sex;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;

import java.util.List;

/**
 * 会员
 */
public class POS_Customer extends BaseBean {
    /**
     * Cache shared by both pairs of grade accessors; it is not cleared when GradeId changes.
     */
    private POS_CustGrade pos_custGrade;
    /**
     * 会员编码
     */
    private String CustCode;
    /**
     * 顾客姓名
     */
    private String CustName;
    /**
     * 手机号码
     */
    private String CustMobile;
    /**
     * 会员等级ID
     */
    private String GradeId;
    /**
     * 密码
     */
    private String Password;
    /**
     * 性别(Sex 枚举的序号)
     */
    private int sexIndex;
    /**
     * 入会日期
     */
    private String JoinDate;
    /**
     * 生日
     */
    private String BirthDay;
    /**
     * 电子邮件
     */
    private String Email;
    /**
     * 地址
     */
    private String Addr;
    /**
     * 备注
     */
    private String Remark;
    /**
     * 会员开始日期
     */
    private String MemberStartDate;
    /**
     * 会员结束日期
     */
    private String MemberEndDate;
    /**
     * 状态
     */
    private Status Status;


    /**
     * 创建时间
     */
    private String CreatedTime;
    /**
     * 创建人
     */
    private String CreatedBy;


    /**
     * 最后一次更新时间
     */
    private String LastUpdateTime;

    /**
     * The charge-account fields are only stored and returned; nothing in this class compares
     * chargeMaxAmout against any balance.
     */
    private String chargeAccount;
    private double chargeMaxAmout;
    @Ignore
    private double ttlchargeAccount;
    @Deprecated
    private int TTLPoints;
    @Deprecated
    private double TTLRecharge;

    /**
     * 发行门店ID
     */
    private String IssueStoreId = C.StoreId;
    /**
     * 同步标识
     */
    private String IsSyn;
    /**
     * The stored-value totals are set explicitly to 0, the same value a double field would take by
     * default, and are only stored and returned.
     */
    private double foregiftAmt = 0;
    //赠送充值总额
    private double ttlFreeAmt = 0;
    //累计赠送充值总额
    private double allFreeAmt = 0;
    //可退储值总额
    private double ttlOrgCzAmt = 0;
    //累计可退储值总额
    private double allOrgCzAmt = 0;
    /**
     * Filled on demand by getPos_custPointBalance or directly by its setter.
     */
    private POS_CustPointBalance pos_custPointBalance;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through getCouponList.
     */
    private List<CouponPageBean.CustCoupon> couponList;

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String CustCode) {
        this.CustCode = CustCode;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String CustName) {
        this.CustName = CustName;
    }

    public String getCustMobile() {
        return CustMobile;
    }

    public void setCustMobile(String CustMobile) {
        this.CustMobile = CustMobile;
    }

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeId(String GradeId) {
        this.GradeId = GradeId;
    }

    /**
     * Loads the grade only when none is cached and GradeId is non-empty. If the lookup returns
     * null, the field stays null and the next call queries again. Once a grade is cached, a later
     * setGradeId does not refresh it, so the earlier grade keeps being returned.
     */
    public POS_CustGrade getPOS_CustGrade() {
        if (pos_custGrade == null && !TextUtils.isEmpty(GradeId)) {
            pos_custGrade = new POS_CustGradeRead().id(GradeId);
        }
        return pos_custGrade;
    }

    /**
     * Keeps GradeId in step with the cached grade: a grade whose id is G1 sets GradeId to G1. The
     * argument must be non-null because its id is read.
     */
    public void setPOS_CustGrade(POS_CustGrade pos_custGrade) {
        this.pos_custGrade = pos_custGrade;
        setGradeId(pos_custGrade.getId());
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * Indices of 2 or more are written back as 0 before the lookup, so a stored 5 returns
     * Sex.values()[0] and leaves sexIndex at 0. Indices 0 and 1 pass through unchanged, and a
     * negative index throws ArrayIndexOutOfBoundsException.
     */
    public Sex getSex() {
        if (sexIndex >= 2) {
            sexIndex = 0;
        }
        return Sex.values()[sexIndex];
    }

    /**
     * Stores the enum ordinal, so reordering the Sex constants changes what indices already stored
     * mean.
     */
    public void setSex(Sex type) {
        this.sexIndex = type.ordinal();
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public void setJoinDate(String JoinDate) {
        this.JoinDate = JoinDate;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String BirthDay) {
        this.BirthDay = BirthDay;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getMemberStartDate() {
        return MemberStartDate;
    }

    public void setMemberStartDate(String MemberStartDate) {
        this.MemberStartDate = MemberStartDate;
    }

    public String getMemberEndDate() {
        return MemberEndDate;
    }

    public void setMemberEndDate(String MemberEndDate) {
        this.MemberEndDate = MemberEndDate;
    }

    public Status getStatus() {
        return Status;
    }

    public void setStatus(Status status) {
        this.Status = status;
    }

    /**
     * True only when the inherited flag equals exactly 1; 0 or any other number reads as not
     * deleted.
     */
    public boolean IsDelete() {
        return IsDelete == 1;
    }

    /**
     * Writes 1 or 0, so IsDelete() reads the same value back.
     */
    @Override
    public void setIsDelete(boolean isDelete) {
        this.IsDelete = isDelete ? 1 : 0;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getChargeAccount() {
        return chargeAccount;
    }

    public void setChargeAccount(String chargeAccount) {
        this.chargeAccount = chargeAccount;
    }

    public double getChargeMaxAmout() {
        return chargeMaxAmout;
    }

    public void setChargeMaxAmout(double chargeMaxAmout) {
        this.chargeMaxAmout = chargeMaxAmout;
    }

    public double getTtlchargeAccount() {
        return ttlchargeAccount;
    }

    public void setTtlchargeAccount(double ttlchargeAccount) {
        this.ttlchargeAccount = ttlchargeAccount;
    }

    /**
     * Same lazy pattern as getPOS_CustGrade, keyed on the inherited id. With an empty id nothing
     * is read, and null is returned until an id is set and the getter is called again.
     */
    public POS_CustPointBalance getPos_custPointBalance() {
        if (pos_custPointBalance == null && !TextUtils.isEmpty(getId())) {
            pos_custPointBalance = new POS_CustPointBalanceRead().custId(getId());
        }
        return pos_custPointBalance;
    }

    public void setPos_custPointBalance(POS_CustPointBalance pos_custPointBalance) {
        this.pos_custPointBalance = pos_custPointBalance;
    }

    /**
     * The TTL fields are marked deprecated but are still stored and still printed by toString.
     */
    @Deprecated
    public void setTTLPoints(int TTLPoints) {
        this.TTLPoints = TTLPoints;
    }

    @Deprecated
    public int getTTLPoints() {
        return TTLPoints;
    }

    @Deprecated
    public double getTTLRecharge() {
        return TTLRecharge;
    }

    @Deprecated
    public void setTTLRecharge(double TTLRecharge) {
        this.TTLRecharge = TTLRecharge;
    }

    public String getIssueStoreId() {
        return IssueStoreId;
    }

    /**
     * Replaces the value copied from C.StoreId when the object was constructed.
     */
    public void setIssueStoreId(String issueStoreId) {
        IssueStoreId = issueStoreId;
    }

    public List<CouponPageBean.CustCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponPageBean.CustCoupon> couponList) {
        this.couponList = couponList;
    }

    /**
     * Plain accessors over the same cache as getPOS_CustGrade, but without the lazy lookup and
     * without touching GradeId. Setting a grade here can therefore leave GradeId pointing at a
     * different grade.
     */
    public POS_CustGrade getPos_custGrade() {
        return pos_custGrade;
    }

    public void setPos_custGrade(POS_CustGrade pos_custGrade) {
        this.pos_custGrade = pos_custGrade;
    }

    /**
     * Stores the raw index with no range check; out-of-range values are only adjusted later by
     * getSex. For example, setSex(3) followed by getSex() gives Sex.values()[0].
     */
    public void setSex(int sex) {
        this.sexIndex = sex;
    }

    public String getIsSyn() {
        return IsSyn;
    }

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

    /**
     * Builds the text from fields directly. It prints the numeric sexIndex rather than the Sex
     * value, and prints the cached grade and balance as they stand, possibly null, without loading
     * them. Fields not declared in this class appear at the end.
     */
    @Override
    public String toString() {
        return "POS_Customer{" +
                "pos_custGrade=" + pos_custGrade +
                ", CustCode='" + CustCode + '\'' +
                ", CustName='" + CustName + '\'' +
                ", CustMobile='" + CustMobile + '\'' +
                ", GradeId='" + GradeId + '\'' +
                ", Password='" + Password + '\'' +
                ", Sex=" + sexIndex +
                ", JoinDate='" + JoinDate + '\'' +
                ", BirthDay='" + BirthDay + '\'' +
                ", Email='" + Email + '\'' +
                ", Addr='" + Addr + '\'' +
                ", Remark='" + Remark + '\'' +
                ", MemberStartDate='" + MemberStartDate + '\'' +
                ", MemberEndDate='" + MemberEndDate + '\'' +
                ", Status=" + Status +
                ", CreatedTime='" + CreatedTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime='" + LastUpdateTime + '\'' +
                ", chargeAccount='" + chargeAccount + '\'' +
                ", chargeMaxAmout=" + chargeMaxAmout +
                ", ttlchargeAccount=" + ttlchargeAccount +
                ", TTLPoints=" + TTLPoints +
                ", TTLRecharge=" + TTLRecharge +
                ", IssueStoreId='" + IssueStoreId + '\'' +
                ", IsSyn='" + IsSyn + '\'' +
                ", foregiftAmt=" + foregiftAmt +
                ", ttlFreeAmt=" + ttlFreeAmt +
                ", allFreeAmt=" + allFreeAmt +
                ", ttlOrgCzAmt=" + ttlOrgCzAmt +
                ", allOrgCzAmt=" + allOrgCzAmt +
                ", pos_custPointBalance=" + pos_custPointBalance +
                ", couponList=" + couponList +
                ", Id='" + Id + '\'' +
                ", IsUpload=" + IsUpload +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", IsDelete=" + IsDelete +
                ", StoreId='" + StoreId + '\'' +
                '}';
    }
}
