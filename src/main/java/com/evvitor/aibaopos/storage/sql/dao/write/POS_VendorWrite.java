/*
 * Maps POS_Vendor beans onto the POS_Vendor table for the shared BaseWrite insert and update
 * paths, with one column per vendor property and no values transformed. Two constructors let the
 * writer run either with the base class's default setup or against a SQLiteDatabase handed in.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;

public class POS_VendorWrite extends BaseWrite<POS_Vendor> {
    /**
     * The no-argument form relies on whatever database the base constructor sets up.
     */
    public POS_VendorWrite() {
    }

    /**
     * Hands the given database to BaseWrite, for callers that already hold an open one.
     */
    public POS_VendorWrite(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected ContentValues getContentValues(POS_Vendor vendor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", vendor.getId());
        contentValues.put("StoreId", vendor.getStoreId());
        contentValues.put("VendorCode", vendor.getVendorCode());
        contentValues.put("VendorName", vendor.getVendorName());
        contentValues.put("PYCode", vendor.getPYCode());
        contentValues.put("ContactMan", vendor.getContactMan());
        contentValues.put("ContactTel", vendor.getContactTel());
        contentValues.put("ContactAddr", vendor.getContactAddr());
        contentValues.put("Disabled", vendor.getDisabled());
        contentValues.put("Remark", vendor.getRemark());
        contentValues.put("IsDelete", vendor.isDelete());
        contentValues.put("IsUpload", vendor.getIsUpload());
        contentValues.put("IsSys", vendor.getIsSys());
        contentValues.put("CreatedTime", vendor.getCreatedTime());
        contentValues.put("CreatedBy", vendor.getCreatedBy());
        contentValues.put("LastUpdateTime", vendor.getLastUpdateTime());
        contentValues.put("LastUpdateBy", vendor.getLastUpdateBy());
        return contentValues;
    }

    /**
     * The table name is the class's simple name, "POS_Vendor".
     */
    @Override
    public String tableName() {
        return POS_Vendor.class.getSimpleName();
    }
}
