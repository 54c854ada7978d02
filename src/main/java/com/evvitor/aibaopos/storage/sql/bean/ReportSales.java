/*
 * Carries one day of summed sales, return and void figures as public strings that are read and
 * written directly, with no accessors and no BaseBean parent; toString renders every field in
 * declaration order.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 销售额按天汇总统计
 *
 */
public class ReportSales {
    /**
     * Quantities, counts and amounts are all text, so any arithmetic must parse them first.
     */
    public String SalesDate;
    public String DataCount;
    public String SalesQty;
    public String ReturnQty;
    public String VoidQty;
    public String SalesNum;
    public String ReturnNum;
    public String VoidNum;
    public String SalesAmt;
    public String ReturnAmt;
    public String VoidAmt;
    public String TotalAmt;
    public String TotalQty;

    @Override
    public String toString() {
        // Quotes each field in turn, and a null field prints as null between the quotes, e.g.
        // SalesDate='null'.
        return "ReportSales{" +
                "SalesDate='" + SalesDate + '\'' +
                ", DataCount='" + DataCount + '\'' +
                ", SalesQty='" + SalesQty + '\'' +
                ", ReturnQty='" + ReturnQty + '\'' +
                ", VoidQty='" + VoidQty + '\'' +
                ", SalesNum='" + SalesNum + '\'' +
                ", ReturnNum='" + ReturnNum + '\'' +
                ", VoidNum='" + VoidNum + '\'' +
                ", SalesAmt='" + SalesAmt + '\'' +
                ", ReturnAmt='" + ReturnAmt + '\'' +
                ", VoidAmt='" + VoidAmt + '\'' +
                ", TotalAmt='" + TotalAmt + '\'' +
                ", TotalQty='" + TotalQty + '\'' +
                '}';
    }
}
