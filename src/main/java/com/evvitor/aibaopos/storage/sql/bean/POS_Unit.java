/*
 * Holds one unit row, extending BaseBean, through plain accessors, except that the IsSys flag is
 * stored as an int but read and written only as a boolean.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 单位表（POS本地数据）
 *
 */
public class POS_Unit extends BaseBean {
    /**
     * Starts as "000", so a new unit has this code until setUnitCode is called, even if it is then
     * set to null.
     */
    private String UnitCode = "000";
    private String UnitName;
    private int SortNo;
    private int IsSys;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;

    public void setUnitCode(String UnitCode) {
        this.UnitCode = UnitCode;
    }

    public String getUnitCode() {
        return this.UnitCode;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public String getUnitName() {
        return this.UnitName;
    }

    public void setSortNo(int SortNo) {
        this.SortNo = SortNo;
    }

    public int getSortNo() {
        return this.SortNo;
    }

    /**
     * Maps true to 1 and false to 0, so the field only ever holds those two values.
     */
    public void setIsSys(boolean IsSys) {
        this.IsSys = IsSys ? 1 : 0;
    }

    /**
     * Compares against 1, so the default 0 reads as false.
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
