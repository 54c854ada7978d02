/*
 * Maps batch-stock rows into pos_batchstock beans and selects the rows of the current store that
 * are not yet uploaded. The mapper looks up each column by name and copies only those the cursor
 * has, so a query selecting fewer columns leaves the other fields at their bean defaults.
 * getUploadLimit obtains the cursor from getAllUploadCursor and passes it to cursorToList, which
 * reads and then closes it. The table name comes from the inherited tableName.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.util.Log;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.pos_batchstock;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class pos_batchstockRead extends BaseRead<pos_batchstock> {
    @Override
    protected List<pos_batchstock> cursorToList(Cursor cursor, Listener<pos_batchstock> listener) {
        List<pos_batchstock> list = null;
        try {
            // Rows are read in cursor order, one bean per row.
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                pos_batchstock batchstock = new pos_batchstock();
                int columnIndex;
                // getColumnIndex returns -1 for a column the query did not select; those fields
                // are skipped rather than failing.
                columnIndex = cursor.getColumnIndex("id");
                if (columnIndex != -1) {
                    batchstock.setId(cursor.getString(columnIndex));
                }
                int columnIndex1 = cursor.getColumnIndex("StoreId");
                if (columnIndex1 != -1) {
                    batchstock.setStoreId(cursor.getString(columnIndex1));
                }
                int columnIndex2 = cursor.getColumnIndex("itemId");
                if (columnIndex2 != -1) {
                    batchstock.setItemId(cursor.getString(columnIndex2));
                }
                int columnIndex3 = cursor.getColumnIndex("ItemName");
                if (columnIndex3 != -1) {
                    batchstock.setItemName(cursor.getString(columnIndex3));
                }
                int columnIndex4 = cursor.getColumnIndex("batchNo");
                if (columnIndex4 != -1) {
                    batchstock.setBatchNo(cursor.getString(columnIndex4));
                }
                int columnIndex5 = cursor.getColumnIndex("inQty");
                if (columnIndex5 != -1) {
                    // Quantities, validity days and prices are read as doubles; the ids, codes,
                    // dates and times are read as strings.
                    batchstock.setInQty(cursor.getDouble(columnIndex5));
                }
                int columnIndex6 = cursor.getColumnIndex("curQty");
                if (columnIndex6 != -1) {
                    batchstock.setCurQty(cursor.getDouble(columnIndex6));
                }
                int columnIndex7 = cursor.getColumnIndex("productionDate");
                if (columnIndex7 != -1) {
                    batchstock.setProductionDate(
                            cursor.getString(columnIndex7)
                    );
                }
                int columnIndex8 = cursor.getColumnIndex("validityDays");
                if (columnIndex8 != -1) {
                    batchstock.setValidityDays(cursor.getDouble(columnIndex8));
                }
                int columnIndex9 = cursor.getColumnIndex("transNo");
                if (columnIndex9 != -1) {
                    batchstock.setTransNo(cursor.getString(columnIndex9));
                }
                int columnIndex10 = cursor.getColumnIndex("transType");
                if (columnIndex10 != -1) {
                    batchstock.setTransType(cursor.getString(columnIndex10));
                }
                int columnIndex11 = cursor.getColumnIndex("storeSysCode");
                if (columnIndex11 != -1) {
                    batchstock.setStoreSysCode(cursor.getString(columnIndex11));
                }
                int columnIndex12 = cursor.getColumnIndex("itemCode");
                if (columnIndex12 != -1) {
                    batchstock.setItemCode(cursor.getString(columnIndex12));
                }
                int columnIndex13 = cursor.getColumnIndex("createTime");
                if (columnIndex13 != -1) {
                    batchstock.setCreateTime(cursor.getString(columnIndex13));
                }
                int columnIndex14 = cursor.getColumnIndex("SysUpdateTime");
                if (columnIndex14 != -1) {
                    batchstock.setSysUpdateTime(cursor.getString(columnIndex14));
                }
                int columnIndex15 = cursor.getColumnIndex("costPrice");
                if (columnIndex15 != -1) {
                    batchstock.setCostPrice(cursor.getDouble(columnIndex15));
                }
                int columnIndex16 = cursor.getColumnIndex("costPriceOld");
                if (columnIndex16 != -1) {
                    batchstock.setCostPriceOld(cursor.getDouble(columnIndex16));
                }
                int columnIndex17 = cursor.getColumnIndex("pItemCode");
                if (columnIndex17 != -1) {
                    batchstock.setpItemCode(cursor.getString(columnIndex17));
                }
                list.add(batchstock);
            }
        } catch (Exception e) {
            // A failure mid-read is only printed, and the rows mapped so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed here in every case, so the caller must not read it again.
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public List<pos_batchstock> getUploadLimit() {
        // Returns every pending row for the store; no row-count limit is applied here.
        Cursor cursor = getAllUploadCursor();
        return cursorToList(cursor);
    }

    @Override
    protected Cursor getAllUploadCursor() {
        // A row is pending while isUpload is 0, and only rows whose storeId matches C.StoreId,
        // bound as text, are selected.
        String sql = "SELECT * FROM " + tableName() + " WHERE isUpload = 0 AND storeId = ?";
        // Logs the SQL text at error level under the tag UpdateData on every call.
        Log.e("UpdateData", "Sql:" + sql);
        return rawQuery(sql, new String[]{String.valueOf(C.StoreId)});
    }
}
