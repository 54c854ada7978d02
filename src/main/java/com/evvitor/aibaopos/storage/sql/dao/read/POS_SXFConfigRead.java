/*
 * Reads configuration rows for the current store from the POS_SXFConfig table into POS_SXFConfig
 * beans. getItem builds a bound query filtered by C.StoreId, then passes the cursor to the
 * inherited getItem(Cursor). The row mapping comes from cursorToList, which copies each known
 * column as a string and closes the cursor when it is done.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class POS_SXFConfigRead extends BaseRead<POS_SXFConfig> {

    @Override
    public List<POS_SXFConfig> cursorToList(Cursor cursor, Listener<POS_SXFConfig> listener) {
        List<POS_SXFConfig> list = null;
        try {
            list = new ArrayList<>();
            // Column indexes are looked up again for every row. getColumnIndex gives -1 for a
            // column the query did not return, and that field then keeps the bean's default.
            while (cursor.moveToNext()) {
                POS_SXFConfig object = new POS_SXFConfig();
                int Id_i = cursor.getColumnIndex("Id");
                if (Id_i != -1) {
                    object.setId(cursor.getString(Id_i));
                }
                int StoreId_i = cursor.getColumnIndex("StoreId");
                if (StoreId_i != -1) {
                    object.setStoreId(cursor.getString(StoreId_i));
                }
                int RalvitecPrikey_i = cursor.getColumnIndex("RalvitecSxfPrikey");
                if (RalvitecPrikey_i != -1) {
                    object.setRalvitecSxfPrikey(cursor.getString(RalvitecPrikey_i));
                }
                int RalvitecPublicKey_i = cursor.getColumnIndex("RalvitecSxfPublicKey");
                if (RalvitecPublicKey_i != -1) {
                    object.setRalvitecSxfPublicKey(cursor.getString(RalvitecPublicKey_i));
                }
                int SxfPublicKey_i = cursor.getColumnIndex("SxfPublicKey");
                if (SxfPublicKey_i != -1) {
                    object.setSxfPublicKey(cursor.getString(SxfPublicKey_i));
                }
                int RalvitecOrgid_i = cursor.getColumnIndex("RalvitecSxfOrgid");
                if (RalvitecOrgid_i != -1) {
                    object.setRalvitecSxfOrgid(cursor.getString(RalvitecOrgid_i));
                }
                int RalvitecSxfMno_i = cursor.getColumnIndex("RalvitecSxfMno");
                if (RalvitecSxfMno_i != -1) {
                    object.setRalvitecSxfMno(cursor.getString(RalvitecSxfMno_i));
                }
                list.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here in every case, so a caller must not read it afterwards. If
            // an exception occurs, the rows mapped so far are still returned, and a null cursor
            // yields an empty list.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public POS_SXFConfig getItem() {
        // The table name is double-quoted as an SQLite identifier. LIMIT 1 lets at most one row
        // reach getItem, even if several rows share the store id.
        String sql = "SELECT * FROM \"" + "POS_SXFConfig" + "\" WHERE StoreId = ? LIMIT 1";
        // String.valueOf turns C.StoreId into text so it can be bound to the single placeholder.
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(C.StoreId)});
        return getItem(cursor);
    }

}
