/*
 * Maps rows of the barcode-scale table into POS_BarcodeScales objects and looks up one scale by
 * its IP address. cursorToList walks a cursor row by row and copies each known column into a new
 * bean. ip builds a parameterized query, runs it through the base class's rawQuery and hands the
 * cursor to getItem.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;

import java.util.ArrayList;
import java.util.List;

public class POS_BarcodeScalesRead extends BaseRead<POS_BarcodeScales> {
    @Override
    public List<POS_BarcodeScales> cursorToList(Cursor cursor, Listener<POS_BarcodeScales> listener) {
        List<POS_BarcodeScales> posBarcodeScalesList = null;
        try {
            posBarcodeScalesList = new ArrayList<>();
            POS_BarcodeScales posBarcodeScales;
            while (cursor.moveToNext()) {
                posBarcodeScales = new POS_BarcodeScales();
                {
                    int index = cursor.getColumnIndex("Id");
                    if (index != -1) {
                        posBarcodeScales.setId(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("Name");
                    if (index != -1) {
                        posBarcodeScales.setName(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("IP");
                    if (index != -1) {
                        posBarcodeScales.setIP(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("Brand");
                    if (index != -1) {
                        posBarcodeScales.setBrand(cursor.getString(index));
                    }
                    // IsDelete and IsUpload are read as ints; every other column here is read as a
                    // string.
                    index = cursor.getColumnIndex("IsDelete");
                    if (index != -1) {
                        posBarcodeScales.setIsDelete(cursor.getInt(index));
                    }

                    index = cursor.getColumnIndex("LastUpdateTime");
                    if (index != -1) {
                        posBarcodeScales.setLastUpdateTime(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("LastUpdateBy");
                    if (index != -1) {
                        posBarcodeScales.setLastUpdateBy(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("IsUpload");
                    if (index != -1) {
                        posBarcodeScales.setIsUpload(cursor.getInt(index));
                    }
                    posBarcodeScalesList.add(posBarcodeScales);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the rows mapped so far are still returned. The
            // finally block closes the cursor in every case, so callers must not read it
            // afterwards.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posBarcodeScalesList;
    }

    public POS_BarcodeScales ip(String IP) {
        // The IP is bound through the ? placeholder rather than concatenated, so quotes inside it
        // are passed as data.
        final String rawQuery = " SELECT * FROM " + tableName() + " WHERE IP = ?";
        return getItem(rawQuery(rawQuery, new String[]{IP}));
    }
}
