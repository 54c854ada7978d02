/*
 * Maps rows of the POS_Store table into POS_Store beans and loads the current store's record into
 * process-wide state. cursorToList copies each known column when the cursor has it. Both getItem
 * variants pass a cursor over the whole table to the inherited single-row reader, then push the
 * store's name, codes, id and type into static fields of C and RequestParams, which other code
 * reads as the active store. getItemUpload instead picks the newest row not yet marked as
 * uploaded, and it leaves the shared fields alone. Code such as
 * POS_StoreParamRead.getCustBlancePayRule reads C.StoreId and C.storeVersionType, which these
 * calls set.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

public class POS_StoreRead extends BaseRead<POS_Store> {
    @Override
    public String tableName() {
        // Resolves to "POS_Store", which getItemUpload also uses to build its query text.
        return POS_Store.class.getSimpleName();
    }

    @Override
    public List<POS_Store> cursorToList(Cursor cursor, BaseRead.Listener listener) {
        List<POS_Store> items = null;
        try {
            items = new ArrayList<>();
            // Each row becomes one POS_Store. A column absent from the cursor is skipped and its
            // field keeps the bean default, so SELECTs that return only some columns still map.
            while (cursor.moveToNext()) {
                POS_Store item = new POS_Store();
                int columnIndex;
                columnIndex = cursor.getColumnIndex("Id");
                if (columnIndex != -1) {
                    item.setId(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreUserCode");
                if (columnIndex != -1) {
                    item.setStoreUserCode(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreSysCode");
                if (columnIndex != -1) {
                    // StoreSysCode is the only column normalised here. Null becomes "", so
                    // C.StoreSysCode and RequestParams.StoreSysCode receive "" rather than null
                    // when the column is unset.
                    String storeSysCode = cursor.getString(columnIndex);
                    if (TextUtils.isEmpty(storeSysCode)) storeSysCode = "";
                    item.setStoreSysCode(storeSysCode);
                }
                columnIndex = cursor.getColumnIndex("StoreName");
                if (columnIndex != -1) {
                    item.setStoreName(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Contractman");
                if (columnIndex != -1) {
                    item.setContractman(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("MobileNo");
                if (columnIndex != -1) {
                    item.setMobileNo(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("ProvinceCode");
                if (columnIndex != -1) {
                    item.setProvinceCode(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("CityCode");
                if (columnIndex != -1) {
                    item.setCityCode(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("RegionCode");
                if (columnIndex != -1) {
                    item.setRegionCode(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Addres");
                if (columnIndex != -1) {
                    item.setAddres(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Remark");
                if (columnIndex != -1) {
                    item.setRemark(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Disabled");
                if (columnIndex != -1) {
                    // Flag columns such as Disabled, IsDelete, IsUpload, IsSys and IsReg are read
                    // as integers. All other columns are read as strings.
                    item.setDisabled(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("IsDelete");
                if (columnIndex != -1) {
                    item.setIsDelete(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("IsUpload");
                if (columnIndex != -1) {
                    item.setIsUpload(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("IsSys");
                if (columnIndex != -1) {
                    item.setIsSys(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("CreatedTime");
                if (columnIndex != -1) {
                    item.setCreatedTime(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("CreatedBy");
                if (columnIndex != -1) {
                    item.setCreatedBy(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("LastUpdateTime");
                if (columnIndex != -1) {
                    item.setLastUpdateTime(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("LastUpdateBy");
                if (columnIndex != -1) {
                    item.setLastUpdateBy(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Define1");
                if (columnIndex != -1) {
                    item.setDefine1(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Define2");
                if (columnIndex != -1) {
                    item.setDefine2(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Define3");
                if (columnIndex != -1) {
                    item.setDefine3(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("Define4");
                if (columnIndex != -1) {
                    item.setDefine4(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("RegDate");
                if (columnIndex != -1) {
                    item.setRegDate(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("IsReg");
                if (columnIndex != -1) {
                    item.setIsReg(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreCheckFlag");
                if (columnIndex != -1) {
                    item.setStoreCheckFlag(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreVersionType");
                if (columnIndex != -1) {
                    item.setStoreVersionType(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("openChargeAcc");
                if (columnIndex != -1) {
                    item.setOpenChargeAcc(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("waimaiSignKey");
                if (columnIndex != -1) {
                    item.setWaimaiSignKey(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("waimaiAccessToken");
                if (columnIndex != -1) {
                    item.setWaimaiAccessToken(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("eleBindingStatus");
                if (columnIndex != -1) {
                    item.setEleBindingStatus(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("meituanBindingStatus");
                if (columnIndex != -1) {
                    item.setMeituanBindingStatus(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("microBindingStatus");
                if (columnIndex != -1) {
                    item.setMicroBindingStatus(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("isCheckPos");
                if (columnIndex != -1) {
                    item.setIsCheckPos(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("isNewSettle");
                if (columnIndex != -1) {
                    item.setIsNewSettle(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("ParentId");
                if (columnIndex != -1) {
                    // ParentId links a store to its parent. POS_StoreParamRead uses it to find the
                    // parent-level recharge rule.
                    item.setParentId(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreType");
                if (columnIndex != -1) {
                    item.setStoreType(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("TradeType");
                if (columnIndex != -1) {
                    item.setTradeType(cursor.getString(columnIndex));
                }

                items.add(item);
            }
        } catch (Exception e) {
            // The error is printed and the rows mapped so far are returned. A null cursor yields
            // an empty list.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, so a cursor passed in is used up by this call.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }


    public POS_Store getItem() {
        // Reads the whole table and keeps the row that the inherited getItem returns, treating
        // that row as the active store.
        POS_Store item = super.getItem(getAllCursor());
        // Only a found row updates the shared fields. With an empty table, C keeps whatever values
        // it held before.
        if (item != null) {
            C.StoreName = (item.getStoreName());
            C.StoreUserCode = (item.getStoreUserCode());
            C.StoreSysCode = (item.getStoreSysCode());
            C.storeVersionType = (item.getStoreVersionType());
            // Assigned after C.StoreSysCode, so the request layer's static parameter matches the
            // code just loaded.
            RequestParams.StoreSysCode = C.StoreSysCode;
            C.StoreId = (item.getId());
            C.StoreType = (item.getStoreType());
        }
        return item;
    }

    public POS_Store getItem(SQLiteDatabase db) {
        // Does the same as getItem(), but runs db.query on the database passed in. It does not set
        // C.storeVersionType, so that field keeps its previous value.
        POS_Store item = super.getItem(db.query(tableName(), null, null, null, null, null, null));
        if (item != null){
            C.StoreName = (item.getStoreName());
            C.StoreUserCode = (item.getStoreUserCode());
            C.StoreSysCode = (item.getStoreSysCode());
            // As in getItem(), this copy follows the C.StoreSysCode assignment so both hold the
            // same code.
            RequestParams.StoreSysCode = C.StoreSysCode;
            C.StoreId = (item.getId());
            C.StoreType = (item.getStoreType());
        }
        return item;
    }
    public POS_Store getItemUpload() {
        // Returns the most recently created row whose IsUpload is 0. For example, of two
        // unuploaded rows created at 09:00 and 10:00, the 10:00 row is returned. Unlike the
        // getItem variants, it leaves the shared fields in C and RequestParams unchanged.
        return super.getItem(rawQuery("SELECT * FROM "+tableName()+" WHERE IsUpload = 0 ORDER BY  CreatedTime DESC LIMIT 1"));
    }

}
