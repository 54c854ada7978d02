/*
 * Holds the header of one shift handover: the terminal, the staff handing over and receiving, the
 * reconciliation window, ticket counts, money totals and a status integer. Counts are ints and
 * amounts are doubles, all starting at 0. None is derived from another inside the class, so every
 * total must be computed before it is set. setPOS_Staff fills the handing-over staff fields and
 * the inherited store id from a staff record in one call and returns this, so it can start a
 * setter chain.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 交班表
 */

public class POS_HandoverH extends BaseBean {

    /**
     * 交班单号
     */
    private String HandoverCode;
    /**
     * 终端机号
     */
    private String POSId;
    /**
     * 交班营业员主键
     */
    private String StaffId;
    /**
     * 交班营业员编号
     */
    private String StaffCode;
    /**
     * 交班营业员名称
     */
    private String StaffName;
    /**
     * 收班营业员主键
     */
    private String PostingStaffId;
    /**
     * 收班营业员名称
     */
    private String PostingStaffName;
    /**
     * 对账起始日期+时间
     */
    private String StartTime;
    /**
     * 销售笔数
     */
    private int TTLSalesTicket;
    /**
     * 退货笔数
     */
    private int TTLReturntTicket;
    /**
     * 作废单据笔数
     */
    private int TTLVoidTicket;
    /**
     * 充值笔数
     */
    private int TTLRechargeTicket;
    /**
     * 对账终止日期+时间
     */
    private String EndTime;
    /**
     * 收班时间
     */
    private String PostingTime;
    /**
     * 交班日期
     */
    private String HandoverDate;
    /**
     * 总营业金额
     */
    private double TTLAmt;
    /**
     * 备用金
     */
    private double PettyCash;
    /**
     * 销售金额
     */
    private double TTLSalesAmt;
    /**
     * 现金付款
     */
    private double TTLCash;
    /**
     * 退货金额
     */
    private double TTLReturntAmt;
    /**
     * 实收充值金额
     */
    private double TTLRechargeAmt;
    /**
     * 赠送充值总金额
     */
    private double TTLFreeAmt;
    /**
     * 交接状态
     */
    private int Status;
    /**
     * 作废单据总金额
     */
    private double TTLVoidAmt;
    /**
     * These ticket-count and amount pairs have no doc comment; like the TTL fields, they are only
     * stored and returned.
     */
    private int TtlSzTicket;
    private double TtlSzAmt;
    private int TtlHkTicket;
    private double TtlHkAmt;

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
     * HandoverCode and POSId have no defaults here, unlike the detail lines, which copy theirs
     * from C at construction.
     */
    public void setHandoverCode(String HandoverCode) {
        this.HandoverCode = HandoverCode;
    }

    public String getHandoverCode() {
        return HandoverCode;
    }

    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getPOSId() {
        return POSId;
    }

