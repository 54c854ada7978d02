package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads suppliers from POS_Vendor. A reader can be bound to a given database.
 */
public class POS_VendorRead extends BaseRead<POS_Vendor> {
    public POS_VendorRead() {
    }

    /**
     * Binds this reader to db.
     */
    public POS_VendorRead(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Columns absent from the result are skipped. An exception stops reading, and the rows read so
     * far are returned. The cursor is always closed.
     */
    @Override
    public List<POS_Vendor> cursorToList(Cursor rawQuery,Listener listener) {
        List<POS_Vendor> list = null;
        try {
            list = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                POS_Vendor h = new POS_Vendor();
                int idIndex = rawQuery.getColumnIndex("Id");
                if (idIndex != -1) {
                    h.setId(rawQuery.getString(idIndex));
                }
                int storeIdIndex = rawQuery.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    h.setStoreId(rawQuery.getString(storeIdIndex));
                }
                int vendorCodeIndex = rawQuery.getColumnIndex("VendorCode");
                if (vendorCodeIndex != -1) {
                    h.setVendorCode(rawQuery.getString(vendorCodeIndex));
                }
                int vendorNameIndex = rawQuery.getColumnIndex("VendorName");
                if (vendorNameIndex != -1) {
                    h.setVendorName(rawQuery.getString(vendorNameIndex));
                }
                int pyCodeIndex = rawQuery.getColumnIndex("PYCode");
                if (pyCodeIndex != -1) {
                    h.setPYCode(rawQuery.getString(pyCodeIndex));
                }
                int contactManIndex = rawQuery.getColumnIndex("ContactMan");
                if (contactManIndex != -1) {
                    h.setContactMan(rawQuery.getString(contactManIndex));
                }
                int contactTelIndex = rawQuery.getColumnIndex("ContactTel");
                if (contactTelIndex != -1) {
                    h.setContactTel(rawQuery.getString(contactTelIndex));
                }
                int contactAddrIndex = rawQuery.getColumnIndex("ContactAddr");
                if (contactAddrIndex != -1) {
                    h.setContactAddr(rawQuery.getString(contactAddrIndex));
                }
                int disabledIndex = rawQuery.getColumnIndex("Disabled");
                if (disabledIndex != -1) {
                    h.setDisabled(rawQuery.getInt(disabledIndex));
                }
                int remarkIndex = rawQuery.getColumnIndex("Remark");
                if (remarkIndex != -1) {
                    h.setRemark(rawQuery.getString(remarkIndex));
                }
                int isDeleteIndex = rawQuery.getColumnIndex("IsDelete");
                if (isDeleteIndex != -1) {
                    h.setIsDelete(rawQuery.getInt(isDeleteIndex));
                }
                int isUploadIndex = rawQuery.getColumnIndex("IsUpload");
                if (isUploadIndex != -1) {
                    h.setIsUpload(rawQuery.getInt(isUploadIndex));
                }
                int isSysIndex = rawQuery.getColumnIndex("IsSys");
                if (isSysIndex != -1) {
                    // Unlike POS_Unit, IsSys is kept here as a raw int rather than a boolean.
                    h.setIsSys(rawQuery.getInt(isSysIndex));
                }
                int createdTimeIndex = rawQuery.getColumnIndex("CreatedTime");
                if (createdTimeIndex != -1) {
                    h.setCreatedTime(rawQuery.getString(createdTimeIndex));
                }
                int createdByIndex = rawQuery.getColumnIndex("CreatedBy");
                if (createdByIndex != -1) {
                    h.setCreatedBy(rawQuery.getString(createdByIndex));
                }
                int lastUpdateTimeIndex = rawQuery.getColumnIndex("LastUpdateTime");
                if (lastUpdateTimeIndex != -1) {
                    h.setLastUpdateTime(rawQuery.getString(lastUpdateTimeIndex));
                }
                int lastUpdateByIndex = rawQuery.getColumnIndex("LastUpdateBy");
                if (lastUpdateByIndex != -1) {
                    h.setLastUpdateBy(rawQuery.getString(lastUpdateByIndex));
                }
                list.add(h);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(rawQuery!=null){
                rawQuery.close();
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
        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE IsDelete=0;");
        return cursorToList(cursor);
    }

    /**
     * 按名称查询供应商
     */
    public POS_Vendor name(String vendorName) {
        // With no matching row, get(0) throws IndexOutOfBoundsException, so callers must pass a
        // name that exists.
        List<POS_Vendor> posVendors = cursorToList(rawQuery("SELECT * FROM " + tableName() + " WHERE VendorName=?;", new String[]{vendorName}));
        return posVendors.get(0);
    }

    /**
     * 系统供应商是否存在
     */
    public boolean isSys(SQLiteDatabase db) {
        // Runs on the database passed in, not through this reader's rawQuery. Returns true if any
        // row has IsSys=1, whether deleted or not.
        Cursor cursor = db.rawQuery("SELECT 1 FROM \"POS_Vendor\" WHERE IsSys=1;", null);
        return isExist(cursor);
    }
}
