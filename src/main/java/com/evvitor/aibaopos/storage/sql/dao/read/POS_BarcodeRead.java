/*
 * Turns rows of the POS_Barcode table into beans and offers lookups by item, code, PLU and hot
 * key. Each lookup builds a parameterized query with rawQuery and hands the cursor to the
 * inherited getItem or isExist, while cursorToList copies cursor columns onto bean fields.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Barcode;

import java.util.ArrayList;
import java.util.List;

public class POS_BarcodeRead extends BaseRead<POS_Barcode> {


    /**
     * Each column is copied only when the cursor contains it, so a narrow query such as SELECT PLU
     * yields beans with just PLU set. An exception stops the loop but keeps the rows already read,
     * and the cursor is closed in every case. A null cursor fails on moveToNext and comes back as
     * an empty list.
     */
    @NonNull
    @Override
    public List<POS_Barcode> cursorToList(Cursor cursor, Listener<POS_Barcode> listener) {

        List<POS_Barcode> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Barcode posBarcode = new POS_Barcode();
                int column = cursor.getColumnIndex("Id");
                if (column != -1) {
                    posBarcode.setId(cursor.getString(column));
                }
                column = cursor.getColumnIndex("ItemId");
                if (column != -1) {
                    posBarcode.setItemId(cursor.getString(column));
                }
                column = cursor.getColumnIndex("Code");
                if (column != -1) {
                    posBarcode.setCode(cursor.getString(column));
                }
                column = cursor.getColumnIndex("PLU");
                if (column != -1) {
                    posBarcode.setPLU(cursor.getInt(column));
                }
                column = cursor.getColumnIndex("HotKey");
                if (column != -1) {
                    posBarcode.setHotKey(cursor.getInt(column));
                }
                column = cursor.getColumnIndex("Tare");
                if (column != -1) {
                    posBarcode.setTare(cursor.getDouble(column));
                }
                column = cursor.getColumnIndex("LastUpdateTime");
                if (column != -1) {
                    posBarcode.setLastUpdateTime(cursor.getString(column));
                }
                column = cursor.getColumnIndex("LastUpdateBy");
                if (column != -1) {
                    posBarcode.setLastUpdateBy(cursor.getString(column));
                }
                column = cursor.getColumnIndex("IsUpload");
                if (column != -1) {
                    posBarcode.setIsUpload(cursor.getInt(column));
                }
                list.add(posBarcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null == list ? new ArrayList<>() : list;
    }

    /**
     * 通过商品Id获取条码
     */
    public POS_Barcode itemId(String itemId) {
        Cursor cursor = rawQuery("SELECT * FROM POS_Barcode WHERE ItemId=?", new String[]{itemId});
        return getItem(cursor);
    }


    /**
     * 通过条码获取实体
     */
    public POS_Barcode code(String code) {
        Cursor cursor = rawQuery("SELECT * FROM POS_Barcode WHERE Code=?", new String[]{code});
        return getItem(cursor);
    }

    /**
     * 通过PLU码判断是否被其他商品占用了
     */
    public boolean isPLU(int plu, String itemId) {
        // True when the PLU is already held by a barcode of a different item; the int is bound as
        // text, so PLU 12 goes in as "12".
        Cursor cursor = rawQuery("SELECT PLU FROM POS_Barcode WHERE PLU=? AND ItemId!=?", new String[]{plu + "", itemId});
        return isExist(cursor);
    }

    /**
     * 通过热键获取条码（热键为0时不匹配）
     */
    public POS_Barcode hotKey(int hotKey) {
        // The extra HotKey!=0 condition means hotKey(0) never matches, and 0 is the bean's default
        // for a barcode without a hot key.
        Cursor cursor = rawQuery("SELECT * FROM POS_Barcode WHERE HotKey=? AND HotKey!=0", new String[]{hotKey + ""});
        return getItem(cursor);
    }

    @NonNull
    @Override
    public List<POS_Barcode> getAll() {
        // Passes the column name PLU to getAllCursor and maps the result through the inherited
        // cursorToList overload.
        return cursorToList(getAllCursor("PLU"));
    }
}
