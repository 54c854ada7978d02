/*
 * Loads undeleted units in SortNo order and keeps them in static caches shared by every instance:
 * the list in POS_UNITS, an Id-keyed map in posUnitMap and a fallback unit. initMap fills the map
 * from validate, and the static mapId reads that map, so initMap has to run before mapId is
 * called. The remaining lookups query the table afresh on each call.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POS_UnitRead extends BaseRead<POS_Unit> {

    /**
     * Built only by initMap, so it stays null until initMap has run.
     */
    private static HashMap<String, POS_Unit> posUnitMap;

    /**
     * The first system unit named "*". Once set it is never replaced, even when initMap reloads.
     */
    private static POS_Unit mAsteriskUnit;
    public void initMap(){
        initMap(true);
    }
    /**
     * With isInit true the cached list is dropped so validate reloads it. With false the method
     * returns early whenever POS_UNITS is already set, and posUnitMap is left as it is.
     */
    public void initMap(boolean isInit) {
        if(isInit){
            POS_UNITS = null;
        }else if(POS_UNITS != null){
            return;
        }
        List<POS_Unit> posUnits = validate();
        posUnitMap = new HashMap<>();
       for (POS_Unit mPOS_Unit:posUnits){
           // If two rows share an Id, the later one in SortNo order wins.
           posUnitMap.put(mPOS_Unit.getId(),mPOS_Unit);
           if(mAsteriskUnit == null&&"*".equals(mPOS_Unit.getUnitName())&&mPOS_Unit.isSys()){
               mAsteriskUnit = mPOS_Unit;
           }
       }
    }

    /**
     * Null means not loaded. validate fills it and initMap(true) clears it.
     */
    private static List<POS_Unit> POS_UNITS;
    public List<POS_Unit> validate() {
        // Queries only when the cache is empty, so later table changes show up only after
        // initMap(true).
        if(POS_UNITS == null){
            Cursor cursor = rawQuery("SELECT * FROM \"POS_Unit\" WHERE IsDelete =0 ORDER BY SortNo;");
            POS_UNITS = cursorToList(cursor);
        }
        return POS_UNITS;
    }

    public static POS_Unit mapId(String UnitId){
        // An unknown or null Id falls back to the asterisk unit, which is itself null when no such
        // unit was found.
        POS_Unit unit = posUnitMap.get(UnitId);
        if(unit == null){
            return mAsteriskUnit;
        }else {
            return unit;
        }
    }

    public POS_Unit mapName(String name){
        // Reads the table directly instead of the cache and returns the first unit with an exactly
        // equal name in SortNo order. name must not be null, since equals is called on it.
        List<POS_Unit> posUnits = cursorToList(rawQuery("SELECT * FROM \"POS_Unit\" WHERE IsDelete =0 ORDER BY SortNo;"));
        for (POS_Unit mPOS_Unit:posUnits){
            if(name.equals(mPOS_Unit.getUnitName()))
                return mPOS_Unit;
        }
        return null;
    }
    public boolean isName(String mUnitName, String id) {
        // Duplicate-name check. With no id, any undeleted row with that name counts. With an id,
        // that row is excluded, so editing unit X while keeping its own name reports no clash.
        if (TextUtils.isEmpty(id)){
            return isExist(rawQuery("SELECT 0 FROM pos_unit WHERE UnitName=? AND isDelete=0",
                    new String[]{mUnitName}));
        }else{
            return isExist(rawQuery("SELECT 0 FROM pos_unit WHERE UnitName=? AND Id!=? AND isDelete=0",
                    new String[]{mUnitName,id}));
        }
    }

    @Override
    public String tableName() {
        return POS_Unit.class.getSimpleName();
    }

    @Override
    public List<POS_Unit> cursorToList(Cursor cursor,Listener listener) {
        List<POS_Unit> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Unit unit = new POS_Unit();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex != -1) {
                    unit.setId(cursor.getString(idIndex));
                }
                int storeIdIndex = cursor.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    unit.setStoreId(cursor.getString(storeIdIndex));
                }
                int unitCodeIndex = cursor.getColumnIndex("UnitCode");
                if (unitCodeIndex != -1) {
                    unit.setUnitCode(cursor.getString(unitCodeIndex));
                }
                int unitNameIndex = cursor.getColumnIndex("UnitName");
                if (unitNameIndex != -1) {
                    unit.setUnitName(cursor.getString(unitNameIndex));
                }
                int isDeleteIndex = cursor.getColumnIndex("IsDelete");
                if (isDeleteIndex != -1) {
                    unit.setIsDelete(cursor.getInt(isDeleteIndex));
                }
                int isUploadIndex = cursor.getColumnIndex("IsUpload");
                if (isUploadIndex != -1) {
                    unit.setIsUpload(cursor.getInt(isUploadIndex));
                }
                int sortNoIndex = cursor.getColumnIndex("SortNo");
                if (sortNoIndex != -1) {
                    unit.setSortNo(cursor.getInt(sortNoIndex));
                }
                int isSysIndex = cursor.getColumnIndex("IsSys");
                if (isSysIndex != -1) {
                    // Only the value 1 maps to true; 0 or any other number maps to false.
                    unit.setIsSys(cursor.getInt(isSysIndex) == 1);
                }
                int createdTimeIndex = cursor.getColumnIndex("CreatedTime");
                if (createdTimeIndex != -1) {
                    unit.setCreatedTime(cursor.getString(createdTimeIndex));
                }
                int createdByIndex = cursor.getColumnIndex("CreatedBy");
                if (createdByIndex != -1) {
                    unit.setCreatedBy(cursor.getString(createdByIndex));
                }
                int lastUpdateTimeIndex = cursor.getColumnIndex("LastUpdateTime");
                if (lastUpdateTimeIndex != -1) {
                    unit.setLastUpdateTime(cursor.getString(lastUpdateTimeIndex));
                }
                int lastUpdateByIndex = cursor.getColumnIndex("LastUpdateBy");
                if (lastUpdateByIndex != -1) {
                    unit.setLastUpdateBy(cursor.getString(lastUpdateByIndex));
                }
                list.add(unit);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    public POS_Unit getId(String id) {
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE Id=?", new String[]{id});
        return getItem(cursor);
    }
    /**
     * 最大UnitCode.
     */

    public int maxUnitCode() {
        // The aggregate covers deleted rows too, since there is no IsDelete filter. max always
        // returns one row, which is read here as an int.
        int max = 0 ;
        String sql = "SELECT max(UnitCode) FROM \"POS_Unit\" ;";
        Cursor query = rawQuery(sql);
        if (query.moveToFirst()) {
            max = query.getInt(0);
        }
        query.close();
        return max ;
    }

}
