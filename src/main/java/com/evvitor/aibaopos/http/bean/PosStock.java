/*
 * Describes one stock line as a flat serializable record with eight text fields for the item and
 * its attributes, plus a quantity and two prices as doubles. There is no nested type, no logic and
 * no link between the fields.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 云端库存
 */
public class PosStock implements java.io.Serializable {
    /**
     * Text fields start as null and are stored as given, with no trimming or length checks.
     */
    private String itemCode;
    private String itemName;
    private String unitName;
    private String brandName;
    private String cateName;
    private String vendorName;
    private String color;
    private String size;
    /**
     * Quantity is a double, so fractional stock such as 1.5 fits. Like both prices, it defaults to
     * 0.0 when never set.
     */
    private double qty;
    /**
     * Purchase and retail prices are independent values, and nothing here derives one from the
     * other or from qty. A stock value such as qty 4 times retailPrice 2.5, giving 10.0, must be
     * worked out by the caller.
     */
    private double purchasePrice;
    private double retailPrice;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }
}
