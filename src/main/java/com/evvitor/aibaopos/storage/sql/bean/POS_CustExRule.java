/*
 * Holds one points-exchange rule on top of the BaseBean fields, with each own field mapped to a
 * lowercase JSON key for Gson through @SerializedName. Plain getters and setters pass values
 * through unchanged, and toString prints both its own fields and inherited ones on one line.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.google.gson.annotations.SerializedName;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 积分兑换规则
 */

public class POS_CustExRule extends BaseBean {
    /**
     * Gson reads and writes this field under the key pointvalue rather than the field name, and
     * each annotated field below follows the same lowercase rule.
     */
    @SerializedName("pointvalue")
    private int PointValue;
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

    public void setPointValue(int pointValue) {
        PointValue = pointValue;
    }

    public int getPointValue() {
        return PointValue;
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

    @Override
    public String toString() {
        // Mixes the inherited Id, StoreId, IsDelete and LastUpdateBy with this class's fields.
        // String values are wrapped in single quotes, so a null one prints as 'null', while
        // PointValue and IsDelete print without quotes.
        return "POS_CustExRule{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", PointValue=" + PointValue +
                ", Remark='" + Remark + '\'' +
                ", IsDelete=" + IsDelete +
                ", CreatedTime='" + CreatedTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime='" + LastUpdateTime + '\'' +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                '}';
    }
}
