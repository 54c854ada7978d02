/*
 * Row bean for one item line of a store transfer. It stores the item's identity, prices,
 * quantities and profit figures exactly as given, and no value is derived from another here. The
 * only logic is the text overload of setIsDelete, which turns the text form of the delete flag
 * into the boolean one on the base bean, so a row's delete flag can be filled from text.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * One item line of a local store transfer (LOC_StockFlowH), table LOC_StockFlowDetail.
 */
public class LOC_StockFlowDetail extends BaseBean {

    /**
     * stockFlowId holds the id of the transfer this line belongs to. A line with a null or wrong
     * id is not attached to any header by anything in this class.
     */
    private String stockFlowId;
    /**
     * vendorId and vendorName are stored side by side, and the name is never looked up from the
     * id, so the two can disagree if only one is changed.
     */
    private String vendorId;
    private String vendorName;
    private String itemCode;
    private String selfNum;
    private String unitName;
    private String brandName;
    private String cateName;
    /**
     * orgSalesPrice and salesPrice, and likewise orgVipPrice1 and vipPrice1, are separate stored
     * values, and nothing here keeps each pair in step.
     */
    private double orgSalesPrice;
    private double salesPrice;
    private double vipPrice1;
    private double orgVipPrice1;
    /**
     * transPrice, transQty and totalAmt are independent: setting transQty does not recompute
     * totalAmt, so the caller must update both. For example, changing transQty from 2 to 3 at
     * transPrice 5 leaves totalAmt at 10 until it is set to 15.
     */
    private double transPrice;
    /**
     * Both profit values are stored as given and are not recomputed when a price or quantity
     * changes.
     */
    private double aloneGrossProfit;
    private double grossProfit;
    private String itemName;
    private double stockQty;
    private double freeQty;
    private double transQty;
    private double totalAmt;
    private String itemType;
    /**
     * stockflowVendorName is a field of its own, separate from vendorName, and setting one does
     * not change the other.
     */
    private String stockflowVendorName;
    private double inQty;
    private double initStock;
    /**
     * sortNo is text, so any ordering done on it as a string is lexical: "10" sorts before "9".
     */
    private String sortNo;
    private String remark;
    private double orgSendQty;
    private String specification;
    /**
     * define1 to define5 are free text slots, and this class gives them no meaning.
     */
    private String define1;
    private String define2;
    private String define3;
    private String define4;
    private String define5;

    public String getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(String stockFlowId) {
        this.stockFlowId = stockFlowId;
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

    public double getOrgSalesPrice() {
        return orgSalesPrice;
    }

    public void setOrgSalesPrice(double orgSalesPrice) {
        this.orgSalesPrice = orgSalesPrice;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public double getVipPrice1() {
        return vipPrice1;
    }

    public void setVipPrice1(double vipPrice1) {
        this.vipPrice1 = vipPrice1;
    }

    public double getOrgVipPrice1() {
        return orgVipPrice1;
    }

    public void setOrgVipPrice1(double orgVipPrice1) {
        this.orgVipPrice1 = orgVipPrice1;
    }

    public double getTransPrice() {
        return transPrice;
    }

    public void setTransPrice(double transPrice) {
        this.transPrice = transPrice;
    }

    public double getAloneGrossProfit() {
        return aloneGrossProfit;
    }

    public void setAloneGrossProfit(double aloneGrossProfit) {
        this.aloneGrossProfit = aloneGrossProfit;
    }

    public double getGrossProfit() {
        return grossProfit;
    }

    public void setGrossProfit(double grossProfit) {
        this.grossProfit = grossProfit;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getStockQty() {
        return stockQty;
    }

    public void setStockQty(double stockQty) {
        this.stockQty = stockQty;
    }

    public double getFreeQty() {
        return freeQty;
    }

    public void setFreeQty(double freeQty) {
        this.freeQty = freeQty;
    }

    public double getTransQty() {
        return transQty;
    }

    public void setTransQty(double transQty) {
        this.transQty = transQty;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getStockflowVendorName() {
        return stockflowVendorName;
    }

    public void setStockflowVendorName(String stockflowVendorName) {
        this.stockflowVendorName = stockflowVendorName;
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

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getOrgSendQty() {
        return orgSendQty;
    }

    public void setOrgSendQty(double orgSendQty) {
        this.orgSendQty = orgSendQty;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getDefine1() {
        return define1;
    }

    public void setDefine1(String define1) {
        this.define1 = define1;
    }

    public String getDefine2() {
        return define2;
    }

    public void setDefine2(String define2) {
        this.define2 = define2;
    }

    public String getDefine3() {
        return define3;
    }

    public void setDefine3(String define3) {
        this.define3 = define3;
    }

    public String getDefine4() {
        return define4;
    }

    public void setDefine4(String define4) {
        this.define4 = define4;
    }

    public String getDefine5() {
        return define5;
    }

    public void setDefine5(String define5) {
        this.define5 = define5;
    }

    /**
     * The column is read as text; "1" marks the line deleted.
     */
    public void setIsDelete(String isDelete) {
        // Only the exact text "1" marks the line deleted. Null, "0", "true" and " 1" all give
        // false, because equals is called on the literal and never on the argument.
        setIsDelete("1".equals(isDelete));
    }

}
