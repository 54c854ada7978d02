/*
 * Turns rows of the customer point-balance table into POS_CustPointBalance beans and fetches such
 * a row by customer id. cursorToList makes a single forward pass over a cursor, building one bean
 * per row from whichever known columns the result set carries, and closes the cursor before
 * returning. custId builds that cursor with a parameterised SELECT and hands it to the inherited
 * getItem.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;

import java.util.ArrayList;
import java.util.List;

public class POS_CustPointBalanceRead extends BaseRead<POS_CustPointBalance>{
    @Override
    public List<POS_CustPointBalance> cursorToList(Cursor cursor, Listener<POS_CustPointBalance> listener) {
        List<POS_CustPointBalance> list = null;

        try {
            list = new ArrayList<>();
            // moveToNext starts before the first row, so no moveToFirst is needed. A null cursor
            // throws here, is caught below, and yields an empty list.
            while (cursor.moveToNext()) {

                POS_CustPointBalance pos_custpointbalance = new POS_CustPointBalance();

                // getColumnIndex gives -1 when the result set has no such column, so a narrower
                // projection leaves that bean field at its default instead of failing.
                int Id = cursor.getColumnIndex("Id");
                if (Id != -1) {
                    pos_custpointbalance.setId(cursor.getString(Id));
                }

                int CustId = cursor.getColumnIndex("CustId");
                if (CustId != -1) {
                    pos_custpointbalance.setCustId(cursor.getString(CustId));
                }

                int TTLPoints = cursor.getColumnIndex("TTLPoints");
                if (TTLPoints != -1) {
                    // Points are read as an int, while the recharge and amount columns below are
                    // read as double.
                    pos_custpointbalance.setTTLPoints(cursor.getInt(TTLPoints));
                }

                int TTLRecharge = cursor.getColumnIndex("TTLRecharge");
                if (TTLRecharge != -1) {
                    pos_custpointbalance.setTTLRecharge(cursor.getDouble(TTLRecharge));
                }

                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    pos_custpointbalance.setStoreId(cursor.getString(StoreId));
                }

                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime != -1) {
                    pos_custpointbalance.setCreatedTime(cursor.getString(CreatedTime));
                }

                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy != -1) {
                    pos_custpointbalance.setCreatedBy(cursor.getString(CreatedBy));
                }

                int LastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime != -1) {
                    pos_custpointbalance.setLastUpdateTime(cursor.getString(LastUpdateTime));
                }

                int LastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy != -1) {
                    pos_custpointbalance.setLastUpdateBy(cursor.getString(LastUpdateBy));
                }

                int IsSyn = cursor.getColumnIndex("IsSyn");
                if (IsSyn != -1) {
                    pos_custpointbalance.setIsSyn(cursor.getString(IsSyn));
                }

                int foregiftAmt = cursor.getColumnIndex("foregiftAmt");
                if (foregiftAmt != -1) {
                    pos_custpointbalance.setForegiftAmt(cursor.getDouble(foregiftAmt));
                }

                int ttlFreeAmt = cursor.getColumnIndex("ttlFreeAmt");
                if (ttlFreeAmt != -1) {
                    pos_custpointbalance.setTtlFreeAmt(cursor.getDouble(ttlFreeAmt));
                }

                int allFreeAmt = cursor.getColumnIndex("allFreeAmt");
                if(allFreeAmt != -1){
                    pos_custpointbalance.setAllFreeAmt(cursor.getDouble(allFreeAmt));
                }

                int ttlOrgCzAmt = cursor.getColumnIndex("ttlOrgCzAmt");
                if(ttlOrgCzAmt != -1){
                    pos_custpointbalance.setTtlOrgCzAmt(cursor.getDouble(ttlOrgCzAmt));
                }

                int allOrgCzAmt = cursor.getColumnIndex("allOrgCzAmt");
                if(allOrgCzAmt != -1){
                    pos_custpointbalance.setAllOrgCzAmt(cursor.getDouble(allOrgCzAmt));
                }

                list.add(pos_custpointbalance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here on success and failure alike, so callers must not read it
            // after this call.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public POS_CustPointBalance custId(String custId) {
        // The customer id is bound through the ? placeholder rather than concatenated into the SQL
        // text.
        return getItem(rawQuery("SELECT * FROM `pos_custpointbalance` WHERE CustId=?;", new String[]{custId}));
    }
}
