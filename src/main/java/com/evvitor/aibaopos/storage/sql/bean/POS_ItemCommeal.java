/*
 * Plain data holder for one POS_ItemCommeal record: each instance ties PItemId to a component
 * ItemId and ItemCode with a quantity, plus creation and update audit fields. Id, StoreId,
 * IsDelete, IsUpload and LastUpdateBy come from BaseBean, as toString reads them without declaring
 * them here. The setters store values as given, with no validation.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * <p>商品套餐</p>
 */

public class POS_ItemCommeal extends BaseBean {
    private String PItemId;
    private String ItemId;
    private String ItemCode;
    /**
     * Held as a double, so fractional quantities are accepted; it defaults to 0.0 until set.
     */
    private double ItemQty;
    /**
     * Times are kept as raw Strings, so no date format is checked or parsed here.
     */
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;

    public void setPItemId(String PItemId) {
        this.PItemId = PItemId;
    }

    public String getPItemId() {
        return PItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public String getItemId() {
        return ItemId;
    }

    /**
     * The parameter is lowercase, so it does not shadow the field and the assignment needs no
     * this.
     */
    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemQty(double itemQty) {
        ItemQty = itemQty;
    }

    public double getItemQty() {
        return ItemQty;
    }


    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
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
    public String toString() {
        // String fields are quoted but the times are not, so an unset time prints as null with no
        // quotes.
        return "POS_ItemCommeal{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", PItemId='" + PItemId + '\'' +
                ", ItemId='" + ItemId + '\'' +
                ", ItemCode='" + ItemCode + '\'' +
                ", ItemQty=" + ItemQty +
                ", IsDelete=" + IsDelete +
                ", IsUpload=" + IsUpload +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                '}';
    }

    /**
     * Leaves all fields at their defaults: null Strings and 0.0 quantity.
     */
    public POS_ItemCommeal() {
    }

}
