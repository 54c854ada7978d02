/*
 * Manages measurement units in POS_Unit. It maps unit beans to columns, seeds a fixed list of unit
 * names for a new store, lets callers add a unit by name, and forces IsUpload to 0 on updates.
 * Seeded rows get three-digit codes taken from their list position. A name is skipped when a unit
 * with that name is already present, so seeding can be repeated without duplicating names.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.text.DecimalFormat;
import java.util.Date;

public class POS_UnitWrite extends BaseWrite<POS_Unit> {
    @Override
    protected ContentValues getContentValues(POS_Unit unit) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", unit.getId());
        contentValues.put("StoreId", unit.getStoreId());
        contentValues.put("UnitCode", unit.getUnitCode());
        contentValues.put("UnitName", unit.getUnitName());
        contentValues.put("IsDelete", unit.isDelete());
        contentValues.put("IsUpload", unit.getIsUpload());
        contentValues.put("IsSys", unit.isSys());
        contentValues.put("SortNo", unit.getSortNo());
        contentValues.put("CreatedTime", unit.getCreatedTime());
        contentValues.put("CreatedBy", unit.getCreatedBy());
        contentValues.put("LastUpdateTime", unit.getLastUpdateTime());
        contentValues.put("LastUpdateBy", unit.getLastUpdateBy());
        return contentValues;
    }

    /**
     * Walks the comma-separated name list in order; each entry's list position becomes its unit
     * code and part of its id.
     */
    public void InitUnitData(SQLiteDatabase database, String storeId, String defaultUnitId) {
        String[] unitNames = "*,个,盒,包,件,瓶,罐,袋,kg,g,斤,两,例,箱,听,片,只,支,套,批,卷,本,杯,把,块,提,捆,双,米,组,条,桶,根,粒,排,张,扎,份,床,碗,封,台,对".split(",");
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm");
        DecimalFormat decimalFormat = new DecimalFormat("000");
        for (int i = 0; i < unitNames.length; i++) {
            // The code is zero-padded to three digits: index 0 gives "000" and index 12 gives
            // "012".
            String unitCode = decimalFormat.format(i);
            // The NOT EXISTS check matches on UnitName alone, across every store in the table. A
            // name already present for any store is therefore skipped, and no row is inserted for
            // it. A new statement is compiled and closed for each name.
            SQLiteStatement statement = database.compileStatement(" INSERT INTO POS_Unit(Id,StoreId,UnitCode,UnitName,IsDelete,IsUpload,IsSys,CreatedTime,CreatedBy) SELECT ?,?,?,?,0,0,?,?,? WHERE NOT EXISTS(SELECT 1 FROM POS_Unit where UnitName=?); ");
            // The "*" entry takes the caller's defaultUnitId. Every other entry gets storeId
            // followed by its code, so store "S1" at index 3 gets the id "S1003".
            statement.bindString(1, String.valueOf(unitNames[i].equals("*") ? defaultUnitId : storeId.concat(unitCode)));
            statement.bindString(2, String.valueOf(storeId));
            statement.bindString(3, unitCode);
            statement.bindString(4, unitNames[i]);
            // Only the "*" entry is marked as a system unit, bound as the text "1"; every other
            // entry gets "0".
            statement.bindString(5, String.valueOf(Integer.valueOf("*".equals(unitNames[i]) ? 1 : 0)));
            statement.bindString(6, now);
            // CreatedBy is seeded as an empty string rather than a staff id.
            statement.bindString(7, "");
            statement.bindString(8, unitNames[i]);
            statement.executeInsert();
            statement.close();
        }
    }

    @Override
    public long update(POS_Unit unit) {
        // Resets IsUpload to 0 on the caller's unit before the base update.
        unit.setIsUpload(0);
        return super.update(unit);
    }

    /**
     * Builds a unit with a fresh UUID, the current store id from C.StoreId and second-precision
     * timestamps. It attributes the unit to C.posStaff, which must be non-null or the getId call
     * throws. UnitCode and SortNo stay unset.
     */
    public POS_Unit insert(String unitName) {
        POS_Unit unit = new POS_Unit();
        unit.setId(SqlUtils.getUUID());
        unit.setStoreId(C.StoreId);
        unit.setUnitName(unitName);
        unit.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        unit.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        unit.setLastUpdateBy(C.posStaff.getId());
        unit.setCreatedBy(C.posStaff.getId());
        // Returns null when the base insert reports -1, and otherwise the populated bean.
        return insert(unit) == -1 ? null : unit;
    }
}