    public void setStaffId(String StaffId) {
        this.StaffId = StaffId;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffCode(String StaffCode) {
        this.StaffCode = StaffCode;
    }

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setPostingStaffId(String PostingStaffId) {
        this.PostingStaffId = PostingStaffId;
    }

    public String getPostingStaffId() {
        return PostingStaffId;
    }

    public void setPostingStaffName(String PostingStaffName) {
        this.PostingStaffName = PostingStaffName;
    }

    public String getPostingStaffName() {
        return PostingStaffName;
    }

    /**
     * No format is enforced on StartTime, EndTime, PostingTime or HandoverDate; each is stored
     * exactly as given.
     */
    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * Ticket counts are ints starting at 0, and the class never increments them, so each must be
     * set to its final count.
     */
    public void setTTLSalesTicket(int TTLSalesTicket) {
        this.TTLSalesTicket = TTLSalesTicket;
    }

    public int getTTLSalesTicket() {
        return TTLSalesTicket;
    }

    public void setTTLReturntTicket(int TTLReturntTicket) {
        this.TTLReturntTicket = TTLReturntTicket;
    }

    public int getTTLReturntTicket() {
        return TTLReturntTicket;
    }

    public void setTTLVoidTicket(int TTLVoidTicket) {
        this.TTLVoidTicket = TTLVoidTicket;
    }

    public int getTTLVoidTicket() {
        return TTLVoidTicket;
    }

    public void setTTLRechargeTicket(int TTLRechargeTicket) {
        this.TTLRechargeTicket = TTLRechargeTicket;
    }

    public int getTTLRechargeTicket() {
        return TTLRechargeTicket;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setPostingTime(String PostingTime) {
        this.PostingTime = PostingTime;
    }

    public String getPostingTime() {
        return PostingTime;
    }

    public void setHandoverDate(String HandoverDate) {
        this.HandoverDate = HandoverDate;
    }

    public String getHandoverDate() {
        return HandoverDate;
    }

    /**
     * TTLAmt is set independently; setting TTLSalesAmt or TTLReturntAmt later does not change it.
     */
    public void setTTLAmt(double TTLAmt) {
        this.TTLAmt = TTLAmt;
    }

    public double getTTLAmt() {
        return TTLAmt;
    }

    /**
     * PettyCash is not folded into TTLCash or TTLAmt by this class.
     */
    public void setPettyCash(double PettyCash) {
        this.PettyCash = PettyCash;
    }

    public double getPettyCash() {
        return PettyCash;
    }

    public void setTTLSalesAmt(double TTLSalesAmt) {
        this.TTLSalesAmt = TTLSalesAmt;
    }

    public double getTTLSalesAmt() {
        return TTLSalesAmt;
    }

    public void setTTLCash(double TTLCash) {
        this.TTLCash = TTLCash;
    }

    public double getTTLCash() {
        return TTLCash;
    }

    public void setTTLReturntAmt(double TTLReturntAmt) {
        this.TTLReturntAmt = TTLReturntAmt;
    }

    public double getTTLReturntAmt() {
        return TTLReturntAmt;
    }

    /**
     * TTLRechargeAmt and TTLFreeAmt are set independently; the class does not add one to the
     * other.
     */
    public void setTTLRechargeAmt(double TTLRechargeAmt) {
        this.TTLRechargeAmt = TTLRechargeAmt;
    }

    public double getTTLRechargeAmt() {
        return TTLRechargeAmt;
    }

    public void setTTLFreeAmt(double TTLFreeAmt) {
        this.TTLFreeAmt = TTLFreeAmt;
    }

    public double getTTLFreeAmt() {
        return TTLFreeAmt;
    }

    /**
     * Status is a raw int here, and the class defines no allowed values or transitions for it.
     */
    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return Status;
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

    /**
     * Returns the inherited LastUpdateBy field directly.
     */
    @Override
    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    /**
     * Void totals are kept apart from TTLAmt and TTLReturntAmt, and nothing here subtracts them.
     */
    public void setTTLVoidAmt(double TTLVoidAmt) {
        this.TTLVoidAmt = TTLVoidAmt;
    }

    public double getTTLVoidAmt() {
        return TTLVoidAmt;
    }

    public int getTtlSzTicket() {
        return TtlSzTicket;
    }

    public void setTtlSzTicket(int TtlSzTicket) {
        this.TtlSzTicket = TtlSzTicket;
    }

    public double getTtlSzAmt() {
        return TtlSzAmt;
    }

    public void setTtlSzAmt(double TtlSzAmt) {
        this.TtlSzAmt = TtlSzAmt;
    }

    public int getTtlHkTicket() {
        return TtlHkTicket;
    }

    public void setTtlHkTicket(int TtlHkTicket) {
        this.TtlHkTicket = TtlHkTicket;
    }

    public double getTtlHkAmt() {
        return TtlHkAmt;
    }

    public void setTtlHkAmt(double TtlHkAmt) {
        this.TtlHkAmt = TtlHkAmt;
    }

    /**
     * Copies code, name, store id and id from the staff record into the handing-over fields and
     * the inherited store id; the posting-staff fields are left untouched and must be set
     * separately. A null argument throws at the first getter call, before any field is written.
     * Returning this allows a chain such as new POS_HandoverH().setPOS_Staff(staff).setPOSId(id).
     */
    public POS_HandoverH setPOS_Staff(POS_Staff pos_staff) {
        setStaffCode(pos_staff.getStaffCode());
        setStaffName(pos_staff.getStaffName());
        setStoreId(pos_staff.getStoreId());
        setStaffId(pos_staff.getId());
        return this;
    }
}
