/*
 * Holds one line of a purchase document: the header's id, the item's id and code, quantities,
 * price, total and audit strings, plus the columns BaseBean supplies. Callers link it through
 * setPurchaseH and setPOS_Item, which keep the object and copy its keys and shared columns into
 * this record. The plain setters can still overwrite those columns afterwards. Values are copied
 * at call time, so later edits to the header or item reach this line only when the linking setter
 * is called again.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_PurchaseDetail extends BaseBean {

    private String PurchaseId;
    private String ItemId;
    private String ItemCode;
    private double BoxQty;
    private double Qty;
    private double FreeQty;
    private double Price;
    private double TTLAmt;
    private String SCDate;
    private String Remark;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    private String Define1;
    private String Define2;

    @Ignore
    private POS_PurchaseH purchaseH;
    @Ignore
    private POS_Item posItem;

    public void setPurchaseId(String PurchaseId) {
        this.PurchaseId = PurchaseId;
    }

    /**
     * Dereferences purchaseH at once, so a null header throws NullPointerException before anything
     * is stored. The four audit strings are copied only when the header's value is non-empty: if
     * the header's CreatedTime is empty and this line already holds a time, the line keeps its own
     * time.
     */
    public void setPurchaseH(POS_PurchaseH purchaseH) {
        this.purchaseH = purchaseH;

        setPurchaseId(purchaseH.getId());

        if(!TextUtils.isEmpty(purchaseH.getCreatedTime())){
            setCreatedTime(purchaseH.getCreatedTime());
        }

        if(!TextUtils.isEmpty(purchaseH.getCreatedBy())){
            setCreatedBy(purchaseH.getCreatedBy());
        }

        if(!TextUtils.isEmpty(purchaseH.getLastUpdateTime())){
            setLastUpdateTime(purchaseH.getLastUpdateTime());
        }

        if(!TextUtils.isEmpty(purchaseH.getLastUpdateBy())){
            setLastUpdateBy(purchaseH.getLastUpdateBy());
        }

        // Store id, upload flag and delete flag are copied without checks, so an empty or null
        // header value replaces this line's own.
        setStoreId(purchaseH.getStoreId());
        setIsUpload(purchaseH.getIsUpload());
        setIsDelete(purchaseH.isDelete());
    }

    public POS_PurchaseH getPurchaseH(){
        return purchaseH;
    }

    public String getPurchaseId() {
        return PurchaseId;
    }

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    /**
     * Follows the same pattern as setPurchaseH for the item: it keeps the object and copies its id
     * and code. A null item throws NullPointerException.
     */
    public void setPOS_Item(POS_Item pos_item) {
        this.posItem = pos_item;
        setItemId(pos_item.getId());
        setItemCode(pos_item.getItemCode());
    }
    public POS_Item getPOS_Item(){
        return posItem;
    }



    public void setItemCode(String itemCode) {
        this.ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setBoxQty(double boxQty) {
        BoxQty = boxQty;
    }

    public double getBoxQty() {
        return BoxQty;
    }

    public void setQty(double qty) {
        Qty = qty;
    }

    public double getQty() {
        return Qty;
    }

    public void setFreeQty(double freeQty) {
        FreeQty = freeQty;
    }

    public double getFreeQty() {
        return FreeQty;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * Stored exactly as given; nothing here derives it from Qty, FreeQty or Price, so keeping it
     * in step with them is up to the caller.
     */
    public void setTTLAmt(double ttlAmt) {
        TTLAmt = ttlAmt;
    }

    public double getTTLAmt() {
        return TTLAmt;
    }

    public void setSCDate(String scDate) {
        SCDate = scDate;
    }

    public String getSCDate() {
        return SCDate;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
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

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getDefine2() {
        return Define2;
    }
}
