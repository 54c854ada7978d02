/*
 * Writes set-meal detail rows keyed by Id, each linking a PItemId and an ItemId with a quantity.
 * update rewrites every column of the row matched by Id. The two logical deletes flag all rows
 * sharing a PItemId or an ItemId. All three reset IsUpload to 0, so the change is marked as not
 * uploaded.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;

public class POS_ItemCommealWrite extends BaseWrite<POS_ItemCommeal> {
    @Override
    public String tableName() {
        // The table name is the bean's simple class name, POS_ItemCommeal, so renaming the bean
        // class changes the table this writer targets.
        return POS_ItemCommeal.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_ItemCommeal u) {
        ContentValues values = new ContentValues();
        values.put("Id", u.getId());
        values.put("StoreId", u.getStoreId());
        values.put("PItemId", u.getPItemId());
        values.put("ItemId", u.getItemId());
        values.put("ItemCode", u.getItemCode());
        values.put("ItemQty", u.getItemQty());
        values.put("IsDelete", u.isDelete());
        values.put("IsUpload", u.getIsUpload());
        values.put("CreatedTime", u.getCreatedTime());
        values.put("CreatedBy", u.getCreatedBy());
        values.put("LastUpdateTime", u.getLastUpdateTime());
        values.put("LastUpdateBy", u.getLastUpdateBy());
        return values;
    }


    /**
     * @Description
     * 更新套餐明细，并标记为未上传
     */
    @Override
    public long update(POS_ItemCommeal entity) {
        entity.setIsUpload(0);
        // IsUpload is set before getContentValues reads it. The Id column is rewritten with the
        // same value the where clause matches.
        return update(getContentValues(entity),"Id=?",new String[]{entity.getId()});
    }

    /**
     * @Description
     * 逻辑删除一个种类的商品的套餐明细。不操作服务器
     */
    public int logically_deletePItemId(String ItemId) {
        ContentValues values = new ContentValues();
        // isDelete resolves to the IsDelete column because SQLite column names are
        // case-insensitive. Nothing is removed from the table.
        values.put("isDelete", 1);
        values.put("IsUpload", 0);
        String where = "PItemId=?";
        return update(values, where, new String[]{ItemId});
    }

    /**
     * @Description
     * 逻辑删除包含该商品的套餐明细。不操作服务器
     */
    public int logically_deleteItemId(String ItemId) {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("IsUpload", 0);
        // Matches on ItemId, whereas logically_deletePItemId matches the PItemId column, so the
        // two can flag different sets of rows for the same id.
        String where = "ItemId=?";
        return update(values, where, new String[]{ItemId});
    }

}
