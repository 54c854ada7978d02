/*
 * Reads store configuration rows from SQLite into POS_StoreConfig beans. cursorToList copies each
 * named column it finds (server, version, payment and flag fields) into a new bean and closes the
 * cursor. getItem picks the newest row by CreatedTime, and getItemUpload picks the newest
 * not-yet-uploaded row for the store id held in C.StoreId. Both go through the base class getItem.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class POS_StoreConfigRead extends BaseRead<POS_StoreConfig> {

    /**
     * Columns are matched by name and set only when present. An exception stops the loop and
     * returns the beans built so far, and the finally block closes the cursor however the loop
     * ends.
     */
    @Override
    public List<POS_StoreConfig> cursorToList(Cursor cursor, Listener listener) {
        List<POS_StoreConfig> posStoreInfos = null;
        try {
            posStoreInfos = new ArrayList<>();
            // 遍历结果
            while (cursor.moveToNext()) {
                POS_StoreConfig info = new POS_StoreConfig();

                int index = -1;
                // 获取字段名的索引

                if ((index = cursor.getColumnIndex("Id")) != -1) {
                    info.setId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("StoreId")) != -1) {
                    info.setStoreId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("CommServerURL")) != -1) {
                    info.setCommServerURL(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("CommServerAccocunt1")) != -1) {
                    info.setCommServerAccocunt1(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("CurrentVersion")) != -1) {
                    info.setCurrentVersion(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("CreatedTime")) != -1) {
                    info.setCreatedTime(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Define1")) != -1) {
                    info.setDefine1(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Define2")) != -1) {
                    info.setDefine2(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Define3")) != -1) {
                    info.setDefine3(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Define4")) != -1) {
                    info.setDefine4(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayStoreName")) != -1) {
                    info.setPayStoreName(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayMobile")) != -1) {
                    info.setPayMobile(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayPassword")) != -1) {
                    info.setPayPassword(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayServiceProxyID")) != -1) {
                    info.setPayServiceProxyID(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PaySoftwareServiceID")) != -1) {
                    info.setPaySoftwareServiceID(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayServiceNo")) != -1) {
                    info.setPayServiceNo(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("PayserviceToken")) != -1) {
                    info.setPayserviceToken(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("IsDelete")) != -1) {
                    // IsDelete and IsUpload are kept as raw integers here, while the stock ledger
                    // reader turns IsDelete into a boolean.
                    info.setIsDelete(cursor.getInt(index));
                }

                if ((index = cursor.getColumnIndex("IsUpload")) != -1) {
                    info.setIsUpload(cursor.getInt(index));
                }

                posStoreInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭Cursor以避免内存泄漏
            if (cursor != null) {
                cursor.close();
            }
        }
        return posStoreInfos;
    }

    public POS_StoreConfig getItem(){
       // Ordering by CreatedTime DESC with LIMIT 1 yields at most one row, the latest created, and
       // an empty table yields a cursor with no rows.
       Cursor cursor = rawQuery("SELECT * FROM \"POS_StoreConfig\" ORDER BY  CreatedTime DESC LIMIT 1");
        return super.getItem(cursor);
    }

    @Override
    public List<POS_StoreConfig> getAll() {
        return super.getAll();
    }

    /**
     * 获取未上传的最后条数据
     * @return
     */
    public POS_StoreConfig getItemUpload(){
        // Only rows with IsUpload = 0 that belong to the store in C.StoreId are considered, newest
        // CreatedTime first and limited to one. String.valueOf turns the store id into text so it
        // can be bound as a parameter.
        Cursor cursor =  rawQuery("SELECT * FROM " + tableName() + " WHERE IsUpload = 0 and StoreId = ? ORDER BY  CreatedTime DESC LIMIT 1", new String[]{String.valueOf(C.StoreId)});
        return super.getItem(cursor);
    }

}
