/*
 * Holds one line of a stock-take document: the item, its unit, two quantities, a retail price and
 * a sort number. setPosItem copies the item's id, code, unit id and unit name. setPOS_STKTake
 * links the row to its header and copies the header's id, number and shared bookkeeping fields.
 * Calling setPOS_STKTake after setting those fields by hand overwrites them, except where the
 * header's value is empty.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

//盘点明细
public class POS_STKDetail extends BaseBean {
    private String STKId, STKCode;
    private String ItemId;
    private String ItemCode;
    private String unitId;
    private String unitName;
    private double STKQty, ImageQty;
    private double RetailPrice;
    private String Remark;
    private int SortNo;
    private String CreatedTime, CreatedBy, LastUpdateTime;
    private String Define1, Define2;

    public void setSTKId(String STKId) {
        this.STKId = STKId;
    }

    public String getSTKId() {
        return this.STKId;
    }

    public void setSTKCode(String STKCode) {
        this.STKCode = STKCode;
    }

    public String getSTKCode() {
        return this.STKCode;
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

    public void setSTKQty(double STKQty) {
        this.STKQty = STKQty;
    }

    public double getSTKQty() {
        return this.STKQty;
    }

    public void setImageQty(double ImageQty) {
        this.ImageQty = ImageQty;
    }

    public double getImageQty() {
        return this.ImageQty;
    }

    public void setRetailPrice(double RetailPrice) {
        this.RetailPrice = RetailPrice;
    }

    public double getRetailPrice() {
        return this.RetailPrice;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setSortNo(int SortNo) {
        this.SortNo = SortNo;
    }

    public int getSortNo() {
        return this.SortNo;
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

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitName() {
        return unitName;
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

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public String getDefine2() {
        return this.Define2;
    }

    @Ignore
    private POS_STKTake mH;


    @Ignore
    private POS_Item posItem;

    public POS_Item getPosItem() {
        return posItem;
    }

    public void setPosItem(POS_Item posItem) {
        this.posItem = posItem;
        // Writes id, code and unit id first and the unit name last. An item whose getPOS_Unit
        // returns null throws at that last step, after the other three fields are already written.
        setItemId(posItem.getId());
        setItemCode(posItem.getItemCode());
        setUnitId(posItem.getUnitId());
        setUnitName(posItem.getPOS_Unit().getUnitName());
    }


    public void setPOS_STKTake(POS_STKTake mH) {
        this.mH = mH;

        //从主票继承统一字段
        setSTKId(mH.getId());
        // The row's STKCode is taken from the header's getSTKNo.
        setSTKCode(mH.getSTKNo());
        // Only non-empty header values overwrite, so a time or user already set on this row
        // survives when the header's value is null or "".
        if (!TextUtils.isEmpty(mH.getCreatedTime())) {
            setCreatedTime(mH.getCreatedTime());
        }
        if (!TextUtils.isEmpty(mH.getCreatedBy())) {
            setCreatedBy(mH.getCreatedBy());
        }
        if (!TextUtils.isEmpty(mH.getLastUpdateTime())) {
            setLastUpdateTime(mH.getLastUpdateTime());
        }
        if (!TextUtils.isEmpty(mH.getLastUpdateBy())) {
            setLastUpdateBy(mH.getLastUpdateBy());
        }
        // These three are copied unconditionally, so the row's store, upload flag and delete flag
        // match the header at the moment of the call. Later changes on the header are not
        // followed.
        setStoreId(mH.getStoreId());
        setIsUpload(mH.getIsUpload());
        setIsDelete(mH.isDelete());
    }
}
