/*
 * Maps member charge ledger rows into POS_CustChargeLedger beans and totals the charges recorded
 * during one handover. cursorToList, which is protected here, copies each known column of every
 * row into a new bean and closes the cursor afterwards. getHandoverChargeSum runs an aggregate
 * query through the base class's rawQuery. It returns the charged amount and the number of charge
 * records as strings in a map.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustChargeLedger;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POS_CustChargeLedgerRead extends BaseRead<POS_CustChargeLedger> {
    @Override
    protected List<POS_CustChargeLedger> cursorToList(Cursor c, Listener<POS_CustChargeLedger> listener) {
        List<POS_CustChargeLedger> posCustChargeLedgers = null;
        try {
            posCustChargeLedgers = new ArrayList<>();
            POS_CustChargeLedger posCustChargeLedger;
            while (c.moveToNext()) {
                // A fresh bean is created per row, so list entries never share state.
                posCustChargeLedger = new POS_CustChargeLedger();
                {
                    int index = c.getColumnIndex("Id");
                    if (index != -1) {
                        posCustChargeLedger.setId(c.getString(index));
                    }
                    index = c.getColumnIndex("StoreId");
                    if (index != -1) {
                        posCustChargeLedger.setStoreId(c.getString(index));
                    }
                    index = c.getColumnIndex("StoreName");
                    if (index != -1) {
                        posCustChargeLedger.setStoreName(c.getString(index));
                    }
                    index = c.getColumnIndex("StoreSysCode");
                    if (index != -1) {
                        posCustChargeLedger.setStoreSysCode(c.getString(index));
                    }
                    index = c.getColumnIndex("PosId");
                    if (index != -1) {
                        posCustChargeLedger.setPosId(c.getString(index));
                    }
                    index = c.getColumnIndex("TransId");
                    if (index != -1) {
                        posCustChargeLedger.setTransId(c.getString(index));
                    }
                    index = c.getColumnIndex("TransNo");
                    if (index != -1) {
                        posCustChargeLedger.setTransNo(c.getString(index));
                    }
                    // TransType is kept as a string, which matches the text comparison TransType =
                    // '1' used in getHandoverChargeSum.
                    index = c.getColumnIndex("TransType");
                    if (index != -1) {
                        posCustChargeLedger.setTransType(c.getString(index));
                    }
                    index = c.getColumnIndex("TransName");
                    if (index != -1) {
                        posCustChargeLedger.setTransName(c.getString(index));
                    }
                    // TransAmt is the only column read as a double and IsDelete the only one read
                    // as an int; every other column, dates included, is read as a string.
                    index = c.getColumnIndex("TransAmt");
                    if (index != -1) {
                        posCustChargeLedger.setTransAmt(c.getDouble(index));
                    }
                    index = c.getColumnIndex("TransDate");
                    if (index != -1) {
                        posCustChargeLedger.setTransDate(c.getString(index));
                    }
                    index = c.getColumnIndex("CustId");
                    if (index != -1) {
                        posCustChargeLedger.setCustId(c.getString(index));
                    }
                    index = c.getColumnIndex("CustCode");
                    if (index != -1) {
                        posCustChargeLedger.setCustCode(c.getString(index));
                    }
                    index = c.getColumnIndex("CustName");
                    if (index != -1) {
                        posCustChargeLedger.setCustName(c.getString(index));
                    }
                    index = c.getColumnIndex("PayId");
                    if (index != -1) {
                        posCustChargeLedger.setPayId(c.getString(index));
                    }
                    index = c.getColumnIndex("PayCode");
                    if (index != -1) {
                        posCustChargeLedger.setPayCode(c.getString(index));
                    }
                    index = c.getColumnIndex("PayName");
                    if (index != -1) {
                        posCustChargeLedger.setPayName(c.getString(index));
                    }
                    index = c.getColumnIndex("PayTransNo");
                    if (index != -1) {
                        posCustChargeLedger.setPayTransNo(c.getString(index));
                    }
                    index = c.getColumnIndex("RepayNo");
                    if (index != -1) {
                        posCustChargeLedger.setRepayNo(c.getString(index));
                    }
                    index = c.getColumnIndex("Remark");
                    if (index != -1) {
                        posCustChargeLedger.setRemark(c.getString(index));
                    }
                    index = c.getColumnIndex("IsDelete");
                    if (index != -1) {
                        posCustChargeLedger.setIsDelete(c.getInt(index));
                    }
                    index = c.getColumnIndex("CreatedTime");
                    if (index != -1) {
                        posCustChargeLedger.setCreatedTime(c.getString(index));
                    }
                    index = c.getColumnIndex("CreatedBy");
                    if (index != -1) {
                        posCustChargeLedger.setCreatedBy(c.getString(index));
                    }
                    // HandoverId links the entry to a handover and is the column
                    // getHandoverChargeSum filters on.
                    index = c.getColumnIndex("HandoverId");
                    if (index != -1) {
                        posCustChargeLedger.setHandoverId(c.getString(index));
                    }
                    index = c.getColumnIndex("CustMobile");
                    if (index != -1) {
                        posCustChargeLedger.setCustMobile(c.getString(index));
                    }
                    posCustChargeLedgers.add(posCustChargeLedger);
                }
            }
        } catch (Exception e) {
            // An exception ends mapping early and returns the rows read so far. The finally block
            // closes the cursor in every case.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return posCustChargeLedgers;
    }

    /**
     * 取得交班过程中，会员交易的充值几次
     */
    public HashMap<String, String> getHandoverChargeSum(String handoverId) {
        HashMap<String, String> handoverChargeSum = new HashMap<>();
        // Rows with TransType '1' are the charge entries, and multiplying by 1.0 makes the sum
        // real-valued. The aggregate always yields one row: amounts 10 and 25.5 give TransAmt 35.5
        // and TicketCount 2. A handover with no charges gives a NULL SUM and a COUNT of 0.
        String sql = "SELECT SUM(TransAmt * 1.0) TransAmt , COUNT(Id) TicketCount FROM POS_CustChargeLedger WHERE TransType = '1' AND handoverId = ?;";
        // handoverId is bound as a parameter rather than spliced into the SQL.
        Cursor c = rawQuery(sql, new String[]{handoverId});
        // If moveToFirst fails, the map comes back empty, so callers must handle missing keys.
        // Otherwise the amount is passed through Decimal.getTwoDecimals and the count is stored as
        // text under the key TicketCount.
        if (c.moveToFirst()) {
            // 会员交易的充值金额，
            handoverChargeSum.put("TransAmt", Decimal.getTwoDecimals(c.getString(0)));
            // 会员交易的充值几次，
            handoverChargeSum.put("TicketCount", c.getString(1));
        }
        // This method reads the cursor directly instead of through cursorToList, so it must close
        // the cursor itself. The close covers both branches.
        c.close();
        return handoverChargeSum;
    }
}
