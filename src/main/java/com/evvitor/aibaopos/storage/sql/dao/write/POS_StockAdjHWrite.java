/*
 * Maps a stock adjustment header to ContentValues for BaseWrite, copying each field unchanged and
 * keeping the base tableName and update. The key is lowercase "id", read through getid(), and
 * IsDelete is read through getIsDelete.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjH;

public class POS_StockAdjHWrite extends BaseWrite<POS_StockAdjH> {
    @Override
    protected ContentValues getContentValues(POS_StockAdjH bean) {
        ContentValues values = new ContentValues();
        values.put("id",bean.getid());
        values.put("StoreId",bean.getStoreId());
        values.put("StockDate",bean.getStockDate());
        values.put("DocNo",bean.getDocNo());
        values.put("Status",bean.getStatus());
        values.put("StockAdjTypeId",bean.getStockAdjTypeId());
        values.put("StockAdjTypeCode",bean.getStockAdjTypeCode());
        values.put("Remark",bean.getRemark());
        values.put("IsDelete",bean.getIsDelete());
        values.put("IsUpload",bean.getIsUpload());
        values.put("CreatedTime",bean.getCreatedTime());
        values.put("CreatedBy",bean.getCreatedBy());
        values.put("LastUpdateTime",bean.getLastUpdateTime());
        values.put("LastUpdateBy",bean.getLastUpdateBy());
        // Approval time and approver are put on every write, so a bean with them unset stores null
        // in both columns.
        values.put("AprrovedTime",bean.getAprrovedTime());
        values.put("AprrovedBy",bean.getAprrovedBy());
        return values;
    }
}
