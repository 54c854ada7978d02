/*
 * Bundles everything one receipt print needs: the sale header and its detail lines, payments in a
 * map keyed by string, the point ledger entry, the staff member, the payment name and flags for
 * receipt printer and reprint.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 存放所有要打印的东西
 */
public class SalesParam {
    public HashMap<String, POS_SalesPay> salesPayMap;
    public POS_SalesH pos_salesH;
    public POS_CustPointLedger pos_pointLedger;
    public List<POS_SalesDetail> salesDetails;
    public POS_Staff staff;
    public String PayName;
    public boolean isReceiptPrinter;
    public boolean isRePrint;
}
