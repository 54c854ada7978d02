/*
 * Holds one points-exchange item detail row on top of the BaseBean fields. It records the POS and
 * transaction, the customer, the item given, the points rule applied, the points value and
 * quantity, and creation and update stamps. Each private field is reached only through a setter
 * and getter that store and return the value unchanged, with no validation or derived values.
 * Customer data is held as separate Id, Code, Name and Mobile strings, not as a link to another
 * object, so it keeps whatever values were set.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 积分兑换物品明细
 */

public class POS_CustExItemDetail extends BaseBean {
    private String POSId;
    private String ExchangeDate;
    private String ExchangeType;
    private String TransCode;
    /**
     * Points are a double here, while POS_CustExRule keeps PointValue as an int, so a value copied
     * into that rule must be cast and loses any fraction.
     */
    private double PointValue;
    private String CustId;
    private String CustCode;
    private String CustName;
    private String CustMobile;
    /**
     * Both ItemId and ItemCode are kept, and nothing in this class keeps them consistent with each
     * other.
     */
    private String ItemId;
    private String ItemCode;
    private String PointRuleId;
    private String Remark;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    /**
     * Define1 and Define2 are free String slots with no meaning fixed in this class.
     */
    private String Define1;
    private String Define2;
    /**
     * Quantity is a double, so fractional amounts can be stored, and it reads 0.0 until
     * setExChangeQty is called.
     */
    private double ExChangeQty;

    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getPOSId() {
        return POSId;
    }

    public void setExchangeDate(String exchangeDate) {
        ExchangeDate = exchangeDate;
    }

    public String getExchangeDate() {
        return ExchangeDate;
    }

    public void setExchangeType(String exchangeType) {
        ExchangeType = exchangeType;
    }

    public String getExchangeType() {
        return ExchangeType;
    }

    public void setTransCode(String transCode) {
        TransCode = transCode;
    }

    public String getTransCode() {
        return TransCode;
    }

    public void setPointValue(double pointValue) {
        PointValue = pointValue;
    }

    public double getPointValue() {
        return PointValue;
    }

    public void setCustId(String custId) {
        CustId = custId;
    }

    public String getCustId() {
        return CustId;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustMobile(String custMobile) {
        CustMobile = custMobile;
    }

    public String getCustMobile() {
        return CustMobile;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setPointRuleId(String pointRuleId) {
        PointRuleId = pointRuleId;
    }

    public String getPointRuleId() {
        return PointRuleId;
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

    public void setExChangeQty(double exChangeQty) {
        ExChangeQty = exChangeQty;
    }

    public double getExChangeQty() {
        return ExChangeQty;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }
}
