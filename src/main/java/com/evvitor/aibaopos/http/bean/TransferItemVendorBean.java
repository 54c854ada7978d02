/*
 * Serializable holder for one vendor's id and display name; StoreGoodsTransferSelectFragment sends
 * the chosen vendor's id as a filter, or an empty string when none is chosen.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 商品供应商
 */
public class TransferItemVendorBean implements java.io.Serializable {
    private String id;
    private String vendorName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
