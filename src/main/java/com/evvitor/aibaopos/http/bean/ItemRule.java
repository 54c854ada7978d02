/*
 * Serializable record of one item in an exchange rule: the item's id, name and code, a point
 * value, and the rule id.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 积分兑换规则中的商品
 */
public class ItemRule implements java.io.Serializable {
    /**
     * These fields are public and also have getters and setters, so both paths read and change the
     * same value.
     */
    public String itemId;
    public String itemName;
    /**
     * pointValue is a string, so it must be parsed before points are compared or added.
     */
    public String pointValue;
    public String itemCode;
    public String exRuleId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getExRuleId() {
        return exRuleId;
    }

    public void setExRuleId(String exRuleId) {
        this.exRuleId = exRuleId;
    }
}
