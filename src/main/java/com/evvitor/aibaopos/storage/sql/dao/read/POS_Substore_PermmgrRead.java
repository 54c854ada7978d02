/*
 * Turns rows of the POS_Substore_Permmgr table into beans and fetches the row for the current
 * store. cursorToList copies each column the query returned, and getItem runs a store-filtered
 * query through the cursorToList overload and keeps only its first result.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Substore_Permmgr;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class POS_Substore_PermmgrRead extends BaseRead<POS_Substore_Permmgr> {
    @Override
    public String tableName() {
        return POS_Substore_Permmgr.class.getSimpleName();
    }
    @Override
    protected List<POS_Substore_Permmgr> cursorToList(Cursor cursor,Listener<POS_Substore_Permmgr> listener) {
        List<POS_Substore_Permmgr> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Substore_Permmgr permmgr = new POS_Substore_Permmgr();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex != -1) {
                    permmgr.setId(cursor.getString(idIndex));
                }
                int storeIdIndex = cursor.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    permmgr.setStoreId(cursor.getString(storeIdIndex));
                }
                int parentStoreIdIndex = cursor.getColumnIndex("parentStoreId");
                if (parentStoreIdIndex != -1) {
                    permmgr.setParentStoreId(cursor.getString(parentStoreIdIndex));
                }
                int permissionJsonIndex = cursor.getColumnIndex("permissionJson");
                if (permissionJsonIndex != -1) {
                    permmgr.setPermissionJson(cursor.getString(permissionJsonIndex));
                }
                int sysUpdateTimeIndex = cursor.getColumnIndex("sysUpdateTime");
                if (sysUpdateTimeIndex != -1) {
                    permmgr.setSysUpdateTime(cursor.getString(sysUpdateTimeIndex));
                }
                list.add(permmgr);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    public POS_Substore_Permmgr getItem() {
        // The value of C.StoreId is placed inside the quoted literal, so only rows whose StoreId
        // equals it match.
        Cursor cursor = rawQuery("SELECT * FROM \"POS_Substore_Permmgr\" WHERE StoreId='"+C.StoreId+"';");
        List<POS_Substore_Permmgr> posAreas = cursorToList(cursor);
        // A null or empty result yields null; with several matches only the first is kept.
        return posAreas!=null&& posAreas.size()!=0?posAreas.get(0):null;
    }
}
