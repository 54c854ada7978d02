package com.evvitor.aibaopos.storage.sql.bean;

/**
 * A flat report row in which every value, including quantities and amounts, is a public String.
 * Numbers must be parsed before any arithmetic, and a null field means no value was set.
 */
public class ReportSalesDetail {

    public String id;
    public String SalesNo;//交易单号
    public String ItemCode;//商品编号
    public String ItemName;//商品名称
    public String Specificateion;
    public String UnitName;
    public String Color;
    public String Size;
    public String SalesDate;//交易日期
    public String SalesTime;//交易时间
    public String SalesQty;//交易数量
    public String SingleDiscAmt;
    public String SalesPrice;  //售价
    public String RetailPrice;  //零售价
    public String SalesAmt;//交易金额
    public String DiscountAmt;//单品折扣
    public String FullMarkdownAmt;//整单折扣
    public String VIPDiscAmt;//会员卡优惠
    public String VIPPrice;
    public String TTLDiscAmt;//总折扣金额
    public String TTLVIPDiscAmt;//会员卡总折扣
    public String DiscuntType;//是否打折
    public String DeductType;//会员卡抵现
    public String DeductValue;//会员卡抵现金额
    public String IsStock;//是否是库存
    public String Define3;
    public String Define4;

}
