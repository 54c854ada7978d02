/*
 * Links one item, by ItemId, to one extra code in OtherCode, with two free Define fields, creation
 * and update stamps and a delete time. All values, times included, are kept as strings, so no date
 * parsing or checking happens in this class.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class pos_itemmulticode extends BaseBean {
    private String ItemId;
    /**
     * A second code for the item, kept apart from its main item code; nothing here checks it for
     * uniqueness.
     */
    private String OtherCode;
    private String Define1;
    private String Define2;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    /**
     * Kept as a string like the other times; nothing in this class reads it to decide whether the
     * row counts as deleted.
     */
    private String DeleteTime;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getOtherCode() {
        return OtherCode;
    }

    public void setOtherCode(String otherCode) {
        OtherCode = otherCode;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }
}
