package com.evvitor.aibaopos.printer.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

/**
 * One row of the handover slip's sales details: an item at one sale price, with the quantity
 * and amount summed over the shift's sales lines.
 */
public class HandoverSalesDetailsBean {
    private String itemCode;
    private String itemName;
    private double itemPrice;
    private double saleQty;
    private double salesAmt;

    public HandoverSalesDetailsBean(POS_SalesDetail salesDetail) {
        itemCode = salesDetail.getItemCode();
        itemName = salesDetail.getItemName();
        itemPrice = salesDetail.getSalesPrice();
        saleQty = salesDetail.getSalesQty();
        salesAmt = salesDetail.getSalesAmt();
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
    }

    public double getSalesAmt() {
        return salesAmt;
    }

    public void setSalesAmt(double salesAmt) {
        this.salesAmt = salesAmt;
    }
}
