/*
 * Holds one promotion item row, which ties an item (by id and code, plus a value) to a promotion
 * header through PromId. getPOS_PromH reads the header through POS_PromHRead on every call with no
 * caching, so it reflects storage at call time. setPos_item fills the item fields from a POS_Item
 * and hands this row back to that item, linking the two objects both ways.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;

public class POS_PromItem extends BaseBean {
    /**
     * PromId holds the header's Id and is the key getPOS_PromH reads by. The header in turn loads
     * its rows by passing its own Id to POS_PromItemRead.getPromId.
     */
    private String PromId, PromCode;
    private ReductItemType ItemType;
    private String ItemId;
    private String ItemCode;
    private double ItemValue;
    private String CreatedTime, CreatedBy, LastUpdateTime;
    private String GroupId, GroupName;
    private String Define1, Define2, Define3, Define4;
    private int ShardingDB;
    private int GiftMinPrice;
    private int IsPurchase;

    @Override
    public String toString() {
        return "POS_PromItem{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", PromId='" + PromId + '\'' +
                ", PromCode='" + PromCode + '\'' +
                ", ItemType=" + ItemType +
                ", ItemId='" + ItemId + '\'' +
                ", ItemCode='" + ItemCode + '\'' +
                ", ItemValue=" + ItemValue +
                ", IsDelete=" + IsDelete +
                ", IsUpload=" + IsUpload +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", GroupId='" + GroupId + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                ", Define3='" + Define3 + '\'' +
                ", Define4='" + Define4 + '\'' +
                ", ShardingDB='" + ShardingDB + '\'' +
                ", IsPurchase='" + IsPurchase + '\'' +
                ", GiftMinPrice='" + GiftMinPrice + '\'' +
                ", OtherAmtQty='" + OtherAmtQty + '\'' +
                ", limitCustQty='" + limitCustQty + '\'' +
                ", limitTtlQty='" + limitTtlQty + '\'' +
                '}';
    }

    public void setPromId(String PromId) {
        this.PromId = PromId;
    }

    public String getPromId() {
        return this.PromId;
    }

    public POS_PromH getPOS_PromH() {
        // Runs a fresh read on each call and returns whatever the read gives for the current
        // PromId; a null or unmatched PromId is passed straight to the read.
        return new POS_PromHRead().getId(getPromId());
    }

    public void setPromCode(String PromCode) {
        this.PromCode = PromCode;
    }

    public String getPromCode() {
        return this.PromCode;
    }

    public void setItemType(ReductItemType ItemType) {
        this.ItemType = ItemType;
    }

    public ReductItemType getItemType() {
        return this.ItemType;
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

    public void setItemValue(double ItemValue) {
        this.ItemValue = ItemValue;
    }

    public double getItemValue() {
        return this.ItemValue;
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


    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getGroupId() {
        return this.GroupId;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getGroupName() {
        return this.GroupName;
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

    public void setDefine3(String Define3) {
        this.Define3 = Define3;
    }

    public String getDefine3() {
        return this.Define3;
    }

    public void setDefine4(String Define4) {
        this.Define4 = Define4;
    }

    public String getDefine4() {
        return this.Define4;
    }

    public int getShardingDB() {
        return ShardingDB;
    }

    public void setShardingDB(int shardingDB) {
        ShardingDB = shardingDB;
    }

    public int getGiftMinPrice() {
        return GiftMinPrice;
    }

    public void setGiftMinPrice(int giftMinPrice) {
        GiftMinPrice = giftMinPrice;
    }

    public int getIsPurchase() {
        return IsPurchase;
    }

    public void setIsPurchase(int isPurchase) {
        IsPurchase = isPurchase;
    }

    private int OtherAmtQty;

    public int getOtherAmtQty() {
        return OtherAmtQty;
    }

    public void setOtherAmtQty(int otherAmtQty) {
    }


    public String limitCustQty;

    public String getLimitCustQty() {
        return limitCustQty;
    }

    public void setLimitCustQty(String limitCustQty) {
        this.limitCustQty = limitCustQty;
    }

    /**
     * Starts as the string "0" rather than null, unlike limitCustQty, which starts null.
     */
    public String limitTtlQty = "0";

    public String getLimitTtlQty() {
        return limitTtlQty;
    }

    public void setLimitTtlQty(String limitTtlQty) {
        this.limitTtlQty = limitTtlQty;
    }

    /**
     * Public, so it can be changed directly as well as through setCount; it is not included in
     * toString.
     */
    public int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPos_item(POS_Item pos_item) {
        // Takes ItemCode and Id from the item and its VipPrice1 as ItemValue, overwriting earlier
        // values. A null item throws NullPointerException here before any field of this row
        // changes.
        this.setItemCode(pos_item.getItemCode());
        this.setItemId(pos_item.getId());
        this.setItemValue(pos_item.getVipPrice1());
        // Registers this row on the item so the item can reach its promotion row. It runs last,
        // after this row already holds the item's values.
        pos_item.setPOS_PromItem(this);
    }
}
