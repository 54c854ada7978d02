/*
 * Maps printer-assignment rows, each linking a printer to a print target, to ContentValues and
 * adds two soft deletes. logically_delete_printerId and logically_delete_targetId do not remove
 * rows. Instead they set isDelete to 1 and isUpload to 0 on every row that matches the given
 * printer or target.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_config;

public class pos_store_printer_configWrite extends BaseWrite<pos_store_printer_config> {
    @Override
    protected ContentValues getContentValues(pos_store_printer_config obj) {
        ContentValues values = new ContentValues();
        values.put("id", obj.getId());
        values.put("printerId", obj.getPrinterId());
        values.put("storeId", obj.getStoreId());
        values.put("printTarget", obj.getPrintTarget());
        values.put("targetTypeId", obj.getTargetTypeId());
        values.put("targetTypeName", obj.getTargetTypeName());
        values.put("targetId", obj.getTargetId());
        values.put("targetName", obj.getTargetName());
        values.put("isDelete", obj.isDelete());
        values.put("isUpload", obj.getIsUpload());
        values.put("createdBy", obj.getCreatedBy());
        values.put("createdTime", obj.getCreatedTime());
        values.put("lastUpdateBy", obj.getLastUpdateBy());
        values.put("lastUpdateTime", obj.getLastUpdateTime());
        return values;
    }
    /**
     * 逻辑删除 打印机 更新该打印机的全部配置信息
     * @param printerId 打印机POS_編號
     */
    public int logically_delete_printerId(String printerId) {
        // Only the two flags are written, so the other columns of the matching rows keep their
        // values; the result is the count that update returns for rows matched by printerId.
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("isUpload",0);
        return update(values,"printerId=?",new String[]{printerId});
    }

    /**
     * 逻辑删除分类或药品
     * @param targetId 分类药品POS_編號
     */
    public int logically_delete_targetId(String targetId) {
        // The same soft delete, keyed on targetId, so one call covers every printer configured for
        // that target.
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("isUpload",0);
        return update(values,"targetId=?",new String[]{targetId});
    }
}
