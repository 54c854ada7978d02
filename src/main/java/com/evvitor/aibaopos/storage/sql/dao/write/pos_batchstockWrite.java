/*
 * Maps a batch-stock bean to ContentValues and overrides update so a changed batch is flagged as
 * not yet uploaded. The column map has no upload column. For that reason update sets the flag on
 * the bean and adds isUpload=0 to the values itself before updating the row whose Id matches.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.pos_batchstock;

public class pos_batchstockWrite extends BaseWrite<pos_batchstock>{

    @Override
    protected ContentValues getContentValues(pos_batchstock obj) {
        ContentValues values = new ContentValues();
        values.put("id", obj.getId());
        values.put("StoreId", obj.getStoreId());
        values.put("itemId", obj.getItemId());
        values.put("ItemName", obj.getItemName());
        values.put("batchNo", obj.getBatchNo());
        values.put("inQty", obj.getInQty());
        values.put("curQty", obj.getCurQty());
        values.put("productionDate", obj.getProductionDate());
        values.put("validityDays", obj.getValidityDays());
        values.put("transNo", obj.getTransNo());
        values.put("transType", obj.getTransType());
        values.put("storeSysCode", obj.getStoreSysCode());
        values.put("itemCode", obj.getItemCode());
        values.put("createTime", obj.getCreateTime());
        values.put("SysUpdateTime", obj.getSysUpdateTime());
        values.put("costPrice", obj.getCostPrice());
        values.put("costPriceOld", obj.getCostPriceOld());
        values.put("pItemCode", obj.getpItemCode());
        return values;
    }

    @Override
    public long update(pos_batchstock obj) {
        // The bean is changed as well, so the caller's object agrees with the isUpload of 0 that
        // gets stored.
        obj.setIsUpload(0);
        ContentValues values = getContentValues(obj);
        values.put("isUpload", 0);
        // Rows are matched on Id, with the bean's id as the only argument.
        return update(values, "Id= ?", new String[]{obj.getId()});
    }
}
