/*
 * Barcode record extending POS_Item with a code, a PLU and a hot-sale rank; setting PLU or rank
 * also writes it into an inherited field, and barcodes sort by rank ascending.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.dorbenor.netlibrary.okhttp.request.Ignore;

/**
 * 商品条码
 */
public class ItemBarcode extends POS_Item implements Comparable<ItemBarcode>, Cloneable {

    private String Code;
    @Ignore
    private String PLU;
    @Ignore
    private int HotKey = 0;//热销排名
    private String LastUpdateName;

    @Override
    public ItemBarcode clone() {
        try {
            // Object.clone makes a shallow copy, so String fields are shared; null is returned if
            // cloning is refused.
            return (ItemBarcode) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPLU() {
        return PLU;
    }

    public void setPLU(String PLU) {
        this.PLU = PLU;
        setElecPLU(PLU);
    }

    public int getHotKey() {
        return HotKey;
    }

    /**
     * Also stores the rank as text in Define3, so 12 becomes "12"; the rank starts at 0 until this
     * runs.
     */
    public void setHotKey(int hotKey) {
        HotKey = hotKey;
        setDefine3(hotKey + "");
    }

    public String getLastUpdateName() {
        return LastUpdateName;
    }

    public void setLastUpdateName(String lastUpdateName) {
        LastUpdateName = lastUpdateName;
    }

    @Override
    public int compareTo(ItemBarcode itemBarcode) {
        return this.getHotKey() - itemBarcode.getHotKey();
    }
}
