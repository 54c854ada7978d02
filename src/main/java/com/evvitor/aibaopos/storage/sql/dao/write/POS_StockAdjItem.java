/*
 * Holds one stock adjustment line: the adjustment id, the store, the item by id and code, and a
 * quantity. It also carries the delete, upload and audit fields, several of which it exposes
 * through overridden BaseBean accessors. POS_StockAdjItemWrite reads these getters to build the
 * row. The attached POS_Item is never mapped by that writer. Setting the item through setPOS_Item
 * copies its id and code into ItemId and ItemCode.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

/**
 * 调整商品明细
 */
public class POS_StockAdjItem extends BaseBean {
    private String id;
    private String StockAdjId;
    private String StoreId;
    private String ItemId;//商品ID
    private String ItemCode;//商品编码
    private double Qty;
    private int IsDelete;
    private int IsUpload;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    private String LastUpdateBy;
    /**
     * Not part of the row POS_StockAdjItemWrite builds; only the ItemId and ItemCode copied from
     * it are stored.
     */
    @Ignore
    private POS_Item posItem;

    public void setid(String id) {
        this.id = id;
    }

    public String getid() {
        return this.id;
    }

    public void setStockAdjId(String StockAdjId) {
        this.StockAdjId = StockAdjId;
    }

    public String getStockAdjId() {
        return this.StockAdjId;
    }

    /**
     * These overrides let BaseBean-based code set the store, delete, upload and LastUpdateBy
     * fields without knowing this class. getIsDelete, by contrast, is not an override.
     */
    @Override
    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    @Override
    public String getStoreId() {
        return this.StoreId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public String getItemId() {
        return this.ItemId;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public String getItemCode() {
        return this.ItemCode;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }

    public double getQty() {
        return this.Qty;
    }

    @Override
    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    public int getIsDelete() {
        return this.IsDelete;
    }

    @Override
    public void setIsUpload(int IsUpload) {
        this.IsUpload = IsUpload;
    }

    @Override
    public int getIsUpload() {
        return this.IsUpload;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return this.CreatedTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return this.LastUpdateTime;
    }

    @Override
    public void setLastUpdateBy(String LastUpdateBy) {
        this.LastUpdateBy = LastUpdateBy;
    }

    @Override
    public String getLastUpdateBy() {
        return this.LastUpdateBy;
    }

    /**
     * Assigns posItem first and then reads from it, so a null item throws on getId after posItem
     * is already null. Later setItemId or setItemCode calls can make the stored id and code
     * disagree with posItem.
     */
    public void setPOS_Item(POS_Item PosItem) {
        this.posItem = PosItem;
        setItemId(PosItem.getId());
        setItemCode(PosItem.getItemCode());
    }

    public POS_Item getPOS_Item(){
        return this.posItem;
    }
}
