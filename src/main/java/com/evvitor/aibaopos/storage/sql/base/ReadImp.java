/*
 * Table-less BaseRead that makes rawQuery public for arbitrary SQL on the read database.
 * cursorToList and tableName return null.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.database.Cursor;

import java.util.List;

public class ReadImp extends BaseRead {
    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return super.rawQuery(sql, selectionArgs);
    }

    @Override
    public List cursorToList(Cursor cursor, Listener listener) {
        return null;
    }

    @Override
    public String tableName() {
        return null;
    }
}
