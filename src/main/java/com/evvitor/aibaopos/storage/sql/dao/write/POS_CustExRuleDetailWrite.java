/*
 * Maps exchange-rule detail beans to ContentValues and adds two bulk soft deletes. Rows matching
 * an item id or a rule id are flagged deleted and marked not uploaded through BaseWrite's update,
 * rather than removed.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;

public class POS_CustExRuleDetailWrite extends BaseWrite<POS_CustExRuleDetail> {

    @Override
    protected ContentValues getContentValues(POS_CustExRuleDetail value) {
        ContentValues values = new ContentValues();
        values.put("Id", value.getId());
        values.put("StoreId", value.getStoreId());
        values.put("ItemId", value.getItemId());
        values.put("Remark", value.getRemark());
        values.put("IsDelete", value.isDelete());
        values.put("IsUpload", value.getIsUpload());
        values.put("CreatedTime", value.getCreatedTime());
        values.put("CreatedBy", value.getCreatedBy());
        values.put("LastUpdateTime", value.getLastUpdateTime());
        values.put("LastUpdateBy", value.getLastUpdateBy());
        values.put("ExRuleId", value.getExRuleId());
        return values;
    }


    public long logically_deleteByItemId(String itemId) {
        // Only the two flags change, so other columns, LastUpdateTime and LastUpdateBy included,
        // keep their old values, and every row with this ItemId is affected.
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("IsUpload", 0);
        return update(values, "ItemId=?", new String[]{itemId});
    }

    public int logically_deleteExRuleId(String exRuleId) {
        // This is the same soft delete keyed on ExRuleId, so all detail rows of one rule are
        // flagged at once, with IsUpload reset to 0 as in the item-id variant.
        ContentValues value = new ContentValues();
        value.put("isDelete", 1);
        value.put("IsUpload", 0);
        return update(value, "ExRuleId=?", new String[]{exRuleId});
    }
}
