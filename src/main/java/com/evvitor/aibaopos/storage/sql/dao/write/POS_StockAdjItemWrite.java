/*
 * Maps a stock adjustment line to ContentValues for BaseWrite, one key per stored field, keeping
 * the base tableName and update. The POS_Item reference is left out, and Qty is stored as the
 * double the bean holds.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;

public class POS_StockAdjItemWrite extends BaseWrite<POS_StockAdjItem> {
    @Override
    protected ContentValues getContentValues(POS_StockAdjItem bean) {
        ContentValues values = new ContentValues();
        values.put("id",bean.getid());
        values.put("StockAdjId",bean.getStockAdjId());
        values.put("StoreId",bean.getStoreId());
        values.put("ItemId",bean.getItemId());
        values.put("ItemCode",bean.getItemCode());
        values.put("Qty",bean.getQty());
        values.put("IsDelete",bean.getIsDelete());
        values.put("IsUpload",bean.getIsUpload());
        values.put("CreatedTime",bean.getCreatedTime());
        values.put("CreatedBy",bean.getCreatedBy());
        values.put("LastUpdateTime",bean.getLastUpdateTime());
        values.put("LastUpdateBy",bean.getLastUpdateBy());
        return values;
    }
}
