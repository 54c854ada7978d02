/*
 * Gives callers raw insert, update and delete calls on mWrite, inherited from BaseWrite, where
 * they pass the table name and ContentValues directly.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.ContentValues;

public class WriteImp extends BaseWrite{
    @Override
    public String tableName() {
        return null;
    }

    @Override
    public long insert(BaseBean bean) {
        return 0;
    }

    @Override
    protected ContentValues getContentValues(BaseBean bean) {
        return null;
    }

    /**
     * insertOrThrow reports a failed insert by throwing, not by a return value.
     */
    public long insert(String tableName, ContentValues values) {
        return mWrite.insertOrThrow(tableName, null, values);
    }

    /**
     * It returns the row count that mWrite reports for rows matching whereClause.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {

        return mWrite.update(tableName, values, whereClause, whereArgs);
    }

    public long delete(String tableName, String whereClause, String[] whereArgs) {
        return mWrite.delete(tableName, whereClause, whereArgs);
    }
}
