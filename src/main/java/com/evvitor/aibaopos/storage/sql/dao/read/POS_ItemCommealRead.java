/*
 * Maps rows of the POS_ItemCommeal table, each linking a PItemId to an ItemId with a quantity,
 * into POS_ItemCommeal objects. Both lookups skip rows with IsDelete set and pass their cursor to
 * the inherited single-argument cursorToList; one searches by PItemId, the other by ItemId.
 * cursorToList reads every row, logs any failure, closes the cursor and still returns the rows
 * read so far.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;

import java.util.ArrayList;
import java.util.List;

// 套餐关系表
public class POS_ItemCommealRead extends BaseRead<POS_ItemCommeal> {

    @Override
    public String tableName() {
        // Yields "POS_ItemCommeal", the same name the two queries below write out literally.
        return POS_ItemCommeal.class.getSimpleName();
    }

    @Override
    public List<POS_ItemCommeal> cursorToList(Cursor cursor, Listener<POS_ItemCommeal> listener) {
        List<POS_ItemCommeal> objs = null;
        try {
            objs = new ArrayList<>();
            // A column missing from the result leaves the matching field at its default; NULL
            // numbers read as 0 and NULL text as null.
            while (cursor.moveToNext()) {
                POS_ItemCommeal pOS_ItemCommeal = new POS_ItemCommeal();
                int Id_Index = cursor.getColumnIndex("Id");
                if (Id_Index != -1) {
                    pOS_ItemCommeal.setId(cursor.getString(Id_Index));
                }
                int StoreId_Index = cursor.getColumnIndex("StoreId");
                if (StoreId_Index != -1) {
                    pOS_ItemCommeal.setStoreId(cursor.getString(StoreId_Index));
                }
                int PItemId_Index = cursor.getColumnIndex("PItemId");
                if (PItemId_Index != -1) {
                    pOS_ItemCommeal.setPItemId(cursor.getString(PItemId_Index));
                }
                int ItemId_Index = cursor.getColumnIndex("ItemId");
                if (ItemId_Index != -1) {
                    pOS_ItemCommeal.setItemId(cursor.getString(ItemId_Index));
                }
                int ItemCode_Index = cursor.getColumnIndex("ItemCode");
                if (ItemCode_Index != -1) {
                    pOS_ItemCommeal.setItemCode(cursor.getString(ItemCode_Index));
                }
                int ItemQty_Index = cursor.getColumnIndex("ItemQty");
                if (ItemQty_Index != -1) {
                    // ItemQty is read as a double, so fractional quantities are kept.
                    pOS_ItemCommeal.setItemQty(cursor.getDouble(ItemQty_Index));
                }
                int IsDelete_Index = cursor.getColumnIndex("IsDelete");
                if (IsDelete_Index != -1) {
                    pOS_ItemCommeal.setIsDelete(cursor.getInt(IsDelete_Index));
                }
                int IsUpload_Index = cursor.getColumnIndex("IsUpload");
                if (IsUpload_Index != -1) {
                    pOS_ItemCommeal.setIsUpload(cursor.getInt(IsUpload_Index));
                }
                int CreatedTime_Index = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime_Index != -1) {
                    pOS_ItemCommeal.setCreatedTime(cursor.getString(CreatedTime_Index));
                }
                int CreatedBy_Index = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy_Index != -1) {
                    pOS_ItemCommeal.setCreatedBy(cursor.getString(CreatedBy_Index));
                }
                int LastUpdateTime_Index = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime_Index != -1) {
                    pOS_ItemCommeal.setLastUpdateTime(cursor.getString(LastUpdateTime_Index));
                }
                int LastUpdateBy_Index = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy_Index != -1) {
                    pOS_ItemCommeal.setLastUpdateBy(cursor.getString(LastUpdateBy_Index));
                }
                objs.add(pOS_ItemCommeal);
            }
        } catch (Exception e) {
            // Only logged; the list built so far is returned from finally, which also closes the
            // cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return objs;
        }
    }

    public List<POS_ItemCommeal> PItemId(String PItemId){
        // Returns every undeleted row whose PItemId equals the argument, or an empty list when
        // none match.
        String sql = "SELECT * FROM POS_ItemCommeal WHERE IsDelete=0 AND PItemId=?;";
        Cursor cursor = rawQuery(sql, new String[]{PItemId});
        return cursorToList(cursor);
    }
    /**
     * 通过 ItemId 查询套餐关系记录
     */
    public List<POS_ItemCommeal> getItemCommealsByItemId(String ItemId){
        // The reverse lookup: every undeleted row in which this item appears as ItemId.
        String sql = "SELECT * FROM POS_ItemCommeal WHERE IsDelete=0 AND ItemId=?;";
        Cursor cursor = rawQuery(sql, new String[]{ItemId});
        return cursorToList(cursor);
    }

}
