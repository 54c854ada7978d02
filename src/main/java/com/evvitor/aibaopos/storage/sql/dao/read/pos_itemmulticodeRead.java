/*
 * Maps item multi-code rows into pos_itemmulticode beans by column name, copying only the columns
 * present in the cursor so that a query selecting fewer columns still maps. IsDelete and IsUpload
 * are read as integers and every other field as a string. The cursor is always closed before
 * returning.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.pos_itemmulticode;

import java.util.ArrayList;
import java.util.List;

public class pos_itemmulticodeRead extends BaseRead<pos_itemmulticode> {
    @Override
    protected List<pos_itemmulticode> cursorToList(Cursor cursor, Listener<pos_itemmulticode> listener) {
        List<pos_itemmulticode> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                pos_itemmulticode multicode = new pos_itemmulticode();
                // The column names checked here are capitalised, such as Id and ItemId, unlike the
                // lower-case lookups in the batch-stock mapper.
                int columnIndex = cursor.getColumnIndex("Id");
                if (columnIndex != -1) {
                    multicode.setId(cursor.getString(columnIndex));
                }
                int columnIndex1 = cursor.getColumnIndex("ItemId");
                if (columnIndex1 != -1) {
                    multicode.setItemId(cursor.getString(columnIndex1));
                }
                int columnIndex2 = cursor.getColumnIndex("OtherCode");
                if (columnIndex2 != -1) {
                    multicode.setOtherCode(cursor.getString(columnIndex2));
                }
                int columnIndex3 = cursor.getColumnIndex("Define1");
                if (columnIndex3 != -1) {
                    multicode.setDefine1(cursor.getString(columnIndex3));
                }
                int columnIndex4 = cursor.getColumnIndex("Define2");
                if (columnIndex4 != -1) {
                    multicode.setDefine2(cursor.getString(columnIndex4));
                }
                int columnIndex5 = cursor.getColumnIndex("IsDelete");
                if (columnIndex5 != -1) {
                    // IsDelete is kept as an int; the report searches match only multi-code rows
                    // where it is 0.
                    multicode.setIsDelete(cursor.getInt(columnIndex5));
                }
                int columnIndex6 = cursor.getColumnIndex("IsUpload");
                if (columnIndex6 != -1) {
                    multicode.setIsUpload(cursor.getInt(columnIndex6));
                }
                int columnIndex7 = cursor.getColumnIndex("CreatedTime");
                if (columnIndex7 != -1) {
                    multicode.setCreatedTime(cursor.getString(columnIndex7));
                }
                int columnIndex8 = cursor.getColumnIndex("CreatedBy");
                if (columnIndex8 != -1) {
                    multicode.setCreatedBy(cursor.getString(columnIndex8));
                }
                int columnIndex9 = cursor.getColumnIndex("LastUpdateTime");
                if (columnIndex9 != -1) {
                    multicode.setLastUpdateTime(cursor.getString(columnIndex9));
                }
                int columnIndex10 = cursor.getColumnIndex("LastUpdateBy");
                if (columnIndex10 != -1) {
                    multicode.setLastUpdateBy(cursor.getString(columnIndex10));
                }
                int columnIndex11 = cursor.getColumnIndex("StoreId");
                if (columnIndex11 != -1) {
                    multicode.setStoreId(cursor.getString(columnIndex11));
                }
                int columnIndex12 = cursor.getColumnIndex("DeleteTime");
                if (columnIndex12 != -1) {
                    multicode.setDeleteTime(cursor.getString(columnIndex12));
                }
                // Each row becomes one bean, in cursor order.
                list.add(multicode);
            }
        } catch (Exception e) {
            // A failure mid-read is only printed, and the beans built so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed whether or not reading failed, so the caller must not use
                // it afterwards.
                cursor.close();
            }
        }
        return list;
    }
}
