/*
 * Read-side base for table DAOs. It holds one SQLiteDatabase and wraps query and rawQuery against
 * the subclass's tableName(), while subclasses turn cursors into beans in cursorToList. The scalar
 * helpers read column 0, close the cursor themselves and fall back to null or 0. Lookups such as
 * id and idN go rawQuery, then getItem, then cursorToList, and yield the first bean or null.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.utils.C;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * base with read
 */
public abstract class BaseRead<T extends BaseBean> extends BaseDao<T> {
    private final SQLiteDatabase mRead;

    protected Context mContext;

    protected abstract List<T> cursorToList(Cursor cursor, Listener<T> listener);

    public interface Listener<T extends BaseBean> {
        void on(Cursor cursor, T t);
    }

    public BaseRead() {
        this(null);
    }

    /**
     * A caller that already holds a database, such as the one being upgraded, can pass it here.
     * null falls back to the shared read handle from PosHelper.instance().
     */
    public BaseRead(SQLiteDatabase db) {
        if (db == null) {
            mRead = PosHelper.instance().getRead();
        } else {
            mRead = db;
        }
    }

    protected List<T> cursorToList(Cursor cursor) {
        return cursorToList(cursor, null);
    }

    /**
     * Returns the first mapped row, or null when there is none. Extra rows are dropped.
     */
    protected T getItem(Cursor cursor) {
        List<T> list = cursorToList(cursor);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Reads column 0 of the first row. It gives null when there are no rows or any Throwable is
     * thrown. finally closes the cursor on every path, including the early return in catch.
     */
    protected String getString(Cursor cursor) {
        String value = null;
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Throwable e) {
            return null;
        } finally {
            cursor.close();
        }

        return value;
    }

    /**
     * Same pattern as getString, with 0 as the fallback for no rows or an error.
     */
    protected int getInt(Cursor cursor) {
        int value = 0;
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (Throwable e) {
            return 0;
        } finally {
            cursor.close();
        }
        return value;
    }


    protected double getDouble(Cursor cursor) {
        double value = 0.0;
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getDouble(0);
            }
        } catch (Throwable e) {
            return 0;
        } finally {
            cursor.close();
        }
        return value;
    }

    /**
     * Decides by row count alone without moving the cursor, then closes it.
     */
    protected boolean isExist(Cursor cursor) {
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * Like getInt but with no catch, so an exception while reading reaches the caller.
     */
    protected int count(Cursor cursor) {
        int value = 0;
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    /**
     * 获取所有数据
     */
    public List<T> getAll() {
        // Includes logically deleted rows. getAll0 below keeps only isDelete=0.
        return cursorToList(getAllCursor());
    }

    public List<T> getAll0() {
        return cursorToList(query("isDelete=0", null));
    }

    protected Cursor getAllCursor() {
        return mRead.query(tableName(), null, null, null, null, null, null);
    }

    /**
     * Unlike the no-argument form, this one drops logically deleted rows. order goes straight into
     * ORDER BY, with null for none.
     */
    protected Cursor getAllCursor(String order) {
        return mRead.query(tableName(), null, "isDelete=0", null, null, null, order);
    }

    public SQLiteStatement compileStatement(String sql) {
        return mRead.compileStatement(sql);
    }

    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        return mRead.rawQuery(sql, selectionArgs);
    }

    protected Cursor rawQuery(String sql) {
        return rawQuery(sql, null);
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs
            , String groupBy, String having, String orderBy) {
        return mRead.query(tableName(), columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return query(columns, selection, selectionArgs, null, null, null);
    }

    protected Cursor query(String[] columns, String id) {
        return query(columns, "Id=?", new String[]{id}, null, null, null);
    }


    protected Cursor query(String selection, String[] selectionArgs) {
        return query(null, selection, selectionArgs);
    }

    /**
     * Maps rows by reflection. For each row it builds a T with its no-argument constructor, then
     * sets the column's text on each field declared directly on c (not inherited ones) whose name
     * matches a column. For example, a field Name and a column Name receive that row's Name
     * string. An access or instantiation failure is printed and the rows built so far are
     * returned. The cursor is closed either way.
     */
    protected static <T> ArrayList<T> getBean(Cursor cursor, Class<T> c) {
        ArrayList<T> list = new ArrayList<>();
        Field[] fieldList = c.getDeclaredFields();
        try {
            while (cursor.moveToNext()) {
                T o = c.newInstance();
                for (Field f : fieldList) {
                    int num = cursor.getColumnIndex(f.getName());
                    if (num != -1) {
                        String value = cursor.getString(num);
                        f.set(o, value);
                    }
                }
                list.add(o);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 获取尚未上传的
     *
     * @return
     */
    public List<T> getUploadLimit() {
        return cursorToList(getAllUploadCursor());
    }

    protected Cursor getAllUploadCursor() {
        // Returns at most 200 rows with IsUpload = 0 for the current store per call, so
        // getUploadLimit works in batches of up to 200.
        return rawQuery("SELECT * FROM " + tableName() + " WHERE IsUpload = 0 AND StoreId = '" + C.StoreId + "' LIMIT 200");
    }

    /**
     * 根据uuid获取bean对象, 包含已删除的
     *
     * @param uuid
     * @return
     */
    public T id(String uuid) {
        // The uuid is bound through ?. If several rows share the Id, getItem keeps the first.
        return getItem(rawQuery("SELECT * FROM " + tableName() + " WHERE Id = ? ;", new String[]{uuid}));
    }

    /**
     * 没有删除的
     *
     * @param uuid
     * @return
     */
    public T idN(String uuid) {
        return getItem(rawQuery("SELECT * FROM " + tableName() + " WHERE Id = ? AND isDelete=0 ;", new String[]{uuid}));
    }

    /**
     * Collects column 0 of all rows in cursor order. It gives null rather than an empty array when
     * there are no rows, and on an error returns the array as filled so far. Three rows give a
     * length-3 array.
     */
    protected String[] getStrings(Cursor cursor) {
        String[] value = null;
        try {
            int count = cursor.getCount();
            if (count > 0) {
                value = new String[count];
                for (int i = 0; i < count; i++) {
                    if (cursor.moveToPosition(i)) {
                        value[i] = cursor.getString(0);
                    }
                }
            }
        } catch (Throwable e) {
            return value;
        } finally {
            cursor.close();
        }

        return value;
    }
}
