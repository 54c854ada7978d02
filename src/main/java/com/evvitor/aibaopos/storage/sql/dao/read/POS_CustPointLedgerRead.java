/*
 * Maps rows of the customer point-ledger table into POS_CustPointLedger beans and fetches a ledger
 * entry by transaction id. cursorToList reads the cursor forward once, copies each column it finds
 * into a new bean and closes the cursor in every case. tableName reports the bean's simple class
 * name as the table name to the base class. transId passes the cursor from a parameterised query
 * to the inherited getItem.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;

import java.util.ArrayList;
import java.util.List;

public class POS_CustPointLedgerRead extends BaseRead<POS_CustPointLedger> {

    @Override
    public String tableName() {
        // Gives "POS_CustPointLedger". The query in transId writes the name in lower case, which
        // SQLite treats as the same table because its identifiers are case-insensitive.
        return POS_CustPointLedger.class.getSimpleName();
    }
    @Override
    public List<POS_CustPointLedger> cursorToList(Cursor cursor, Listener listener) {
        // An empty cursor yields an empty list. An exception mid-scan keeps the beans already
        // added and drops the rest.
        List<POS_CustPointLedger> list = null;

        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {

                POS_CustPointLedger pos_custpointledger = new POS_CustPointLedger();

                int Id = cursor.getColumnIndex("Id");
                // Each column lookup returns -1 when the column is absent, and the field is then
                // left at the bean's default.
                if(Id != -1){
                    pos_custpointledger.setId(cursor.getString(Id));
                }

                int StoreId = cursor.getColumnIndex("StoreId");
                if(StoreId != -1){
                    pos_custpointledger.setStoreId(cursor.getString(StoreId));
                }

                int TransId = cursor.getColumnIndex("TransId");
                if(TransId != -1){
                    pos_custpointledger.setTransId(cursor.getString(TransId));
                }

                int TransCode = cursor.getColumnIndex("TransCode");
                if(TransCode != -1){
                    pos_custpointledger.setTransCode(cursor.getString(TransCode));
                }

                /*数据库TransDate是text类型 将NULL替换成""*/
                int TransDate = cursor.getColumnIndex("TransDate");
                if(TransDate != -1){
                    // The value is fetched twice: once for the TextUtils.isEmpty test, which is
                    // true for null or "", and once to store it. Only a non-empty date is kept as
                    // read.
                    pos_custpointledger.setTransDate(TextUtils.isEmpty( cursor.getString(TransDate))? "" : cursor.getString(TransDate));
                }

                int PointValue = cursor.getColumnIndex("PointValue");
                if(PointValue != -1){
                    pos_custpointledger.setPointValue(cursor.getInt(PointValue));
                }

                int CustId = cursor.getColumnIndex("CustId");
                if(CustId != -1){
                    pos_custpointledger.setCustId(cursor.getString(CustId));
                }

                int CustCode = cursor.getColumnIndex("CustCode");
                if(CustCode != -1){
                    pos_custpointledger.setCustCode(cursor.getString(CustCode));
                }

                int CustName = cursor.getColumnIndex("CustName");
                if(CustName != -1){
                    pos_custpointledger.setCustName(cursor.getString(CustName));
                }

                int PointType = cursor.getColumnIndex("PointType");
                if(PointType != -1){
                    pos_custpointledger.setPointType(cursor.getString(PointType));
                }

                int IsUpload = cursor.getColumnIndex("IsUpload");
                if(IsUpload != -1){
                    // IsUpload and IsDelete are read as int flags, unlike the text-typed
                    // identifiers around them.
                    pos_custpointledger.setIsUpload(cursor.getInt(IsUpload));
                }

                int IsDelete = cursor.getColumnIndex("IsDelete");
                if(IsDelete != -1){
                    pos_custpointledger.setIsDelete(cursor.getInt(IsDelete));
                }

                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if(CreatedTime != -1){
                    pos_custpointledger.setCreatedTime(cursor.getString(CreatedTime));
                }

                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if(CreatedBy != -1){
                    pos_custpointledger.setCreatedBy(cursor.getString(CreatedBy));
                }

                int Define1 = cursor.getColumnIndex("Define1");
                if(Define1 != -1){
                    pos_custpointledger.setDefine1(cursor.getString(Define1));
                }

                int Define2 = cursor.getColumnIndex("Define2");
                if(Define2 != -1){
                    pos_custpointledger.setDefine2(cursor.getString(Define2));
                }

                list.add(pos_custpointledger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on success and failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public POS_CustPointLedger transId(String transId) {
        // TransId is bound as a parameter, so its value never becomes part of the SQL text.
        return getItem(rawQuery("SELECT * FROM `pos_custpointledger` WHERE TransId=?;", new String[]{transId}));
    }
}
