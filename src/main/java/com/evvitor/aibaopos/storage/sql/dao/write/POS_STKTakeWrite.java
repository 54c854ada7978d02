/*
 * Turns one stock take header bean into the ContentValues row that BaseWrite writes. Each key is a
 * column name and must match the table exactly, spelling included.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;

/**
 * Maps a stock take header (POS_STKTake) to its columns.
 */
public class POS_STKTakeWrite extends BaseWrite<POS_STKTake> {
    @Override
    protected ContentValues getContentValues(POS_STKTake bean) {
        ContentValues values = new ContentValues();
        values.put("Id", bean.getId());
        values.put("StoreId", bean.getStoreId());
        values.put("STKNo", bean.getSTKNo());
        values.put("STKDate", bean.getSTKDate());
        values.put("StoreCode", bean.getStoreCode());
        // The key is the lower-case handlerBy, the same spelling as its getter. Changing the key
        // alone would put the value under a different column name.
        values.put("handlerBy", bean.gethandlerBy());
        values.put("STKRemark", bean.getSTKRemark());
        values.put("STKStatus", bean.getSTKStatus());
        values.put("STKType", bean.getSTKType());
        // The delete flag is written through isDeleteInt, the integer form of the bean's flag.
        values.put("IsDelete", bean.isDeleteInt());
        values.put("IsUpload", bean.getIsUpload());
        values.put("CreatedTime", bean.getCreatedTime());
        values.put("CreatedBy", bean.getCreatedBy());
        values.put("CreatedByName", bean.getCreatedByName());
        values.put("LastUpdateTime", bean.getLastUpdateTime());
        values.put("LastUpdateBy", bean.getLastUpdateBy());
        // The three approval columns are spelled Aprroved in both key and getter. Keep that
        // spelling wherever these columns are read or written.
        values.put("AprrovedTime", bean.getAprrovedTime());
        values.put("AprrovedBy", bean.getAprrovedBy());
        values.put("AprrovedByName", bean.getAprrovedByName());
        values.put("Define1", bean.getDefine1());
        values.put("Define2", bean.getDefine2());
        return values;
    }
}
