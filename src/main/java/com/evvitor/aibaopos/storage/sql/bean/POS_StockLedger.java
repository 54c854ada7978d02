/*
 * Records one stock movement of an item: the transaction it belongs to, its type, the item, the
 * quantity and the cost and sales prices, plus reference-item fields and the stock before a count.
 * A row is filled either from a sales detail through setPOS_SalesDetail or from a catalog item
 * through setPosItem, and both go through setBaseItem, which copies the shared item fields and
 * looks up the unit and category names. getPOS_Item loads the related item from the database on
 * first use and keeps it in posItem.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

/**
 * 商品进销存流水
 */
public class POS_StockLedger extends BaseBean implements Cloneable {
    private String TransId;
    private String TransNo;
    private String TransDate;
    private String TransTime;
    private String TransItemId;
    /**
     * Stored as the SalesType constant rather than a code, so callers pass and get the enum
     * itself.
     */
    private SalesType TransType;
    private String ItemId;
    private String ItemCode;
    private String itemName;
    private String unitName;
    private String cateName;

    private double Qty;
    private double GitQty;
    private double ItemCostPrice;
    private double ItemSalesPrice;
    private String CreatedTime;
    private String CreatedBy;
    private String Remark;

    //关联查询商品
    private POS_Item posItem;

    @Override
    public POS_StockLedger clone() {
        // Returns null only if super.clone() throws CloneNotSupportedException, which is caught
        // here.
        POS_StockLedger o = null;
        try {
            o = (POS_StockLedger)super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return o;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransNo(String transNo) {
        TransNo = transNo;
    }

    public String getTransNo() {
        return TransNo;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransItemId(String transItemId) {
        TransItemId = transItemId;
    }

    public String getTransItemId() {
        return TransItemId;
    }

    public void setTransType(SalesType transType) {
        TransType = transType;
    }

    public SalesType getTransType() {
        return TransType;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    /**
     * Looks the item up by ItemId through POS_ItemRead on the first call and caches it; if the
     * lookup returns null, the next call queries again.
     */
    public POS_Item getPOS_Item() {
        if (posItem == null) {
            posItem = new POS_ItemRead().getId(getItemId());
        }
        return posItem;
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

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setQty(double qty) {
        Qty = qty;
    }

    public double getQty() {
        return Qty;
    }

    public void setGitQty(double gitQty) {
        GitQty = gitQty;
    }

    public double getGitQty() {
        return GitQty;
    }

    public void setItemCostPrice(double itemCostPrice) {
        ItemCostPrice = itemCostPrice;
    }

    public double getItemCostPrice() {
        return ItemCostPrice;
    }

    public void setItemSalesPrice(double itemSalesPrice) {
        ItemSalesPrice = itemSalesPrice;
    }

    public double getItemSalesPrice() {
        return ItemSalesPrice;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }


    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Returns the cache as it stands without loading, so it stays null until getPOS_Item has found
     * an item.
     */
    public POS_Item getPosItem() {
        return posItem;
    }

    public String getpItemId() {
        return pItemId;
    }

    public void setpItemId(String pItemId) {
        this.pItemId = pItemId;
    }

    public String getpItemCode() {
        return pItemCode;
    }

    public void setpItemCode(String pItemCode) {
        this.pItemCode = pItemCode;
    }

    public String getpItemName() {
        return pItemName;
    }

    public void setpItemName(String pItemName) {
        this.pItemName = pItemName;
    }

    public double getpQty() {
        return pQty;
    }

    public void setpQty(double pQty) {
        this.pQty = pQty;
    }

    public double getBeforeQty() {
        return beforeQty;
    }

    public void setBeforeQty(double beforeQty) {
        this.beforeQty = beforeQty;
    }

    /**
     * These reference-item fields are written only through their own setters; no fill method in
     * this class touches them.
     */
    private String pItemId;
    private String pItemCode;
    private String pItemName;
    private double pQty;
    private double beforeQty;//盘点前的库存

    public void setPOS_SalesDetail(POS_SalesDetail detail) {


        // The unit name is set first so the empty check in setBaseItem keeps the detail's own unit
        // and falls back to the item's unit only when the detail has none.
        setUnitName(detail.getUnitName());
        setBaseItem(detail);
        setTransId(detail.getSalesId());
        setTransNo(detail.getSalesNo());
        // setBaseItem wrote the detail's own Id as ItemId; this replaces it with the detail's
        // ItemId, while TransItemId keeps the detail's Id.
        setItemId(detail.getItemId());
        setItemCode(detail.getItemCode());
        setItemName(detail.getItemName());
        // Sales take stock out, so the quantity is negated: a detail selling 3 records -3.
        setQty(-detail.getSalesQty());
        setCreatedTime(detail.getCreatedTime());
        setItemSalesPrice(detail.getSalesPrice());
        setItemCostPrice(detail.getCostPrice());
    }

    /**
     * Copies id, code, name, category name and delete flag from any BaseItem and uses its Id as
     * TransItemId. getPOS_Unit is called only when no unit name is set yet, while getPOS_Category
     * is always read.
     */
    private void setBaseItem(final BaseItem baseItem) {
        setItemId(baseItem.getId());
        setItemCode(baseItem.getItemCode());
        setItemName(baseItem.getItemName());
        if (TextUtils.isEmpty(getUnitName())) {
            setUnitName(baseItem.getPOS_Unit().getUnitName());
        }
        setCateName(baseItem.getPOS_Category().getCateName());
        setIsDelete(baseItem.isDelete());
        setTransItemId(baseItem.getId());

    }

    /**
     * Fills the row from a catalog item, taking the cost from its purchase price and the sales
     * price from its retail price; it copies fields only and leaves the posItem cache as it was.
     */
    public void setPosItem(POS_Item Item) {
        setBaseItem(Item);
        setItemCostPrice(Item.getPurchasePrice());
        setItemSalesPrice(Item.getRetailPrice());
    }

}
