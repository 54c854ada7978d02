/*
 * Stores trial-period records. The three time values are converted to text and encrypted with
 * AESUtils before they reach the table, while Id and IsTrial are written unchanged.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.Pos_Trial;
import com.evvitor.aibaopos.utils.AESUtils;

public class Pos_TrialWrite extends BaseWrite<Pos_Trial> {
    public Pos_TrialWrite(SQLiteDatabase database) {
        super(database);
    }

    public Pos_TrialWrite() {
    }

    @Override
    protected ContentValues getContentValues(Pos_Trial trial) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", trial.getId());
        // The + "" concatenation turns the value into text before it is encrypted, so readers must
        // decrypt the column and parse the text back.
        contentValues.put("StartTime", AESUtils.encrypt(trial.getStartTime() + ""));
        contentValues.put("EndTime", AESUtils.encrypt(trial.getEndTime() + ""));
        contentValues.put("LastTime", AESUtils.encrypt(trial.getLastTime() + ""));
        // Boolean.valueOf boxes the flag because ContentValues.put takes a Boolean for this
        // column.
        contentValues.put("IsTrial", Boolean.valueOf(trial.isTrial()));
        return contentValues;
    }
}
