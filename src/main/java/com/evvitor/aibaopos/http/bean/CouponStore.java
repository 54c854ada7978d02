/*
 * Serializable holder that pairs a coupon reference id with a store id and store name, plus audit
 * strings and an int delete marker. Setters store values as given, and nothing is validated or
 * derived.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

public class CouponStore  implements Serializable {
    /**
     * Every id and timestamp is a raw String that stays null until set. No format is enforced, and
     * no two fields are compared.
     */
    private String id;
    private String couponRefId;
    private String storeId;
    private String storeName;
    private String createdTime;
    private String createdBy;
    private String lastUpdateTime;
    private String lastUpdateBy;
    private String sysUpdateTime;
    /**
     * An int marker that defaults to 0 when never set, the same form CustCoupon uses.
     * PaymentTemplateBean instead keeps its isDelete as a String.
     */
    private int isDelete;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCouponRefId(String couponRefId) {
        this.couponRefId = couponRefId;
    }

    public String getCouponRefId() {
        return couponRefId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsDelete() {
        return isDelete;
    }

}
