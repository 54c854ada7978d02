/*
 * Reads printer settings rows into pos_store_printer_new beans. cursorToList walks a cursor row by
 * row and copies each column it finds by name into a new bean, skipping any column the query did
 * not return. getUploadLimit gets its cursor from getAllUploadCursor, which selects the
 * not-yet-uploaded rows for C.StoreId, and passes it to the one-argument cursorToList inherited
 * from BaseRead. The cursor is closed here, so callers must not use it afterwards.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.util.Log;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class pos_store_printer_newRead extends BaseRead<pos_store_printer_new> {
    /**
     * The list is created before the loop starts. A null cursor or a failure part way through is
     * therefore caught, and the rows read so far, possibly none, are returned rather than null.
     */
    @Override
    protected List<pos_store_printer_new> cursorToList(Cursor cursor, Listener<pos_store_printer_new> Listener) {
        List<pos_store_printer_new> mList = null;
        try {
            mList = new ArrayList<>();
            // moveToNext starts before the first row and returns false once past the last, so an
            // empty result gives an empty list.
            while (cursor.moveToNext()) {
                pos_store_printer_new c = new pos_store_printer_new();
                // getColumnIndex gives -1 for a column absent from the result set, for example
                // when a narrower SELECT omits it; the setter is then skipped and the bean keeps
                // its default for that field.
                int nId = cursor.getColumnIndex("id");
                if (nId != -1) {
                    c.setId(cursor.getString(nId));
                }
                int nStoreId = cursor.getColumnIndex("StoreId");
                if (nStoreId != -1) {
                    c.setStoreId(cursor.getString(nStoreId));
                }
                int nName = cursor.getColumnIndex("printerName");
                if (nName != -1) {
                    c.setPrinterName(cursor.getString(nName));
                }
                int nFace = cursor.getColumnIndex("printerFace");
                if (nFace != -1) {
                    c.setPrinterFace(cursor.getString(nFace));
                }
                int nDI = cursor.getColumnIndex("printerDI");
                if (nDI != -1) {
                    c.setPrinterDI(cursor.getString(nDI));
                }
                int nType = cursor.getColumnIndex("printerType");
                if (nType != -1) {
                    c.setPrinterType(cursor.getString(nType));
                }
                // printQty, paperWidth, printMode, isDelete and isUpload are read as ints; every
                // other column is read as a string.
                int nQty = cursor.getColumnIndex("printQty");
                if (nQty != -1) {
                    c.setPrintQty(cursor.getInt(nQty));
                }
                int ngPRINT_WIDTH = cursor.getColumnIndex("paperWidth");
                if (ngPRINT_WIDTH != -1) {
                    c.setPaperWidth(cursor.getInt(ngPRINT_WIDTH));
                }
                int nbEEP_ENABLE = cursor.getColumnIndex("beepEnable");
                if (nbEEP_ENABLE != -1) {
                    c.setBeepEnable(cursor.getString(nbEEP_ENABLE));
                }
                int nAutoCut = cursor.getColumnIndex("autoCut");
                if (nAutoCut != -1) {
                    c.setAutoCut(cursor.getString(nAutoCut));
                }
                int nPrintMode = cursor.getColumnIndex("printMode");
                if (nPrintMode != -1) {
                    c.setPrintMode(cursor.getInt(nPrintMode));
                }
                int nIsDelete = cursor.getColumnIndex("isDelete");
                if (nIsDelete != -1) {
                    c.setIsDelete(cursor.getInt(nIsDelete));
                }
                int nCreatedBy = cursor.getColumnIndex("createdBy");
                if (nCreatedBy != -1) {
                    c.setCreatedBy(cursor.getString(nCreatedBy));
                }
                int nCreatedTime = cursor.getColumnIndex("createdTime");
                if (nCreatedTime != -1) {
                    c.setCreatedTime(cursor.getString(nCreatedTime));
                }
                int nLastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (nLastUpdateBy != -1) {
                    c.setLastUpdateBy(cursor.getString(nLastUpdateBy));
                }
                int nLastUpdateTime = cursor.getColumnIndex("lastUpdateTime");
                if (nLastUpdateTime != -1) {
                    c.setLastUpdateTime(cursor.getString(nLastUpdateTime));
                }
                int nIsUpload = cursor.getColumnIndex("isUpload");
                if (nIsUpload != -1) {
                    c.setIsUpload(cursor.getInt(nIsUpload));
                }
                int nPrinterSpec = cursor.getColumnIndex("printerSpec");
                if (nPrinterSpec != -1) {
                    c.setPrinterSpec(cursor.getString(nPrinterSpec));
                }
                mList.add(c);
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the beans already added stay in the returned list.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on success and on failure alike; the null
            // check covers a null cursor, whose moveToNext has already thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * No row limit is applied here: every row returned by getAllUploadCursor ends up in the list.
     */
    @Override
    public List<pos_store_printer_new> getUploadLimit() {
        return cursorToList(getAllUploadCursor());
    }

    @Override
    protected Cursor getAllUploadCursor() {
        // Takes rows with isUpload = 0 whose storeId equals C.StoreId as read at call time. SQLite
        // matches column names case-insensitively, so storeId here is the StoreId column read
        // above.
        String sql = "SELECT * FROM "
                + tableName()
                + " WHERE isUpload = 0"
                + " AND storeId = '" + C.StoreId + "'";
        Log.e("UpdateData", "Sql:" + sql);
        return rawQuery(sql);
    }
}
