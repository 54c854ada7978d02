/*
 * Turns database rows into Pos_Trial objects. Each time column is decrypted with AESUtils and
 * parsed as a long, and IsTrial counts as true only when its int value is 1. getValid runs a query
 * for rows with IsTrial=1 and hands the cursor to BaseRead.getItem, which turns it into a single
 * result.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;

public class Pos_TrialRead extends BaseRead<Pos_Trial> {

    @Override
    protected List<Pos_Trial> cursorToList(Cursor cursor, Listener<Pos_Trial> Listener) {
        // The list is created before the first cursor call, so a null cursor or a failure on the
        // first row yields an empty list rather than null.
        List<Pos_Trial> list = null;
        try {
            list = new ArrayList<>();
            int columnIndex;
            while (cursor.moveToNext()) {
                Pos_Trial pos_trial = new Pos_Trial();
                // A column missing from the result leaves that field at its default, 0 for times
                // and false for IsTrial.
                if ((columnIndex = cursor.getColumnIndex("Id")) != -1) {
                    pos_trial.setId(cursor.getString(columnIndex));
                }
                // 时间字段以加密形式存储
                if ((columnIndex = cursor.getColumnIndex("StartTime")) != -1) {
                        // A failed decrypt or a non-numeric result throws, which ends the loop;
                        // the rows read so far are still returned.
                        String start_time = AESUtils.decrypt(cursor.getString(columnIndex));

                    pos_trial.setStartTime(Long.parseLong(start_time));

                }
                if ((columnIndex = cursor.getColumnIndex("LastTime")) != -1) {
                    String last_time = AESUtils.decrypt(cursor.getString(columnIndex));

                    pos_trial.setLastTime(Long.parseLong(last_time));
                }

                if ((columnIndex = cursor.getColumnIndex("EndTime")) != -1) {
                    String end_time = AESUtils.decrypt(cursor.getString(columnIndex));
                    pos_trial.setEndTime(Long.parseLong(end_time));
                }
                if ((columnIndex = cursor.getColumnIndex("IsTrial")) != -1) {
                    // Any value other than 1, including 0 or 2, gives false.
                    pos_trial.setTrial(cursor.getInt(columnIndex) == 1);
                }
                list.add(pos_trial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here on every path, so callers must not use it after this
            // method returns.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public Pos_Trial getValid(){
        return getItem(rawQuery("SELECT * FROM Pos_Trial WHERE IsTrial=1"));
    }
}
