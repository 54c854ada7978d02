/*
 * Maps a POS_StockAdjType bean onto column values for the shared BaseWrite insert and update
 * paths, one column per bean property, with the Disabled enum reduced to its position.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjType;

public class POS_StockAdjTypeWrite extends BaseWrite<POS_StockAdjType> {
    @Override
    protected ContentValues getContentValues(POS_StockAdjType stockAdjType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", stockAdjType.getId());
        contentValues.put("StoreId", stockAdjType.getStoreId());
        contentValues.put("AdjTypeCode", stockAdjType.getAdjTypeCode());
        contentValues.put("AdjTypeName", stockAdjType.getAdjTypeName());
        contentValues.put("Remark", stockAdjType.getRemark());
        // Disabled is stored as the enum ordinal, so the integer in the table depends on the order
        // in which the enum's constants are declared; reordering them changes what existing rows
        // mean.
        contentValues.put("Disabled", stockAdjType.getDisabled().ordinal());
        contentValues.put("IsDelete", stockAdjType.getIsDelete());
        contentValues.put("IsUpload", stockAdjType.getIsUpload());
        contentValues.put("CreatedTime", stockAdjType.getCreatedTime());
        contentValues.put("CreatedBy", stockAdjType.getCreatedBy());
        contentValues.put("LastUpdateTime", stockAdjType.getLastUpdateTime());
        contentValues.put("LastUpdateBy", stockAdjType.getLastUpdateBy());
        return contentValues;
    }
}
