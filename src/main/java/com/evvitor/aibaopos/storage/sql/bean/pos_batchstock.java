/*
 * Row bean for the stock of one batch of an item: how much came in, how much is left, when it was
 * made, how long it keeps, the transaction that created it, and its cost prices. It only stores
 * values, and nothing here derives one from another, such as an expiry date from productionDate
 * and validityDays.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * Stock of one batch of an item, table pos_batchstock.
 */
public class pos_batchstock extends BaseBean {

    private String itemId;
    private String itemName;
    private String batchNo;
    /**
     * inQty and curQty are kept separately, and curQty is not reduced or checked against inQty
     * here, so keeping it in step is the caller's job.
     */
    private double inQty;
    private double curQty;
    /**
     * productionDate is text and validityDays a double, and no expiry is computed from them here.
     * For example, a date of 2 March plus 30 days must be worked out by the caller.
     */
    private String productionDate;
    private double validityDays;
    /**
     * transNo and transType are stored as text.
     */
    private String transNo;
    private String transType;
    private String storeSysCode;
    private String itemCode;
    private String createTime;
    /**
     * The capital S in SysUpdateTime is kept as it stands, while the getter and setter are still
     * getSysUpdateTime and setSysUpdateTime.
     */
    private String SysUpdateTime;
    /**
     * costPrice and costPriceOld are stored side by side, and setting costPrice does not copy the
     * earlier value into costPriceOld.
     */
    private double costPrice;
    private double costPriceOld;
    private String pItemCode;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public double getInQty() {
        return inQty;
    }

    public void setInQty(double inQty) {
        this.inQty = inQty;
    }

    public double getCurQty() {
        return curQty;
    }

    public void setCurQty(double curQty) {
        this.curQty = curQty;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public double getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(double validityDays) {
        this.validityDays = validityDays;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getStoreSysCode() {
        return storeSysCode;
    }

    public void setStoreSysCode(String storeSysCode) {
        this.storeSysCode = storeSysCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSysUpdateTime() {
        return SysUpdateTime;
    }

    public void setSysUpdateTime(String SysUpdateTime) {
        this.SysUpdateTime = SysUpdateTime;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public double getCostPriceOld() {
        return costPriceOld;
    }

    public void setCostPriceOld(double costPriceOld) {
        this.costPriceOld = costPriceOld;
    }

    /**
     * The lowercase p after get makes JavaBeans introspection see a property named pItemCode. A
     * getter named getPItemCode would instead map to a property PItemCode.
     */
    public String getpItemCode() {
        return pItemCode;
    }

    public void setpItemCode(String pItemCode) {
        this.pItemCode = pItemCode;
    }
}
