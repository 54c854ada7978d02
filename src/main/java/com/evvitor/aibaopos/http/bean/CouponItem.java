/*
 * Serializable record of one item a coupon applies to, holding the coupon type and two item codes
 * as strings.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 券适用的商品
 */
public class CouponItem implements java.io.Serializable {
    private String couponType;
    /**
     * itemCode and orgItemCode are kept side by side. Nothing here maps one to the other.
     */
    private String itemCode;
    private String orgItemCode;

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getOrgItemCode() {
        return orgItemCode;
    }

    public void setOrgItemCode(String orgItemCode) {
        this.orgItemCode = orgItemCode;
    }
}
