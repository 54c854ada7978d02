/*
 * Turns one stock take line bean into the ContentValues row that BaseWrite writes. Each key is a
 * column name and must match the table exactly, including the lower-case unitId and unitName.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;

/**
 * Maps a stock take line (POS_STKDetail) to its columns.
 */
public class POS_STKDetailWrite extends BaseWrite<POS_STKDetail> {
    @Override
    protected ContentValues getContentValues(POS_STKDetail bean) {
        ContentValues values = new ContentValues();
        // Id is put along with every other column, so the row carries the bean's own key value
        // rather than leaving it to the database.
        values.put("Id", bean.getId());
        values.put("StoreId", bean.getStoreId());
        values.put("STKId", bean.getSTKId());
        values.put("STKCode", bean.getSTKCode());
        values.put("ItemId", bean.getItemId());
        values.put("ItemCode", bean.getItemCode());
        values.put("unitId", bean.getUnitId());
        values.put("unitName", bean.getUnitName());
        values.put("STKQty", bean.getSTKQty());
        values.put("ImageQty", bean.getImageQty());
        values.put("RetailPrice", bean.getRetailPrice());
        values.put("Remark", bean.getRemark());
        values.put("SortNo", bean.getSortNo());
        // The delete flag goes in through isDeleteInt, the bean's integer form of the flag, so the
        // column receives a number rather than a boolean.
        values.put("IsDelete", bean.isDeleteInt());
        values.put("IsUpload", bean.getIsUpload());
        values.put("CreatedTime", bean.getCreatedTime());
        values.put("CreatedBy", bean.getCreatedBy());
        values.put("LastUpdateTime", bean.getLastUpdateTime());
        values.put("LastUpdateBy", bean.getLastUpdateBy());
        values.put("Define1", bean.getDefine1());
        values.put("Define2", bean.getDefine2());
        return values;
    }
}
