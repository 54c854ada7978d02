package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads POS_User. Only UserName, Password, StoreId and Disabled are mapped; other columns are
 * ignored.
 */
public class POS_UserRead extends BaseRead<POS_User> {
    /**
     * Columns missing from the result are left unset. If an exception occurs, the rows read so far
     * are returned and the cursor is closed.
     */
    @Override
    public List<POS_User> cursorToList(Cursor rawQuery,Listener listener) {
        List<POS_User> list = null;
        try {
            list = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                POS_User h = new POS_User();
                int userNameIndex = rawQuery.getColumnIndex("UserName");
                if (userNameIndex != -1) {
                    h.setUserName(rawQuery.getString(userNameIndex));
                }
                int passwordIndex = rawQuery.getColumnIndex("Password");
                if (passwordIndex != -1) {
                    h.setPassword(rawQuery.getString(passwordIndex));
                }
                int storeIdIndex = rawQuery.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    h.setStoreId(rawQuery.getString(storeIdIndex));
                }
                int disabledIndex = rawQuery.getColumnIndex("Disabled");
                if (disabledIndex != -1) {
                    h.setDisabled(rawQuery.getInt(disabledIndex));
                }

                list.add(h);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(rawQuery!=null){
                rawQuery.close();
            }
        }
        return list;
    }

    /**
     * LIMIT 1 keeps the result to at most one row.
     */
    public POS_User getItem() {
        Cursor cursor = rawQuery("SELECT * FROM \"POS_User\" DESC LIMIT 1");
        return getItem(cursor);
    }
}
