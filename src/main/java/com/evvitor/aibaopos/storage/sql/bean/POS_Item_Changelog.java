/*
 * Row bean recording one change to an item: which item, what kind of change, the values before and
 * after, a remark, and who made it and when. It only stores text and does no comparison or
 * validation.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * One change of an item's code or other field, table POS_Item_Changelog.
 */
public class POS_Item_Changelog extends BaseBean {

    /**
     * itemCode and itemId are both kept, and neither is looked up from the other.
     */
    private String itemCode;
    private String itemId;
    /**
     * changeType is free text, and nothing here restricts it to known kinds.
     */
    private String changeType;
    /**
     * beforeChange and afterChange hold whatever value was changed as text, so numbers and codes
     * alike are strings. An empty or null beforeChange is stored as given.
     */
    private String beforeChange;
    private String afterChange;
    private String remark;
    private String lastUpdateByName;
    /**
     * lastUpdateTime is a string and is never parsed here.
     */
    private String lastUpdateTime;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getBeforeChange() {
        return beforeChange;
    }

    public void setBeforeChange(String beforeChange) {
        this.beforeChange = beforeChange;
    }

    public String getAfterChange() {
        return afterChange;
    }

    public void setAfterChange(String afterChange) {
        this.afterChange = afterChange;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastUpdateByName() {
        return lastUpdateByName;
    }

    public void setLastUpdateByName(String lastUpdateByName) {
        this.lastUpdateByName = lastUpdateByName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
