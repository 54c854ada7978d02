/*
 * Maps POS_Brand beans to column values for the POS_Brand table, which takes its name from the
 * bean's simple class name.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;

/**
 * 功能描述: 品牌
 */
public class POS_BrandWrite extends BaseWrite<POS_Brand> {

    /**
     * Passes the given SQLiteDatabase up to BaseWrite, so this writer works against a database the
     * caller already holds. The no-argument constructor below leaves BaseWrite to its default
     * setup.
     */
    public POS_BrandWrite(SQLiteDatabase db) {
        super(db);
    }

    public POS_BrandWrite() {
    }

    @Override
    public long insert(POS_Brand db) {
        return 0;
    }

    @Override
    protected ContentValues getContentValues(POS_Brand t) {
        ContentValues values = new ContentValues();
        values.put("Id", t.getId());
        values.put("StoreId", t.getStoreId());
        values.put("BrandCode", t.getBrandCode());
        values.put("BrandName", t.getBrandName());
        values.put("PYCode", t.getPYCode());
        values.put("IsUpload", t.getIsUpload());
        // IsDelete is written from isDelete(), while IsUpload and IsSys come straight from their
        // getters.
        values.put("IsDelete", t.isDelete());
        values.put("IsSys", t.getIsSys());
        values.put("CreatedTime", t.getCreatedTime());
        values.put("CreatedBy", t.getCreatedBy());
        values.put("LastUpdateTime", t.getLastUpdateTime());
        values.put("LastUpdateBy", t.getLastUpdateBy());
        return values;
    }

    @Override
    public String tableName() {
        return POS_Brand.class.getSimpleName();
    }
}
