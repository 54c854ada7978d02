package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads units. The unit list and the id map are static, so all instances share them.
 */
public class POS_UnitRead extends BaseRead<POS_Unit> {

    /**
     * Filled by initMap and null until initMap first runs.
     */
    private static HashMap<String, POS_Unit> posUnitMap;

    /**
     * The first undeleted system unit named "*". Once set it is kept across reloads, and mapId
     * returns it for unknown ids.
     */
    private static POS_Unit mAsteriskUnit;
    public void initMap(){
        initMap(true);
    }
    /**
     * true discards the cached list and reloads it. false returns at once if the list is already
     * loaded, leaving the map as it is. Otherwise the map is rebuilt from the list.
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
           // If an Id repeats, the later row in SortNo order wins.
           posUnitMap.put(mPOS_Unit.getId(),mPOS_Unit);
           if(mAsteriskUnit == null&&"*".equals(mPOS_Unit.getUnitName())&&mPOS_Unit.isSys()){
               mAsteriskUnit = mPOS_Unit;
           }
       }
    }

    private static List<POS_Unit> POS_UNITS;
    /**
     * Undeleted units in SortNo order. They are queried once and then served from the static cache
     * until initMap(true). The cached list itself is returned, not a copy.
     */
    public List<POS_Unit> validate() {
        if(POS_UNITS == null){
            Cursor cursor = rawQuery("SELECT * FROM \"POS_Unit\" WHERE IsDelete =0 ORDER BY SortNo;");
            POS_UNITS = cursorToList(cursor);
        }
        return POS_UNITS;
    }

    /**
     * initMap must have run first, because posUnitMap is null until then. Unknown or null ids give
     * the "*" unit, which is null if no such unit was loaded.
     */
    public static POS_Unit mapId(String UnitId){
        POS_Unit unit = posUnitMap.get(UnitId);
        if(unit == null){
            return mAsteriskUnit;
        }else {
            return unit;
        }
    }

    /**
     * Queries the table fresh instead of using the cache. Returns the first exact match in SortNo
     * order, or null. name must not be null.
     */
    public POS_Unit mapName(String name){
        List<POS_Unit> posUnits = cursorToList(rawQuery("SELECT * FROM \"POS_Unit\" WHERE IsDelete =0 ORDER BY SortNo;"));
        for (POS_Unit mPOS_Unit:posUnits){
            if(name.equals(mPOS_Unit.getUnitName()))
                return mPOS_Unit;
        }
        return null;
    }
    /**
     * True if an undeleted unit already has this name. With an empty id every unit is checked.
     * Otherwise the unit with that id is left out, so a unit keeping its own name passes.
     */
    public boolean isName(String mUnitName, String id) {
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
    public List<POS_Unit> cursorToList(Cursor rawQuery,Listener listener) {
        List<POS_Unit> list = null;
        try {
            list = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                POS_Unit h = new POS_Unit();
                int idIndex = rawQuery.getColumnIndex("Id");
                if (idIndex != -1) {
                    h.setId(rawQuery.getString(idIndex));
                }
                int storeIdIndex = rawQuery.getColumnIndex("StoreId");
                if (storeIdIndex != -1) {
                    h.setStoreId(rawQuery.getString(storeIdIndex));
                }
                int unitCodeIndex = rawQuery.getColumnIndex("UnitCode");
                if (unitCodeIndex != -1) {
                    h.setUnitCode(rawQuery.getString(unitCodeIndex));
                }
                int unitNameIndex = rawQuery.getColumnIndex("UnitName");
                if (unitNameIndex != -1) {
                    h.setUnitName(rawQuery.getString(unitNameIndex));
                }
                int isDeleteIndex = rawQuery.getColumnIndex("IsDelete");
                if (isDeleteIndex != -1) {
                    h.setIsDelete(rawQuery.getInt(isDeleteIndex));
                }
                int isUploadIndex = rawQuery.getColumnIndex("IsUpload");
                if (isUploadIndex != -1) {
                    h.setIsUpload(rawQuery.getInt(isUploadIndex));
                }
                int sortNoIndex = rawQuery.getColumnIndex("SortNo");
                if (sortNoIndex != -1) {
                    h.setSortNo(rawQuery.getInt(sortNoIndex));
                }
                int isSysIndex = rawQuery.getColumnIndex("IsSys");
                if (isSysIndex != -1) {
                    // Only the value 1 counts as a system unit.
                    h.setIsSys(rawQuery.getInt(isSysIndex) == 1);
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

    public POS_Unit getId(String id) {
        Cursor rawQuery = rawQuery("SELECT * FROM " + tableName() + " WHERE Id=?", new String[]{id});
        return getItem(rawQuery);
    }
    /**
     * 最大UnitCode.
     */

    public int maxUnitCode() {
        // Deleted units count too. On an empty table max() yields NULL, which getInt reads as 0.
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
