/*
 * Holds one stocktake header as plain fields with getters and setters and no logic, on top of
 * BaseBean. It keeps the number, date, store code, remark, status, type, handler, creation and
 * approval audit fields and two spare Define slots. Only status and type start with values, 1 and
 * "PD"; every other field is null until set.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 盘点单头表
 *
 */
public class POS_STKTake extends BaseBean {

    /**
     * Accessed through sethandlerBy and gethandlerBy with a lowercase h, the same spelling used by
     * the stock in/out header.
     */
    private String handlerBy;

    /**
     * 盘点单号
     */
    private String STKNo;

    /**
     * 盘点日期
     */
    private String STKDate;

    /**
     * 门店编码
     */
    private String StoreCode;


    /**
     * 备注
     */
    private String STKRemark;

    /**
     * 状态，默认 1
     */
    private int STKStatus = 1;


    /**
     * Starts as "PD" for every new bean, and setSTKType replaces it without checking the value.
     */
    private String STKType = "PD";


    //-------通用属性
    /**
     * 创建时间
     */
    private String CreatedTime;

    /**
     * 创建人Id
     */
    private String CreatedBy;

    /**
     * Its accessors sit at the end of the class, after Define2, together with those of
     * AprrovedByName.
     */
    private String CreatedByName;

    /**
     * 最后更新时间
     */
    private String LastUpdateTime;


    /**
     * 审核时间
     */
    private String AprrovedTime;

    /**
     * 审核人ID
     */
    private String AprrovedBy;

    private String AprrovedByName;

    /**
     * Spare string slots with plain accessors, null until set.
     */
    private String Define1;

    private String Define2;

    public void setSTKNo(String STKNo) {
        this.STKNo = STKNo;
    }

    public String getSTKNo() {
        return STKNo;
    }

    public void setSTKDate(String STKDate) {
        this.STKDate = STKDate;
    }

    public String getSTKDate() {
        return STKDate;
    }

    /**
     * Unlike the store user code on the in/out header, this code has no default and must be set
     * explicitly.
     */
    public void setStoreCode(String storeCode) {
        this.StoreCode = storeCode;
    }

    public String getStoreCode() {
        return StoreCode;
    }

    public void sethandlerBy(String handlerBy) {
        this.handlerBy = handlerBy;
    }

    public String gethandlerBy() {
        return handlerBy;
    }

    /**
     * The parameter is named remark but it writes STKRemark, with no trimming or null check.
     */
    public void setSTKRemark(String remark) {
        STKRemark = remark;
    }

    public String getSTKRemark() {
        return STKRemark;
    }

    public void setSTKStatus(int STKStatus) {
        this.STKStatus = STKStatus;
    }

    /**
     * Returns 1 for a fresh bean until setSTKStatus is called.
     */
    public int getSTKStatus() {
        return STKStatus;
    }

    public void setSTKType(String STKType) {
        this.STKType = STKType;
    }

    public String getSTKType() {
        return STKType;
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

    public void setAprrovedTime(String aprrovedTime) {
        AprrovedTime = aprrovedTime;
    }

    public String getAprrovedTime() {
        return AprrovedTime;
    }

    public void setAprrovedBy(String aprrovedBy) {
        AprrovedBy = aprrovedBy;
    }

    public String getAprrovedBy() {
        return AprrovedBy;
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

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setAprrovedByName(String aprrovedByName) {
        AprrovedByName = aprrovedByName;
    }

    public String getAprrovedByName() {
        return AprrovedByName;
    }
}
