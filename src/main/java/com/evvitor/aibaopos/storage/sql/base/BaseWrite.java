/*
 * Write-side base for table DAOs. update, insert, replace, delete and clear each hold the shared
 * LOCK monitor while writing through one SQLiteDatabase, so writes from different DAO instances
 * don't interleave. Subclasses supply getContentValues and tableName. update(T) and
 * logically_delete set IsUpload to 0. updateIsUpload, insertIsUpload and replaceIsUpload set it to
 * 1.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.utils.C;

import java.util.List;

public abstract class BaseWrite<T extends BaseBean> extends BaseDao<T> implements IWrite<T> {
    public BaseWrite() {
        this(null);
    }

    public BaseWrite(SQLiteDatabase db) {
        if (db == null) {
            mWrite = PosHelper.instance().getWrite();
        } else {
            mWrite = db;
        }
    }

    /**
     * Java interns the literal "SQL_LOCK", so this field is the same object in every instance and
     * the same one ProxyHandler locks. That is what makes the lock shared.
     */
    private final String LOCK = "SQL_LOCK";

    protected final SQLiteDatabase mWrite;

    public void beginTransaction() {
        mWrite.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mWrite.setTransactionSuccessful();
    }

    public void endTransaction() {
        mWrite.endTransaction();
    }

    protected abstract ContentValues getContentValues(T entry);

    protected SQLiteStatement compileStatement(String sql) {
        return mWrite.compileStatement(sql);
    }

    protected void execSQL(String sql, String[] strings) {
        if (strings == null) {
            mWrite.execSQL(sql);
        } else {
            mWrite.execSQL(sql, strings);
        }
    }

    public long deleteId(String uuid) {
        return delete("Id=?", new String[]{uuid});
    }

    /**
     * Marks the passed bean as not uploaded and, when C.posStaff is set, records that staff id as
     * last updater. Both stay on the caller's bean. It matches by Id and returns the number of
     * rows changed.
     */
    public long update(T entry) {
        entry.setIsUpload(0);
        if (C.posStaff != null) {
            entry.setLastUpdateBy(C.posStaff.getId());
        }
        return update(getContentValues(entry), " Id=?", new String[]{entry.getId()});
    }

    @Override
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (LOCK) {
            return mWrite.update(tableName(), values, whereClause, whereArgs);
        }
    }

    /**
     * 更新为已上传
     *
     * @param list
     */
    public void updateIsUpload(List<T> list) {
        // Marks the whole list in one transaction under LOCK. If any update throws, endTransaction
        // runs without success and none of the marks are kept.
        synchronized (LOCK) {
            beginTransaction();
            try {
                for (T entity : list) {
                    ContentValues values = new ContentValues();
                    values.put("IsUpload", 1);
                    mWrite.update(tableName(), values, "Id=?", new String[]{entity.getId()});
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * 逻辑删除数据
     *
     * @param uuid
     * @return
     */
    public int logically_delete(String uuid) {
        ContentValues values = new ContentValues();
        // isDelete=1 hides the row from isDelete=0 queries. IsUpload=0 puts it back among rows
        // waiting for upload.
        values.put("isDelete", 1);
        values.put("IsUpload", 0);
        return update(values, "Id=?", new String[]{uuid});
    }

    @Override
    public long replace(T entry) {
        synchronized (LOCK) {
            ContentValues values = getContentValues(entry);
            return mWrite.replaceOrThrow(tableName(), null, values);
        }
    }

    @Override
    public long insert(T entry) {
        return insert(mWrite, entry);
    }

    @Override
    public long insert(SQLiteDatabase db, T entry) {
        synchronized (LOCK) {
            ContentValues values = getContentValues(entry);
            return db.insertOrThrow(tableName(), null, values);
        }
    }

    public void insert(List<T> list) {
        // No transaction wraps the loop, so an exception stops it with earlier rows already
        // inserted.
        for (T entry : list) {
            insert(entry);
        }
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        synchronized (LOCK) {
            return mWrite.delete(tableName(), whereClause, whereArgs);
        }
    }

    /**
     * 获取锁
     */
    public String lock() {
        return LOCK;
    }

    public void clear() {
        synchronized (LOCK) {
            // Deletes every row, then resets the table's sqlite_sequence entry so AUTOINCREMENT
            // ids restart. Both steps run under LOCK.
            String sql = "DELETE FROM " + tableName() + ";";
            mWrite.execSQL(sql);
            revertSeq();
        }
    }

    private void revertSeq() {
        String sql = "update sqlite_sequence set seq=0 where name='" + tableName() + "'";
        mWrite.execSQL(sql);
    }

    /**
     * 该表是否需要修改人
     *
     * @return
     */
    protected boolean isLastUpdateBy() {
        return true;
    }

    /**
     * 该表是否需要设为未上传
     *
     * @return
     */
    protected boolean isIsUpload() {
        return true;
    }

    public void insertIsUpload(List<T> list) {
        for (T data : list) {
            // Sets IsUpload to 1 on the caller's beans before inserting, so these rows are not
            // counted as pending upload.
            data.setIsUpload(1);
            insert(data);
        }
    }

    public void replaceIsUpload(List<T> list) {
        for (T data : list) {
            data.setIsUpload(1);
            replace(data);
        }
    }
}
