/*
 * Turns a cursor over stock adjustment line rows into POS_StockAdjItem beans. StockAdjId holds
 * each line's link to its header, and ItemId and ItemCode name the stocked item. Querying is left
 * to BaseRead, and any column missing from a result leaves its field unset.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockAdjItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package:com.evvitor.aibaopos.storage.sql.dao.read
 * @Description: 数据获取
 */
public class POS_StockAdjItemRead extends BaseRead<POS_StockAdjItem> {

    /**
     * Maps each row in turn. Qty is read as a double so fractional quantities survive, and
     * IsDelete and IsUpload are read as integers. An exception stops the loop, is printed, and
     * returns the rows read so far. A null cursor yields an empty list. The cursor is closed in
     * finally.
     */
    @Override
    public List<POS_StockAdjItem> cursorToList(Cursor cursor, Listener<POS_StockAdjItem> listener) {
        List<POS_StockAdjItem> data = null;
        try {
            data = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_StockAdjItem bean = new POS_StockAdjItem();
                int id = cursor.getColumnIndex("id");
                if (id != -1) {
                    bean.setid(cursor.getString(id));
                }
                int StockAdjId = cursor.getColumnIndex("StockAdjId");
                if (StockAdjId != -1) {
                    bean.setStockAdjId(cursor.getString(StockAdjId));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    bean.setStoreId(cursor.getString(StoreId));
                }
                int ItemId = cursor.getColumnIndex("ItemId");
                if (ItemId != -1) {
                    bean.setItemId(cursor.getString(ItemId));
                }
                int ItemCode = cursor.getColumnIndex("ItemCode");
                if (ItemCode != -1) {
                    bean.setItemCode(cursor.getString(ItemCode));
                }
                int Qty = cursor.getColumnIndex("Qty");
                if (Qty != -1) {
                    bean.setQty(cursor.getDouble(Qty));
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (IsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(IsDelete));
                }
                int IsUpload = cursor.getColumnIndex("IsUpload");
                if (IsUpload != -1) {
                    bean.setIsUpload(cursor.getInt(IsUpload));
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
                // The bean is added only after every column is read, so a row that throws midway
                // is left out.
                data.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

}
