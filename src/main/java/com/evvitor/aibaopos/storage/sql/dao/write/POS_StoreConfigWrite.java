/*
 * Stores per-store configuration in POS_StoreConfig: it turns a config bean into column values,
 * seeds the first row for a store, and forces IsUpload to 0 on every update. initStoreConfig
 * writes through the SQLiteDatabase passed to it. It fills only the Id, StoreId, creation time and
 * flag columns, leaving the remaining columns to later updates.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class POS_StoreConfigWrite extends BaseWrite<POS_StoreConfig> {
    @Override
    protected boolean isIsUpload() {
        return false;
    }

    @Override
    protected boolean isLastUpdateBy() {
        return false;
    }

    @Override
    protected ContentValues getContentValues(POS_StoreConfig storeConfig) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", storeConfig.getId());
        contentValues.put("StoreId", storeConfig.getStoreId());
        contentValues.put("CommServerURL", storeConfig.getCommServerURL());
        contentValues.put("CommServerAccocunt1", storeConfig.getCommServerAccocunt1());
        contentValues.put("CurrentVersion", storeConfig.getCurrentVersion());
        contentValues.put("CreatedTime", storeConfig.getCreatedTime());
        contentValues.put("Define1", storeConfig.getDefine1());
        contentValues.put("Define2", storeConfig.getDefine2());
        contentValues.put("Define3", storeConfig.getDefine3());
        contentValues.put("Define4", storeConfig.getDefine4());
        contentValues.put("PayStoreName", storeConfig.getPayStoreName());
        contentValues.put("PayMobile", storeConfig.getPayMobile());
        contentValues.put("PayPassword", storeConfig.getPayPassword());
        contentValues.put("PayServiceProxyID", storeConfig.getPayServiceProxyID());
        contentValues.put("PaySoftwareServiceID", storeConfig.getPaySoftwareServiceID());
        contentValues.put("PayServiceNo", storeConfig.getPayServiceNo());
        contentValues.put("PayserviceToken", storeConfig.getPayserviceToken());
        contentValues.put("IsDelete", storeConfig.isDelete());
        contentValues.put("IsUpload", storeConfig.getIsUpload());
        return contentValues;
    }

    public void initStoreConfig(SQLiteDatabase database, String storeId) {
        // The timestamp has minute precision, so a call at 14:05:59 stores the date followed by
        // "14:05".
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm");
        // Id and StoreId receive the same value, so store "S1" yields a row with Id "S1" and
        // StoreId "S1", with IsDelete and IsUpload starting at 0. String.valueOf turns a null
        // storeId into the text "null" for both columns.
        SQLiteStatement statement = database.compileStatement("INSERT INTO POS_StoreConfig(Id,StoreId,CreatedTime,IsDelete,IsUpload)VALUES(?,?,?,0,0)");
        try {
            statement.bindString(1, String.valueOf(storeId));
            statement.bindString(2, String.valueOf(storeId));
            statement.bindString(3, now);
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    @Override
    public long update(POS_StoreConfig storeConfig) {
        // Resets the caller's IsUpload flag to 0 before the base update writes it.
        storeConfig.setIsUpload(0);
        return super.update(storeConfig);
    }
}
