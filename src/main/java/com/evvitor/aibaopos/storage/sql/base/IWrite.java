package com.evvitor.aibaopos.storage.sql.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public interface IWrite<T> {

    long replace(T entry);

    long insert(T entry);

    /**
     * Writes through the given handle instead of the DAO's own.
     */
    long insert(SQLiteDatabase db , T entry);

    /**
     * 删除数据
     *
     * @param whereClause 为空代表全部删除.null is to delete all rows.
     * @param whereArgs
     * @return The number of rows affected if a whereClause is passed in, 0
     */
    int delete(String whereClause, String[] whereArgs);

    /**
     * 更新数据
     */
    int update(ContentValues values, String whereClause, String[] whereArgs);

}
