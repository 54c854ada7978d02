/*
 * Plain row holder for one sale line's gross-profit figures; every field is a public String, with
 * no accessors, conversion or checks.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 单笔毛利
 */
public class GrossProfit {

    public String ItemCode;
    public String ItemName;
    public String SalesNo;
    public String SalesQty;
    public String UnitName;
    public String SalesPrice;
    public String SalesAmt;
    public String CostPrice;
    public String CreatedTime;
    public String costAmt;
    public String profitAmt;
    public String profitRate;
    public String CateName;
}
