/*
 * Holds one vendor row, extending BaseBean, with code, names, contact details, remark and audit
 * strings plus two int flags; the accessors store and return values as given. IsSys is exposed
 * both as its raw int and as a boolean view, so callers can write any int but only 1 counts as
 * true.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 供应商表（POS本地数据）
 *
 */
public class POS_Vendor extends BaseBean {

    /**
     * There is no default here, so the code is null until set.
     */
    private String VendorCode;
    private String VendorName;
    private String PYCode;
    private String ContactMan;
    private String ContactTel;
    private String ContactAddr;
    /**
     * Kept as a raw int with no boolean view or range check; it defaults to 0.
     */
    private int Disabled;
    private String Remark;
    private int IsSys;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;

    public void setVendorCode(String VendorCode) {
        this.VendorCode = VendorCode;
    }

    public String getVendorCode() {
        return this.VendorCode;
    }

    public void setVendorName(String VendorName) {
        this.VendorName = VendorName;
    }

    public String getVendorName() {
        return this.VendorName;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getPYCode() {
        return this.PYCode;
    }

    public void setContactMan(String ContactMan) {
        this.ContactMan = ContactMan;
    }

    public String getContactMan() {
        return this.ContactMan;
    }

    public void setContactTel(String ContactTel) {
        this.ContactTel = ContactTel;
    }

    public String getContactTel() {
        return this.ContactTel;
    }

    public void setContactAddr(String ContactAddr) {
        this.ContactAddr = ContactAddr;
    }

    public String getContactAddr() {
        return this.ContactAddr;
    }

    public void setDisabled(int Disabled) {
        this.Disabled = Disabled;
    }

    public int getDisabled() {
        return this.Disabled;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    /**
     * Accepts any int, unlike the boolean setter on the unit row; for example, setIsSys(2) makes
     * getIsSys return 2 and isSys return false.
     */
    public void setIsSys(int IsSys) {
        this.IsSys = IsSys;
    }

    public int getIsSys() {
        return this.IsSys;
    }

    /**
     * True only for exactly 1; 0, negatives and values above 1 all read as false.
     */
    public boolean isSys() {
        return this.IsSys == 1;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return this.CreatedTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return this.LastUpdateTime;
    }
}
