/*
 * Holds one detail line of an out/in stock document: item, box and unit quantities, price, total
 * amount, a date string and a remark. setPosItem copies the item's id and code. setPOS_STKOutInH
 * links the row to its header and copies its id plus the shared store, user, time and flag fields.
 * TTLAmt is stored only as given; nothing here derives it from Qty and Price.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;

//仓储模块-出入库单明细
public class POS_STKOutInDetail extends BaseBean {
    private String STKOutInId;
    /**
     * Takes the value of C.StoreUserCode once, when the object is constructed. Reassigning that
     * field later does not reach rows already built; only setStoreUserCode changes it afterwards.
     */
    private String StoreUserCode = C.StoreUserCode;
    private String ItemId;
    private String ItemCode;
    private double BoxQty;
    private double Qty;
    private double Price;
    private double TTLAmt;
    private String SCDate;
    private String Remark;
    @Ignore
    private POS_Item posItem;
    private double orgPurchsePrice;

    public void setSTKOutInId(String STKOutInId) {
        this.STKOutInId = STKOutInId;
    }

    public String getSTKOutInId() {
        return this.STKOutInId;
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

    public POS_Item getPosItem() {
        return posItem;
    }

    public void setPosItem(POS_Item posItem) {
        this.posItem = posItem;
        // Copies only the item's id and code; unit and price fields are left to the caller. A null
        // item is stored in posItem and then throws NullPointerException on getId.
        setItemId(posItem.getId());
        setItemCode(posItem.getItemCode());
    }


    public void setBoxQty(double BoxQty) {
        this.BoxQty = BoxQty;
    }

    public double getBoxQty() {
        return this.BoxQty;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }

    public double getQty() {
        return this.Qty;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getPrice() {
        return this.Price;
    }

    public void setTTLAmt(double TTLAmt) {
        this.TTLAmt = TTLAmt;
    }

    public double getTTLAmt() {
        return this.TTLAmt;
    }

    public void setSCDate(String SCDate) {
        this.SCDate = SCDate;
    }

    public String getSCDate() {
        return this.SCDate;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }


    private String CreatedTime, CreatedBy, LastUpdateTime;
    private String Define1, Define2;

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


    public void setDefine1(String Define1) {
        this.Define1 = Define1;
    }

    public String getDefine1() {
        return this.Define1;
    }


    public double getOrgPurchsePrice() {
        return orgPurchsePrice;
    }

    public void setOrgPurchsePrice(double orgPurchsePrice) {
        this.orgPurchsePrice = orgPurchsePrice;
    }


    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public String getDefine2() {
        return this.Define2;
    }

    @Ignore
    private POS_STKOutInH stkOutInH;

    public POS_STKOutInH getPOS_STKOutInH() {
        // Returns only what setPOS_STKOutInH stored; a row on which that setter was never called
        // returns null.
        return stkOutInH;
    }

    public void setPOS_STKOutInH(POS_STKOutInH stkOutInH) {
        this.stkOutInH = stkOutInH;

        //从主票继承统一字段
        setSTKOutInId(stkOutInH.getId());
        // Only non-empty header values overwrite, keeping the row's own time or user when the
        // header's value is null or "".
        if (!TextUtils.isEmpty(stkOutInH.getCreatedTime())) {
            setCreatedTime(stkOutInH.getCreatedTime());
        }
        if (!TextUtils.isEmpty(stkOutInH.getCreatedBy())) {
            setCreatedBy(stkOutInH.getCreatedBy());
        }
        if (!TextUtils.isEmpty(stkOutInH.getLastUpdateTime())) {
            setLastUpdateTime(stkOutInH.getLastUpdateTime());
        }
        if (!TextUtils.isEmpty(stkOutInH.getLastUpdateBy())) {
            setLastUpdateBy(stkOutInH.getLastUpdateBy());
        }
        // Store, upload flag and delete flag are copied unconditionally, so they match the header
        // at call time only; later header changes are not followed.
        setStoreId(stkOutInH.getStoreId());
        setIsUpload(stkOutInH.getIsUpload());
        setIsDelete(stkOutInH.isDelete());
    }

    public String getStoreUserCode() {
        return StoreUserCode;
    }

    public void setStoreUserCode(String storeUserCode) {
        StoreUserCode = storeUserCode;
    }
}
