/*
 * Holds one brand record on top of the BaseBean fields: a code, a name, PYCode, a system-or-custom
 * flag, and creation and update stamps. Every field is private and reached only through its own
 * setter and getter, which store and return the value as given. Times therefore stay Strings in
 * whatever format the caller supplies.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_Brand extends BaseBean {

    private String BrandCode;
    private String BrandName;
    private String PYCode;
    private int IsSys;//是否系统品牌 1系统、0、自定义
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;//最后一次更新时间

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getPYCode() {
        return PYCode;
    }

    /**
     * Stores any int, and only 1 and 0 carry the meanings noted on the field.
     */
    public void setIsSys(int isSys) {
        IsSys = isSys;
    }

    public int getIsSys() {
        return IsSys;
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

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }


}
