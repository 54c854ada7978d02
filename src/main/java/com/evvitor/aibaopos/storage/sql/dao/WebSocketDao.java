/*
 * Runs SQLite reads and writes described by JSON request objects and returns the results as JSON
 * arrays. Each method pulls its inputs from params, such as "sql", "table", "whereClause" and
 * "values". Any missing required key throws from getString or getJSONObject before the database is
 * touched. rawQuery goes through ReadImp and returns one object per row. The write methods go
 * through WriteImp and wrap a single number in the array, or return null.
 */
package com.evvitor.aibaopos.storage.sql.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.ReadImp;
import com.evvitor.aibaopos.storage.sql.base.WriteImp;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketDao {
    private ReadImp mRead = new ReadImp();
    private WriteImp mWrite = new WriteImp();


    /**
     * An absent or empty selectionArgs array passes null, so the SQL should then hold no
     * placeholders. Array entries are read with getString, which turns a JSON number 5 into "5".
     */
    public JSONArray rawQuery(JSONObject params) throws Exception {
        JSONArray selectionArgs = params.optJSONArray("selectionArgs");
        String _selectionArgs[] = null;
        if (selectionArgs != null && selectionArgs.length() > 0) {
            _selectionArgs = new String[selectionArgs.length()];
            for (int i = 0; i < selectionArgs.length(); i++) {
                _selectionArgs[i] = selectionArgs.getString(i);
            }
        }
        String sql = params.getString("sql");
        Cursor cursor = mRead.rawQuery(sql, _selectionArgs);
        JSONArray array = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                // Column names are read again for every row, though they stay the same for every
                // row of one cursor.
                String[] columnNames = cursor.getColumnNames();
                JSONObject jsonObject = new JSONObject();
                for (String columnName : columnNames) {
                    // Every column is read with getString, so numbers come back as text in the
                    // JSON.
                    jsonObject.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                }
                array.put(jsonObject);
            }
        } finally {
            // Closing in finally releases the cursor even when building the JSON throws partway
            // through.
            cursor.close();
        }
        return array;
    }

    public JSONArray update(JSONObject params) throws Exception {
        String table = params.getString("table");
        // whereClause is required here, unlike whereArgs, which falls back to null the same way
        // selectionArgs does.
        String whereClause = params.getString("whereClause");
        JSONArray whereArgs = params.optJSONArray("whereArgs");
        String _whereArgs[] = null;
        if (whereArgs != null && whereArgs.length() > 0) {
            _whereArgs = new String[whereArgs.length()];
            for (int i = 0; i < whereArgs.length(); i++) {
                _whereArgs[i] = whereArgs.getString(i);
            }
        }
        // Column values to write
        JSONObject jsonObject = params.getJSONObject("values");
        Iterator<String> keys = jsonObject.keys();
        ContentValues contentValues = new ContentValues();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value goes in as a String whatever its JSON type, so {"qty":2} is written as
            // "2".
            contentValues.put(key, jsonObject.getString(key));
        }

        // An empty values object returns null without calling update, the same result as a
        // negative row count.
        if (contentValues.size() > 0) {
            long rows = mWrite.update(table, contentValues, whereClause, _whereArgs);
            if (rows < 0) {
                return null;
            } else {
                JSONArray jsonArray = new JSONArray();
                // The array holds just the count, for example [3] when three rows matched.
                jsonArray.put(rows);
                return jsonArray;
            }
        }
        return null;

    }

    public JSONArray insert(JSONObject params) throws Exception {
        String table = params.getString("table");
        // Column values to write
        JSONObject jsonObject = params.getJSONObject("values");
        Iterator<String> keys = jsonObject.keys();
        ContentValues contentValues = new ContentValues();
        while (keys.hasNext()) {
            String key = keys.next();
            contentValues.put(key, jsonObject.getString(key));
        }

        if (contentValues.size() > 0) {
            // Only a non-negative id is wrapped, for example [42]; a negative id gives null.
            long id = mWrite.insert(table, contentValues);
            if (id < 0) {
                return null;
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(id);
                return jsonArray;
            }
        }
        return null;
    }

    public JSONArray delete(JSONObject params) throws Exception {
        String table = params.getString("table");
        String whereClause = params.getString("whereClause");
        JSONArray whereArgs = params.optJSONArray("whereArgs");
        String _whereArgs[] = null;
        if (whereArgs != null && whereArgs.length() > 0) {
            _whereArgs = new String[whereArgs.length()];
            for (int i = 0; i < whereArgs.length(); i++) {
                _whereArgs[i] = whereArgs.getString(i);
            }
        }

        // Unlike update and insert, delete has no empty-input guard, so it always reaches the
        // database.
        long rows = mWrite.delete(table, whereClause, _whereArgs);
        if (rows < 0) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(rows);
            return jsonArray;
        }

    }
}
