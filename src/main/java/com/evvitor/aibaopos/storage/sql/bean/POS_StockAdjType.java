/*
 * Holds one stock-count problem type: a numeric code, a name and remark, a disabled flag, delete
 * and upload flags, audit stamps and the owning store. Id, StoreId, IsDelete, IsUpload and
 * LastUpdateBy override BaseBean accessors but keep their values in this class's own fields, so
 * BaseBean code reaches them only through these overrides.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;

/**
 * 盘点问题类型
 */
public class POS_StockAdjType extends BaseBean {
    private String  Id;
    private int AdjTypeCode;
    private String AdjTypeName;
    private String Remark;
    /**
     * Kept as a raw int so both setDisabled overloads can write into it; getDisabled turns it into
     * a Disabled constant on each read.
     */
    private int disabled;
    private int IsDelete;
    private int IsUpload;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    private String LastUpdateBy;
    private String StoreId;


    @Override
    public void setId(String id) {
        Id = id;
    }

    @Override
    public String getId() {
        return Id;
    }

    @Override
    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    @Override
    public String getStoreId() {
        return StoreId;
    }

    public void setAdjTypeCode(int adjTypeCode) {
        AdjTypeCode = adjTypeCode;
    }

    public int getAdjTypeCode() {
        return AdjTypeCode;
    }

    public void setAdjTypeName(String adjTypeName) {
        AdjTypeName = adjTypeName;
    }

    public String getAdjTypeName() {
        return AdjTypeName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }



    /**
     * Maps the boolean onto the int form: true stores 1 and false stores 0.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled ? 1 : 0;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    /**
     * Uses the stored int as an ordinal into Disabled.values(), so it must lie between 0 and the
     * enum's size minus one; for example, setDisabled(true) stores 1 and this returns
     * Disabled.values()[1].
     */
    public Disabled getDisabled() {
        return Disabled.values()[disabled];
    }

    @Override
    public void setIsDelete(int isDelete) {
        IsDelete = isDelete;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    @Override
    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    @Override
    public int getIsUpload() {
        return IsUpload;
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

    @Override
    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    @Override
    public String getLastUpdateBy() {
        return LastUpdateBy;
    }
}
