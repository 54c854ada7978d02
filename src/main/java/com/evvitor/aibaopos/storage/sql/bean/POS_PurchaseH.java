/*
 * Holds the header of a purchase document: its code, type, status values, date, total, vendor
 * keys, transaction keys, and audit and approval strings, plus the columns BaseBean supplies.
 * Every member is a plain field with a getter and setter, except setPOS_Vendor, which copies a
 * vendor's keys. POS_PurchaseDetail.setPurchaseH reads this header's id, audit strings, store id,
 * upload flag and delete flag into a detail line. Values set here therefore reach a line only when
 * that call is made after they are set.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

/**
 * 进货单主表
 */
public class POS_PurchaseH extends BaseBean {

    private String PurchaseCode;
    /**
     * Typed with the SalesType enum, whereas Status and DocType are plain int codes.
     */
    private SalesType PurchaseType;
    private int Status;
    private int DocType;
    private String PurchaseDate;
    private double PurchaseTTLAmt;
    private String handlerBy;
    private String Remark;
    private String TransId;
    private String TransCode;
    private String VendorId;
    private String VendorCode;
    /**
     * A newly built header starts at 3 rather than 0 and keeps that value until setSettleStatus
     * replaces it.
     */
    private int SettleStatus = 3;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    /**
     * The approval time and approver are set on their own; nothing in this class ties them to
     * Status.
     */
    private String AprrovedTime;
    private String AprrovedBy;

    private String Define1;
    private String Define2;
    private String Define3;
    private String Define4;

    public void setPurchaseCode(String PurchaseCode) {
        this.PurchaseCode = PurchaseCode;
    }

    public String getPurchaseCode() {
        return PurchaseCode;
    }

    public void setPurchaseType(SalesType PurchaseType) {
        this.PurchaseType = PurchaseType;
    }

    public SalesType getPurchaseType() {
        return PurchaseType;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return Status;
    }

    public void setDocType(int DocType) {
        this.DocType = DocType;
    }

    public int getDocType() {
        return DocType;
    }

    public void setPurchaseDate(String PurchaseDate) {
        this.PurchaseDate = PurchaseDate;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    /**
     * Stored as given; this class holds no detail lines, so it never sums their TTLAmt values.
     */
    public void setPurchaseTTLAmt(double PurchaseTTLAmt) {
        this.PurchaseTTLAmt = PurchaseTTLAmt;
    }

    public double getPurchaseTTLAmt() {
        return PurchaseTTLAmt;
    }

    public void sethandlerBy(String handlerBy) {
        this.handlerBy = handlerBy;
    }

    public String gethandlerBy() {
        return handlerBy;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setTransId(String TransId) {
        this.TransId = TransId;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransCode(String TransCode) {
        this.TransCode = TransCode;
    }

    public String getTransCode() {
        return TransCode;
    }

    public void setVendorId(String VendorId) {
        this.VendorId = VendorId;
    }

    /**
     * Copies only the vendor's id and code and does not keep the vendor object, unlike the
     * detail's linking setters. A null vendor throws NullPointerException.
     */
    public void setPOS_Vendor(POS_Vendor vendor) {
        setVendorId(vendor.getId());
        setVendorCode(vendor.getVendorCode());
    }

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorCode(String VendorCode) {
        this.VendorCode = VendorCode;
    }

    public String getVendorCode() {
        return VendorCode;
    }

    public void setSettleStatus(int SettleStatus) {
        this.SettleStatus = SettleStatus;
    }

    public int getSettleStatus() {
        return SettleStatus;
    }

    /**
     * POS_PurchaseDetail.setPurchaseH reads CreatedTime, CreatedBy and LastUpdateTime but skips
     * them when empty, so leaving them empty lets each detail line keep its own values.
     */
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

    public void setAprrovedTime(String AprrovedTime) {
        this.AprrovedTime = AprrovedTime;
    }

    public String getAprrovedTime() {
        return AprrovedTime;
    }

    public void setAprrovedBy(String AprrovedBy) {
        this.AprrovedBy = AprrovedBy;
    }

    public String getAprrovedBy() {
        return AprrovedBy;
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

    public void setDefine3(String Define3) {
        this.Define3 = Define3;
    }

    public String getDefine3() {
        return Define3;
    }

    public void setDefine4(String Define4) {
        this.Define4 = Define4;
    }

    public String getDefine4() {
        return Define4;
    }
}
