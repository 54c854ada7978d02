/*
 * Describes one item on a transfer as a flat record: text fields for identity and attributes, a
 * checked flag, quantities, a transfer price, quantity and amount, and five vip and five wholesale
 * price slots. Every accessor reads or writes one field, so no value is derived from another; in
 * particular, transAmt is not kept in step with transPrice and transQty. Numbers default to 0.0
 * and text to null until set.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 调拨单中的商品
 */
public class TransferItemBean implements java.io.Serializable {
    private String itemCode;
    /**
     * selfNum is kept separately from itemCode; nothing here links or checks the two.
     */
    private String selfNum;
    private String itemName;
    private String itemType;
    private String specification;
    private String color;
    private String size;
    private String unitName;
    private String brandName;
    private String cateName;
    private String vendorId;
    private String vendorName;
    /**
     * imagePath is stored as given; nothing here checks that it points anywhere.
     */
    private String imagePath;
    private String remark;
    /**
     * sortNo is a String, so if it is used to order items it compares as text, and "10" sorts
     * before "9".
     */
    private String sortNo;
    /**
     * Primitive boolean, so a new item starts unchecked (false). The flag has no link to the
     * quantities.
     */
    private boolean checked;
    /**
     * stockQty, inQty and initStock are separate doubles, so changing one never adjusts the
     * others.
     */
    private double stockQty;
    private double inQty;
    private double initStock;
    private double retailPrice;
    private double purchasePrice;
    /**
     * transPrice starts at 0.0 and is independent of retailPrice and purchasePrice; copying either
     * into it is up to the caller.
     */
    private double transPrice;
    private double transQty;
    /**
     * transAmt is stored, not computed. With transPrice 2.5 and transQty 3, a new object still
     * reads transAmt 0.0 until setTransAmt(7.5) is called, and changing transQty later leaves
     * transAmt unchanged.
     */
    private double transAmt;
    /**
     * vipPrice1 to vipPrice5 are five fixed slots with no index-based accessor, so choosing a
     * level means calling the matching getter. An unset slot reads 0.0, the same as a real zero
     * price.
     */
    private double vipPrice1;
    private double vipPrice2;
    private double vipPrice3;
    private double vipPrice4;
    private double vipPrice5;
    /**
     * wholePrice1 to wholePrice5 follow the same pattern: five independent slots, each defaulting
     * to 0.0 and never filled from one another.
     */
    private double wholePrice1;
    private double wholePrice2;
    private double wholePrice3;
    private double wholePrice4;
    private double wholePrice5;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getSelfNum() {
        return selfNum;
    }

    public void setSelfNum(String selfNum) {
        this.selfNum = selfNum;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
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

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * The boolean getter uses the is prefix, so under JavaBeans naming the property is named
     * checked.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getStockQty() {
        return stockQty;
    }

    public void setStockQty(double stockQty) {
        this.stockQty = stockQty;
    }

    public double getInQty() {
        return inQty;
    }

    public void setInQty(double inQty) {
        this.inQty = inQty;
    }

    public double getInitStock() {
        return initStock;
    }

    public void setInitStock(double initStock) {
        this.initStock = initStock;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public double getTransPrice() {
        return transPrice;
    }

    public void setTransPrice(double transPrice) {
        this.transPrice = transPrice;
    }

    public double getTransQty() {
        return transQty;
    }

    public void setTransQty(double transQty) {
        this.transQty = transQty;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public double getVipPrice1() {
        return vipPrice1;
    }

    public void setVipPrice1(double vipPrice1) {
        this.vipPrice1 = vipPrice1;
    }

    public double getVipPrice2() {
        return vipPrice2;
    }

    public void setVipPrice2(double vipPrice2) {
        this.vipPrice2 = vipPrice2;
    }

    public double getVipPrice3() {
        return vipPrice3;
    }

    public void setVipPrice3(double vipPrice3) {
        this.vipPrice3 = vipPrice3;
    }

    public double getVipPrice4() {
        return vipPrice4;
    }

    public void setVipPrice4(double vipPrice4) {
        this.vipPrice4 = vipPrice4;
    }

    public double getVipPrice5() {
        return vipPrice5;
    }

    public void setVipPrice5(double vipPrice5) {
        this.vipPrice5 = vipPrice5;
    }

    public double getWholePrice1() {
        return wholePrice1;
    }

    public void setWholePrice1(double wholePrice1) {
        this.wholePrice1 = wholePrice1;
    }

    public double getWholePrice2() {
        return wholePrice2;
    }

    public void setWholePrice2(double wholePrice2) {
        this.wholePrice2 = wholePrice2;
    }

    public double getWholePrice3() {
        return wholePrice3;
    }

    public void setWholePrice3(double wholePrice3) {
        this.wholePrice3 = wholePrice3;
    }

    public double getWholePrice4() {
        return wholePrice4;
    }

    public void setWholePrice4(double wholePrice4) {
        this.wholePrice4 = wholePrice4;
    }

    public double getWholePrice5() {
        return wholePrice5;
    }

    public void setWholePrice5(double wholePrice5) {
        this.wholePrice5 = wholePrice5;
    }
}
