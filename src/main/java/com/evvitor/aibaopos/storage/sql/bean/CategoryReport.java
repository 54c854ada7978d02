/*
 * Holds one row of per-category report figures in public fields, with every quantity and amount
 * kept as a String and no methods or conversion.
 */
package com.evvitor.aibaopos.storage.sql.bean;

public class CategoryReport {
    public String CateName;
    public String CateCode;
    public String QtyCount;
    public String SalesQty;
    public String SalesAmt;
    public String ReturnQty;
    public String ReturnAmt;
    public String VoidQty;
    public String VoidAmt;
    public String totalAmt;
}
