/*
 * Reads supplier rows from POS_Vendor into beans. Instances work against the default database or,
 * through the second constructor, a handle passed in by the caller. cursorToList does the column
 * mapping for validate and name, while isSys runs its existence check on whichever database it is
 * given.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;

import java.util.ArrayList;
import java.util.List;

public class POS_VendorRead extends BaseRead<POS_Vendor> {
    public POS_VendorRead() {
    }

    public POS_VendorRead(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public List<POS_Vendor> cursorToList(Cursor cursor,Listener listener) {
        List<POS_Vendor> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Vendor vendor = new POS_Vendor();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex != -1) {
                    vendor.setId(cursor.getString(idIndex));
                }
                int storeIdIndex = cursor.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    vendor.setStoreId(cursor.getString(storeIdIndex));
                }
                int vendorCodeIndex = cursor.getColumnIndex("VendorCode");
                if (vendorCodeIndex != -1) {
                    vendor.setVendorCode(cursor.getString(vendorCodeIndex));
                }
                int vendorNameIndex = cursor.getColumnIndex("VendorName");
                if (vendorNameIndex != -1) {
                    vendor.setVendorName(cursor.getString(vendorNameIndex));
                }
                int pyCodeIndex = cursor.getColumnIndex("PYCode");
                if (pyCodeIndex != -1) {
                    vendor.setPYCode(cursor.getString(pyCodeIndex));
                }
                int contactManIndex = cursor.getColumnIndex("ContactMan");
                if (contactManIndex != -1) {
                    vendor.setContactMan(cursor.getString(contactManIndex));
                }
                int contactTelIndex = cursor.getColumnIndex("ContactTel");
                if (contactTelIndex != -1) {
                    vendor.setContactTel(cursor.getString(contactTelIndex));
                }
                int contactAddrIndex = cursor.getColumnIndex("ContactAddr");
                if (contactAddrIndex != -1) {
                    vendor.setContactAddr(cursor.getString(contactAddrIndex));
                }
                int disabledIndex = cursor.getColumnIndex("Disabled");
                if (disabledIndex != -1) {
                    vendor.setDisabled(cursor.getInt(disabledIndex));
                }
                int remarkIndex = cursor.getColumnIndex("Remark");
                if (remarkIndex != -1) {
                    vendor.setRemark(cursor.getString(remarkIndex));
                }
                int isDeleteIndex = cursor.getColumnIndex("IsDelete");
                if (isDeleteIndex != -1) {
                    vendor.setIsDelete(cursor.getInt(isDeleteIndex));
                }
                int isUploadIndex = cursor.getColumnIndex("IsUpload");
                if (isUploadIndex != -1) {
                    vendor.setIsUpload(cursor.getInt(isUploadIndex));
                }
                int isSysIndex = cursor.getColumnIndex("IsSys");
                if (isSysIndex != -1) {
                    vendor.setIsSys(cursor.getInt(isSysIndex));
                }
                int createdTimeIndex = cursor.getColumnIndex("CreatedTime");
                if (createdTimeIndex != -1) {
                    vendor.setCreatedTime(cursor.getString(createdTimeIndex));
                }
                int createdByIndex = cursor.getColumnIndex("CreatedBy");
                if (createdByIndex != -1) {
                    vendor.setCreatedBy(cursor.getString(createdByIndex));
                }
                int lastUpdateTimeIndex = cursor.getColumnIndex("LastUpdateTime");
                if (lastUpdateTimeIndex != -1) {
                    vendor.setLastUpdateTime(cursor.getString(lastUpdateTimeIndex));
                }
                int lastUpdateByIndex = cursor.getColumnIndex("LastUpdateBy");
                if (lastUpdateByIndex != -1) {
                    vendor.setLastUpdateBy(cursor.getString(lastUpdateByIndex));
                }
                list.add(vendor);
            }
        } catch (Exception e){
            // On failure the vendors read before the error are returned instead of an empty
            // result, and the finally block then closes the cursor.
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public String tableName() {
        return POS_Vendor.class.getSimpleName();
    }

    /**
     * 未删除的供应商列表
     */
    public List<POS_Vendor> validate() {
        // Covers every store, since there is no StoreId filter, and has no ORDER BY.
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE IsDelete=0;");
        return cursorToList(cursor);
    }

    /**
     * 按名称查询供应商
     */
    public POS_Vendor name(String vendorName) {
        // The name is bound as a parameter, so quotes in it need no escaping. With several vendors
        // of the same name, the first row returned wins.
        List<POS_Vendor> posVendors = cursorToList(rawQuery("SELECT * FROM " + tableName() + " WHERE VendorName=?;", new String[]{vendorName}));
        // Throws IndexOutOfBoundsException when no vendor has this name, so callers must know it
        // exists.
        return posVendors.get(0);
    }

    /**
     * 系统供应商是否存在
     */
    public boolean isSys(SQLiteDatabase db) {
        // Runs on the db argument instead of through rawQuery, and selects the constant 1 because
        // only whether a row exists matters.
        Cursor cursor = db.rawQuery("SELECT 1 FROM \"POS_Vendor\" WHERE IsSys=1;", null);
        return isExist(cursor);
    }
}
