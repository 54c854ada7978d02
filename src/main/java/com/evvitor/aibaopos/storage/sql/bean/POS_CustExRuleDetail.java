/*
 * Holds one detail line of a points-exchange rule on top of the BaseBean fields. It pairs an item
 * id with an ExRuleId string, plus a remark, stamps and two free Define slots. Gson maps each
 * field to a lowercase JSON key through @SerializedName, the getters and setters pass values
 * through unchanged, and toString prints own and inherited fields on one line.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.google.gson.annotations.SerializedName;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 积分兑换规则明细
 */

public class POS_CustExRuleDetail extends BaseBean {
    @SerializedName("itemid")
    private String ItemId;
    @SerializedName("remark")
    private String Remark;
    @SerializedName("createdtime")
    private String CreatedTime;
    @SerializedName("createdby")
    private String CreatedBy;
    @SerializedName("lastupdatetime")
    private String LastUpdateTime;
    @SerializedName("define1")
    private String Define1;
    @SerializedName("define2")
    private String Define2;
    /**
     * Declared last but read by Gson under exruleid like the rest, since field order does not
     * affect the mapping. Nothing here checks this value against any rule record.
     */
    @SerializedName("exruleid")
    private String ExRuleId;

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setExRuleId(String exRuleId) {
        ExRuleId = exRuleId;
    }

    public String getExRuleId() {
        return ExRuleId;
    }

    @Override
    public String toString() {
        // Same layout as POS_CustExRule.toString, with ItemId placed after StoreId and ExRuleId
        // last. Every String value, null included, is wrapped in single quotes, while IsDelete
        // prints bare.
        return "POS_CustExRuleDetail{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", ItemId='" + ItemId + '\'' +
                ", Remark='" + Remark + '\'' +
                ", IsDelete=" + IsDelete +
                ", CreatedTime='" + CreatedTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime='" + LastUpdateTime + '\'' +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                ", ExRuleId='" + ExRuleId + '\'' +
                '}';
    }
}
