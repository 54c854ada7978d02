/*
 * Reads the customer recharge ledger, mapping its rows into POS_CustRechargeLedger beans and
 * computing per-handover totals. cursorToList walks a cursor once, fills a bean from each column
 * present, and closes the cursor whatever happens. getHandoverRechargeSum runs one aggregate query
 * over the rows carrying a given handoverId. It returns the recharge total, the free-amount total
 * and the row count as strings in a map. sumPayAmt totals PayAmt for one pay id within one
 * handover and turns the text result into a double, falling back to 0.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustRechargeLedger;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POS_CustRechargeLedgerRead  extends BaseRead<POS_CustRechargeLedger>{
    @Override
    public List<POS_CustRechargeLedger> cursorToList(Cursor cursor, Listener<POS_CustRechargeLedger> listener) {
        // A fresh list is returned even for an empty cursor. If a getter throws, the rows mapped
        // before it remain and the loop stops.
        List<POS_CustRechargeLedger> list = null;

        try {
            list = new ArrayList<>();
            // moveToNext begins before the first row, so the loop visits every row once. A null
            // cursor fails here, and an empty list is returned.
            while (cursor.moveToNext()){

                POS_CustRechargeLedger pos_custrechargeledger = new POS_CustRechargeLedger();

                // As with every column below, -1 from getColumnIndex means the result set lacks
                // the column, and the bean field keeps its default.
                int Id = cursor.getColumnIndex("Id");
                if(Id != -1){
                    pos_custrechargeledger.setId(cursor.getString(Id));
                }

                int StoreId = cursor.getColumnIndex("StoreId");
                if(StoreId != -1){
                    pos_custrechargeledger.setStoreId(cursor.getString(StoreId));
                }

                int POSId = cursor.getColumnIndex("POSId");
                if(POSId != -1){
                    pos_custrechargeledger.setPOSId(cursor.getString(POSId));
                }

                int CustId = cursor.getColumnIndex("CustId");
                if(CustId != -1){
                    pos_custrechargeledger.setCustId(cursor.getString(CustId));
                }

                int RechargeDate = cursor.getColumnIndex("RechargeDate");
                if(RechargeDate != -1){
                    pos_custrechargeledger.setRechargeDate(cursor.getString(RechargeDate));
                }

                int RechargeNo = cursor.getColumnIndex("RechargeNo");
                if(RechargeNo != -1){
                    pos_custrechargeledger.setRechargeNo(cursor.getString(RechargeNo));
                }

                int RechargeType = cursor.getColumnIndex("RechargeType");
                if(RechargeType != -1){
                    pos_custrechargeledger.setRechargeType(cursor.getString(RechargeType));
                }

                int RechargeName = cursor.getColumnIndex("RechargeName");
                if(RechargeName != -1){
                    pos_custrechargeledger.setRechargeName(cursor.getString(RechargeName));
                }

                int RechargeAmt = cursor.getColumnIndex("RechargeAmt");
                if(RechargeAmt != -1){
                    // Money columns such as RechargeAmt, FreeAmt, PreBalanceAmt, PayAmt and
                    // PayChangeAmt are read with getDouble.
                    pos_custrechargeledger.setRechargeAmt(cursor.getDouble(RechargeAmt));
                }

                int FreeAmt = cursor.getColumnIndex("FreeAmt");
                if(FreeAmt != -1){
                    pos_custrechargeledger.setFreeAmt(cursor.getDouble(FreeAmt));
                }

                int PreBalanceAmt = cursor.getColumnIndex("PreBalanceAmt");
                if(PreBalanceAmt != -1){
                    pos_custrechargeledger.setPreBalanceAmt(cursor.getDouble(PreBalanceAmt));
                }

                int Remark = cursor.getColumnIndex("Remark");
                if(Remark != -1){
                    pos_custrechargeledger.setRemark(cursor.getString(Remark));
                }

                int PayId = cursor.getColumnIndex("PayId");
                if(PayId != -1){
                    pos_custrechargeledger.setPayId(cursor.getString(PayId));
                }

                int PayAmt = cursor.getColumnIndex("PayAmt");
                if(PayAmt != -1){
                    pos_custrechargeledger.setPayAmt(cursor.getDouble(PayAmt));
                }

                int PayChangeAmt = cursor.getColumnIndex("PayChangeAmt");
                if(PayChangeAmt != -1){
                    pos_custrechargeledger.setPayChangeAmt(cursor.getDouble(PayChangeAmt));
                }

                int SalesId = cursor.getColumnIndex("SalesId");
                if(SalesId != -1){
                    pos_custrechargeledger.setSalesId(cursor.getString(SalesId));
                }

                int IsDelete = cursor.getColumnIndex("IsDelete");
                if(IsDelete != -1){
                    // IsDelete and IsUpload are integer flags, while IsSyn further down is read as
                    // a string.
                    pos_custrechargeledger.setIsDelete(cursor.getInt(IsDelete));
                }

                int IsUpload = cursor.getColumnIndex("IsUpload");
                if(IsUpload != -1){
                    pos_custrechargeledger.setIsUpload(cursor.getInt(IsUpload));
                }

                int SalesmanId = cursor.getColumnIndex("SalesmanId");
                if(SalesmanId != -1){
                    pos_custrechargeledger.setSalesmanId(cursor.getString(SalesmanId));
                }

                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if(CreatedTime != -1){
                    pos_custrechargeledger.setCreatedTime(cursor.getString(CreatedTime));
                }

                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if(CreatedBy != -1){
                    pos_custrechargeledger.setCreatedBy(cursor.getString(CreatedBy));
                }

                int LastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if(LastUpdateTime != -1){
                    pos_custrechargeledger.setLastUpdateTime(cursor.getString(LastUpdateTime));
                }

                int LastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if(LastUpdateBy != -1){
                    pos_custrechargeledger.setLastUpdateBy(cursor.getString(LastUpdateBy));
                }

                int Define1 = cursor.getColumnIndex("Define1");
                if(Define1 != -1){
                    pos_custrechargeledger.setDefine1(cursor.getString(Define1));
                }

                int Define2 = cursor.getColumnIndex("Define2");
                if(Define2 != -1){
                    pos_custrechargeledger.setDefine2(cursor.getString(Define2));
                }

                int IsSyn = cursor.getColumnIndex("IsSyn");
                if(IsSyn != -1){
                    pos_custrechargeledger.setIsSyn(cursor.getString(IsSyn));
                }

                int SalesmanName = cursor.getColumnIndex("SalesmanName");
                if(SalesmanName != -1){
                    pos_custrechargeledger.setSalesmanName(cursor.getString(SalesmanName));
                }

                int AprrovedBy = cursor.getColumnIndex("AprrovedBy");
                if(AprrovedBy != -1){
                    pos_custrechargeledger.setAprrovedBy(cursor.getString(AprrovedBy));
                }

                int CashierId = cursor.getColumnIndex("CashierId");
                if(CashierId != -1){
                    // The three cashier fields map both a NULL and an empty value to "", so these
                    // setters never receive null from this method. Other text columns can still
                    // come back null.
                    pos_custrechargeledger.setCashierId(TextUtils.isEmpty(cursor.getString(CashierId))? "" : cursor.getString(CashierId));
                }

                int CashierCode = cursor.getColumnIndex("CashierCode");
                if(CashierCode != -1){
                    pos_custrechargeledger.setCashierCode(TextUtils.isEmpty(cursor.getString(CashierCode))? "" : cursor.getString(CashierCode));
                }

                int CashierName = cursor.getColumnIndex("CashierName");
                if(CashierName != -1){
                    pos_custrechargeledger.setCashierName(TextUtils.isEmpty(cursor.getString(CashierName))? "" : cursor.getString(CashierName));
                }

                int handoverId = cursor.getColumnIndex("handoverId");
                if(handoverId != -1){
                    // The column is looked up as "handoverId" in lower camel case, matching the
                    // name used in the WHERE clauses of the two totals methods below.
                    pos_custrechargeledger.setHandoverId(cursor.getString(handoverId));
                }

                list.add(pos_custrechargeledger);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally means the caller's cursor is spent after this call.
                cursor.close();
            }
        }

        return list;
    }

    public HashMap<String,String> getHandoverRechargeSum(String handoverId){
        // An aggregate query without GROUP BY yields exactly one row, so moveToFirst normally
        // succeeds and all three keys are filled. The empty map is returned only if it does not.
        HashMap<String,String> resultMap = new HashMap<>();
        // Multiplying by 1.0 makes SQLite sum in floating point. With no matching rows, SUM gives
        // NULL while COUNT(Id) gives 0. For example, two rows with RechargeAmt 100 and 50.5 give
        // 150.5 and a TicketCount of 2.
        Cursor cursor = rawQuery("SELECT SUM(RechargeAmt * 1.0) RechargeAmt, SUM(FreeAmt * 1.0) FreeAmt , COUNT(Id) TicketCount FROM pos_custrechargeledger WHERE handoverId = ?;", new String[]{handoverId});
        if(cursor.moveToFirst()){
            // Columns are read by position 0, 1 and 2, so the SELECT list must stay in the order
            // RechargeAmt, FreeAmt, TicketCount. The two amounts go through
            // Decimal.getTwoDecimals, and the count is stored as returned.
            resultMap.put("RechargeAmt", Decimal.getTwoDecimals(cursor.getString(0)));
            resultMap.put("FreeAmt", Decimal.getTwoDecimals(cursor.getString(1)));
            resultMap.put("TicketCount", cursor.getString(2));
        }
        cursor.close();
        return resultMap;
    }

    public double sumPayAmt(String payId, String handoverId){
        // Rows are matched on both PayId and handoverId. POS_CustRechargeLedger and
        // pos_custrechargeledger name the same table, since SQLite identifiers ignore case.
        String sumPayAmt = getString(rawQuery("SELECT SUM(PayAmt) FROM POS_CustRechargeLedger WHERE PayId=? AND handoverId=?;\n", new String[]{payId, handoverId}));
        try{
           // An empty or null total becomes 0, and a string that does not parse also returns 0
           // through the catch. Rows of 20 and 30.5 give the text "50.5", which returns 50.5.
           return !TextUtils.isEmpty(sumPayAmt) ? Double.parseDouble(sumPayAmt) : 0;
        }catch (NumberFormatException e){
            return 0;
        }
    }
}
