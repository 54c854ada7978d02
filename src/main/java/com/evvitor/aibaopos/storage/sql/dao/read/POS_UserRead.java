/*
 * Maps POS_User rows to beans and fetches a single user row.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;

import java.util.ArrayList;
import java.util.List;

public class POS_UserRead extends BaseRead<POS_User> {
    @Override
    public List<POS_User> cursorToList(Cursor cursor,Listener listener) {
        List<POS_User> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_User user = new POS_User();
                int userNameIndex = cursor.getColumnIndex("UserName");
                if (userNameIndex != -1) {
                    user.setUserName(cursor.getString(userNameIndex));
                }
                int passwordIndex = cursor.getColumnIndex("Password");
                if (passwordIndex != -1) {
                    user.setPassword(cursor.getString(passwordIndex));
                }
                int storeIdIndex = cursor.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    user.setStoreId(cursor.getString(storeIdIndex));
                }
                int disabledIndex = cursor.getColumnIndex("Disabled");
                if (disabledIndex != -1) {
                    user.setDisabled(cursor.getInt(disabledIndex));
                }

                list.add(user);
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

    public POS_User getItem() {
        // No ORDER BY clause is given, so the one row returned follows the table's scan order.
        Cursor cursor = rawQuery("SELECT * FROM \"POS_User\" DESC LIMIT 1");
        return getItem(cursor);
    }
}
