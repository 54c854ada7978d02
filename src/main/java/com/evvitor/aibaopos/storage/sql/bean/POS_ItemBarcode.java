/*
 * Describes one barcode entry of an item: the item id, code, PLU, hot key, status, tare weight and
 * last-update details. The related POS_Item is fetched through POS_ItemRead on first use and then
 * cached in posItem, unless setPosItem has supplied one first. Instances sort by ascending hot key
 * and can be copied with clone.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;

public class POS_ItemBarcode extends BaseBean implements Comparable<POS_ItemBarcode>, Cloneable {
    /**
     * {@link #ItemId} 商品Id
     */
    private String ItemId;
    /**
     * {@link #Code}条码
     */
    private String Code;
    /**
     * {@link #PLU}：商品流水
     */
    private int PLU;
    /**
     * {@link #HotKey}：收银快捷筛选
     */
    private int HotKey = 0;
    /**
     * {@link #Status}：状态
     */
    private String Status;
    /**
     * {@link #Tare}皮重
     */
    private double Tare;
    /**
     * {@link #LastUpdateTime}更新时间
     */
    private String LastUpdateTime;
    /**
     * {@link #LastUpdateName}更新人
     */
    private String LastUpdateName;
    /**
     * Returns super.clone() cast to this type, or null if that call throws
     * CloneNotSupportedException, so callers must check the result for null.
     */
    @Override
    public POS_ItemBarcode clone () {
        try {
            return (POS_ItemBarcode) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    /**
     * 其关联的商品
     */
    private POS_Item posItem;


    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    /**
     * The lookup by getItemId() runs only while posItem is null, so if it yields null the next
     * call queries again. A value set through setPosItem is returned without any lookup.
     */
    public POS_Item getPosItem() {
        //只有需要用的时候才去查
        if (posItem == null) posItem = new POS_ItemRead().id(getItemId());
        return posItem;
    }

    public void setPosItem(POS_Item posItem) {
        this.posItem = posItem;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getPLU() {
        return PLU;
    }

    public void setPLU(int PLU) {
        this.PLU = PLU;
    }

    public int getHotKey() {
        return HotKey;
    }

    public void setHotKey(int hotKey) {
        HotKey = hotKey;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public double getTare() {
        return Tare;
    }

    public void setTare(double tare) {
        Tare = tare;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateName() {
        return LastUpdateName;
    }

    public void setLastUpdateName(String lastUpdateName) {
        LastUpdateName = lastUpdateName;
    }

    /**
     * 根据HOTKEY排序
     */
    @Override
    public int compareTo(POS_ItemBarcode o) {
        // This orders by ascending hot key: with hot keys 2 and 7 it returns -5, so the entry with
        // 2 sorts first, and equal hot keys give 0.
        return getHotKey() - o.getHotKey();
    }

    @Override
    public String toString() {
        // toString reads posItem directly, so printing never triggers the database lookup; a
        // loaded item is printed through its own toString.
        return "POS_ItemBarcode{" +
                "ItemId='" + ItemId + '\'' +
                ", Code='" + Code + '\'' +
                ", PLU=" + PLU +
                ", HotKey=" + HotKey +
                ", Status='" + Status + '\'' +
                ", Tare=" + Tare +
                ", LastUpdateTime='" + LastUpdateTime + '\'' +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", posItem=" + posItem +
                '}';
    }
}
