/*
 * Persists POS_Store rows. getContentValues maps each store property to its column, initStoreInfo
 * seeds the store's own record, update marks edits with IsUpload 0, and insertIsUpload marks a
 * batch with IsUpload 1. initStoreInfo builds its INSERT by substituting quoted literals into a
 * template rather than binding parameters, and it writes through the SQLiteDatabase passed in. The
 * two methods that set the flag change the caller's beans, so the new IsUpload value stays on each
 * object after the call.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;
import java.util.List;

public class POS_StoreWrite extends BaseWrite<POS_Store> {
    /**
     * Copies every store property, including the binding-status and token columns and ParentId,
     * one to one onto its column, with no value transformed on the way.
     */
    @Override
    protected ContentValues getContentValues(POS_Store store) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", store.getId());
        contentValues.put("StoreUserCode", store.getStoreUserCode());
        contentValues.put("StoreSysCode", store.getStoreSysCode());
        contentValues.put("StoreName", store.getStoreName());
        contentValues.put("Contractman", store.getContractman());
        contentValues.put("MobileNo", store.getMobileNo());
        contentValues.put("ProvinceCode", store.getProvinceCode());
        contentValues.put("CityCode", store.getCityCode());
        contentValues.put("RegionCode", store.getRegionCode());
        contentValues.put("Addres", store.getAddres());
        contentValues.put("Remark", store.getRemark());
        contentValues.put("Disabled", store.getDisabled());
        contentValues.put("IsDelete", store.isDelete());
        contentValues.put("IsUpload", store.getIsUpload());
        contentValues.put("IsSys", store.getIsSys());
        contentValues.put("CreatedTime", store.getCreatedTime());
        contentValues.put("CreatedBy", store.getCreatedBy());
        contentValues.put("LastUpdateTime", store.getLastUpdateTime());
        contentValues.put("LastUpdateBy", store.getLastUpdateBy());
        contentValues.put("Define1", store.getDefine1());
        contentValues.put("Define2", store.getDefine2());
        contentValues.put("Define3", store.getDefine3());
        contentValues.put("Define4", store.getDefine4());
        contentValues.put("RegDate", store.getRegDate());
        contentValues.put("IsReg", store.getIsReg());
        contentValues.put("StoreCheckFlag", store.getStoreCheckFlag());
        contentValues.put("StoreVersionType", store.getStoreVersionType());
        contentValues.put("openChargeAcc", store.getOpenChargeAcc());
        contentValues.put("waimaiSignKey", store.getWaimaiSignKey());
        contentValues.put("waimaiAccessToken", store.getWaimaiAccessToken());
        contentValues.put("eleBindingStatus", store.getEleBindingStatus());
        contentValues.put("meituanBindingStatus", store.getMeituanBindingStatus());
        contentValues.put("microBindingStatus", store.getMicroBindingStatus());
        contentValues.put("isCheckPos", store.getIsCheckPos());
        contentValues.put("isNewSettle", store.getIsNewSettle());
        contentValues.put("ParentId", store.getParentId());
        contentValues.put("StoreType", store.getStoreType());
        contentValues.put("TradeType", store.getTradeType());
        return contentValues;
    }

    /**
     * Seeds a store row with Disabled, IsDelete, IsUpload and IsReg at 0, IsSys at 1,
     * StoreVersionType "standard", and both CreatedTime and RegDate set to the current minute.
     * Each text value is wrapped in single quotes, and String.valueOf turns a null argument into
     * the literal 'null'. For example, storeName "Joe's" reaches the SQL as 'Joe''s'.
     */
    public void initStoreInfo(SQLiteDatabase database, String storeId, String storeName, String storeUserCode, String storeSysCode, String posMac, String storeCheckFlag, String mobileNo) {
        // The timestamp comes from the date formatter, not from the caller, and is inserted
        // unescaped in the form yyyy-MM-dd HH:mm.
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm");
        // single quotes are doubled so the values cannot break out of the SQL string literals
        SQLiteStatement statement = database.compileStatement("INSERT INTO POS_Store(Id,StoreUserCode,StoreSysCode,StoreName,Disabled,IsDelete,IsUpload,IsSys,CreatedTime,RegDate,IsReg, StoreCheckFlag, MobileNo, StoreVersionType)VALUES(@StoreId,@StoreUserCode,@StoreSysCode,@StoreName,0,0,0,1,@CreatedTime,@RegDate,0, @StoreCheckFlag, @MobileNo, @StoreVersionType); ".replace("@StoreId", String.format("'%s'", String.valueOf(storeId).replace("'", "''"))).replace("@StoreUserCode", String.format("'%s'", String.valueOf(storeUserCode).replace("'", "''"))).replace("@StoreSysCode", String.format("'%s'", String.valueOf(storeSysCode).replace("'", "''"))).replace("@StoreName", String.format("'%s'", String.valueOf(storeName).replace("'", "''"))).replace("@RegDate", String.format("'%s'", now)).replace("@Id3", String.format("'%s'", storeId.concat("POS_POSClient"))).replace("@RegDate", String.format("'%s'", now)).replace("@CreatedTime", String.format("'%s'", now)).replace("@POSIP", String.format("'%s'", "")).replace("@POSName", String.format("'%s'", "")).replace("@POSMAC", String.format("'%s'", posMac)).replace("@StoreCheckFlag", String.format("'%s'", String.valueOf(storeCheckFlag).replace("'", "''"))).replace("@MobileNo", String.format("'%s'", String.valueOf(mobileNo).replace("'", "''"))).replace("@StoreVersionType", String.format("'%s'", "standard")));
        // The statement has no bound parameters, so it runs exactly as built; finally closes it
        // even if the insert fails.
        try {
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    @Override
    public long update(POS_Store store) {
        // Resets IsUpload to 0 on the caller's store before the base update.
        store.setIsUpload(0);
        return super.update(store);
    }

    /**
     * Sets IsUpload to 1 on each bean and inserts the stores one at a time, so rows loaded this
     * way are stored with IsUpload 1 whatever the beans carried. An empty list inserts nothing,
     * and the return value of each insert is discarded.
     */
    @Override
    public void insertIsUpload(List<POS_Store> list) {
        for (POS_Store store : list) {
            store.setIsUpload(1);
            insert(store);
        }
    }
}
