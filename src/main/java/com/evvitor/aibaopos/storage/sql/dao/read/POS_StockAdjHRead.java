/*
 * Turns a cursor over stock adjustment header rows into POS_StockAdjH beans. The class adds no
 * queries of its own: callers run them through BaseRead, and this mapping turns each result row
 * into a bean. Every column is optional, so a query that selects only some columns still works and
 * leaves the rest unset.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjH;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package:com.evvitor.aibaopos.storage.sql.dao.read
 * @Description: 数据获取
 */
public class POS_StockAdjHRead extends BaseRead<POS_StockAdjH> {
    /**
     * Reads rows until moveToNext returns false. Status, IsDelete and IsUpload are read as
     * integers, and the other fields as strings. An exception during any row ends the loop and is
     * only printed, so the list holds the rows read before it. A null cursor gives an empty list.
     * The cursor is closed in finally either way.
     */
    @Override
    public List<POS_StockAdjH> cursorToList(Cursor cursor, Listener<POS_StockAdjH> listener) {
        List<POS_StockAdjH> data = null;
        try {
            data = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_StockAdjH bean = new POS_StockAdjH();
                int id = cursor.getColumnIndex("id");
                if (id != -1) {
                    bean.setid(cursor.getString(id));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    bean.setStoreId(cursor.getString(StoreId));
                }
                int StockDate = cursor.getColumnIndex("StockDate");
                if (StockDate != -1) {
                    bean.setStockDate(cursor.getString(StockDate));
                }
                int DocNo = cursor.getColumnIndex("DocNo");
                if (DocNo != -1) {
                    bean.setDocNo(cursor.getString(DocNo));
                }
                int Status = cursor.getColumnIndex("Status");
                if (Status != -1) {
                    bean.setStatus(cursor.getInt(Status));
                }
                int StockAdjTypeId = cursor.getColumnIndex("StockAdjTypeId");
                if (StockAdjTypeId != -1) {
                    bean.setStockAdjTypeId(cursor.getString(StockAdjTypeId));
                }
                int StockAdjTypeCode = cursor.getColumnIndex("StockAdjTypeCode");
                if (StockAdjTypeCode != -1) {
                    bean.setStockAdjTypeCode(cursor.getString(StockAdjTypeCode));
                }
                int Remark = cursor.getColumnIndex("Remark");
                if (Remark != -1) {
                    bean.setRemark(cursor.getString(Remark));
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
                // getColumnIndex matches these two names exactly as written, so the bean fields
                // stay unset if the selected columns are named differently.
                int AprrovedTime = cursor.getColumnIndex("AprrovedTime");
                if (AprrovedTime != -1) {
                    bean.setAprrovedTime(cursor.getString(AprrovedTime));
                }
                int AprrovedBy = cursor.getColumnIndex("AprrovedBy");
                if (AprrovedBy != -1) {
                    bean.setAprrovedBy(cursor.getString(AprrovedBy));
                }
                // A bean is added only after all of its columns are read, so a row that throws
                // midway is not in the result.
                data.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Checking for null lets the method end quietly even when it was handed no cursor,
            // since moveToNext already threw and was caught.
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

}
