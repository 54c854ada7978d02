/*
 * Holds one barcode row for an item: its code, PLU number, hot-key sort position, tare and
 * last-update stamp, which the barcode reader and writer classes map to and from the database. The
 * linked item is fetched from the item table on first request and then cached in the bean, and
 * instances sort by hot key.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.support.annotation.NonNull;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;

public class POS_Barcode extends BaseBean implements Comparable<POS_Barcode> {
    // 商品ID
    private String ItemId;

    // 条码
    private String Code;

    // PLU码
    private int PLU;

    // 热键排序
    private int HotKey = 0;

    // 状态
    private String Status;

    // 去皮
    private double Tare;

    // 更新时间
    private String LastUpdateTime;

    // 更新人
    private String LastUpdateBy;

    /**
     * Cache for getPosItem; it stays null until that method or setPosItem fills it.
     */
    private POS_Item posItem ;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    /**
     * Queries the item table by ItemId only while nothing is cached, so repeated calls cost one
     * lookup; if the lookup yields null, the next call queries again.
     */
    public POS_Item getPosItem() {
        if(posItem==null){
            posItem = new POS_ItemRead().id(getItemId());
        }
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

    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    /**
     * Orders ascending by hot key through subtraction: hot keys 3 and 5 give -2, so the barcode
     * with 3 sorts first.
     */
    @Override
    public int compareTo(@NonNull POS_Barcode o) {
        return this.getHotKey() - o .getHotKey();
    }

    /**
     * Reads the posItem field directly, so printing never triggers the item lookup and shows null
     * when no item was loaded or set.
     */
    @Override
    public String toString() {
        return "POS_Barcode{" +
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
