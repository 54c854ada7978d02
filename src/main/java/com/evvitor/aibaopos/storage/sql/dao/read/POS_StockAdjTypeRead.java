/*
 * Reads stock adjustment types from the table POS_StockAdjType. cursorToList maps rows to beans,
 * getCount counts stored types, and isAdjTypeCode reports whether a code is already taken. None of
 * these queries filter on IsDelete or Disabled, so deleted and disabled types take part in every
 * result.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjType;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package:com.evvitor.aibaopos.storage.sql.dao.read
 * @Description: 库存调整类型
 */
public class POS_StockAdjTypeRead extends BaseRead<POS_StockAdjType> {
    /**
     * Maps each row to a bean, looking columns up by name and skipping any that are absent. An
     * exception ends the loop and returns what was read. A null cursor gives an empty list, and
     * the cursor is closed in finally.
     */
    @Override
    public List<POS_StockAdjType> cursorToList(Cursor cursor, Listener<POS_StockAdjType> listener) {
        List<POS_StockAdjType> typeData = null;
        try {
            typeData = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_StockAdjType bean = new POS_StockAdjType();
                int id = cursor.getColumnIndex("Id");
                if (id != -1) {
                    bean.setId(cursor.getString(id));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    bean.setStoreId(cursor.getString(StoreId));
                }
                int AdjTypeCode = cursor.getColumnIndex("AdjTypeCode");
                if (AdjTypeCode != -1) {
                    // AdjTypeCode is read as an int, the same type isAdjTypeCode takes when
                    // checking for duplicates.
                    bean.setAdjTypeCode(cursor.getInt(AdjTypeCode));
                }
                int AdjTypeName = cursor.getColumnIndex("AdjTypeName");
                if (AdjTypeName != -1) {
                    bean.setAdjTypeName(cursor.getString(AdjTypeName));
                }
                int Remark = cursor.getColumnIndex("Remark");
                if (Remark != -1) {
                    bean.setRemark(cursor.getString(Remark));
                }
                int Disabled = cursor.getColumnIndex("Disabled");
                if (Disabled != -1) {
                    // Disabled is kept as a plain integer here rather than an enum.
                    bean.setDisabled(cursor.getInt(Disabled));
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (IsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(IsDelete));
                }
                int IsUploadIndex = cursor.getColumnIndex("IsUpload");
                if (IsUploadIndex != -1) {
                    bean.setIsUpload(cursor.getInt(IsUploadIndex));
                }
                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime != -1) {
                    bean.setCreatedTime(cursor.getString(CreatedTime));
                }
                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy != -1) {
                    bean.setCreatedBy(cursor.getString(CreatedBy));
                }
                int LastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime != -1) {
                    bean.setLastUpdateTime(cursor.getString(LastUpdateTime));
                }
                int LastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy != -1) {
                    bean.setLastUpdateBy(cursor.getString(LastUpdateBy));
                }
                typeData.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return typeData;
    }


    public int getCount() {
        // count(Id) counts rows with a non-null Id, deleted ones included. The count comes back
        // through the base class's getInt.
        String sql = "SELECT count(Id) FROM \"POS_StockAdjType\";";
        return getInt(rawQuery(sql));
    }

    /**
     * 查找AdjTypeCode是否重复
     *
     * @param adjTypeCode
     */
    public boolean isAdjTypeCode(int adjTypeCode)
    {
        // The int is turned into a string because rawQuery takes string arguments, e.g. 12 is
        // bound as "12". Since deleted types are not excluded, reusing a deleted type's code still
        // reports a duplicate.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT Id FROM \"POS_StockAdjType\" ");
        sql.append("WHERE AdjTypeCode =?;");
        return isExist(rawQuery(sql.toString(), new String[]{ String.valueOf(adjTypeCode)}));
    }
}
