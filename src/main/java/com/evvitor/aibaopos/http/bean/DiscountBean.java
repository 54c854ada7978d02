/*
 * Serializable record of one discount line, held as three strings: type, remark and reduceFree.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 外卖订单的优惠项
 */
public class DiscountBean implements java.io.Serializable {
    private String type;
    private String remark;
    /**
     * reduceFree is a string, so the caller must parse it before doing any arithmetic with it.
     */
    private String reduceFree;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReduceFree() {
        return reduceFree;
    }

    public void setReduceFree(String reduceFree) {
        this.reduceFree = reduceFree;
    }
}
