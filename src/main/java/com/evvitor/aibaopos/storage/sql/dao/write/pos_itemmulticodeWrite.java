/*
 * Builds the ContentValues for one item multi-code row by copying every bean field into the column
 * of the same name, including the IsDelete and IsUpload flags. BaseWrite's generic writes then
 * store the full row.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.pos_itemmulticode;

public class pos_itemmulticodeWrite extends BaseWrite<pos_itemmulticode>{
    @Override
    protected ContentValues getContentValues(pos_itemmulticode obj) {
        ContentValues values = new ContentValues();
        // The bean's Id is included in the values, so each write uses whatever key the bean
        // carries.
        values.put("Id", obj.getId());
        values.put("ItemId", obj.getItemId());
        values.put("OtherCode", obj.getOtherCode());
        values.put("Define1", obj.getDefine1());
        values.put("Define2", obj.getDefine2());
        values.put("IsDelete", obj.isDelete());
        values.put("IsUpload", obj.getIsUpload());
        values.put("CreatedTime", obj.getCreatedTime());
        values.put("CreatedBy", obj.getCreatedBy());
        values.put("LastUpdateTime", obj.getLastUpdateTime());
        values.put("LastUpdateBy", obj.getLastUpdateBy());
        values.put("StoreId", obj.getStoreId());
        values.put("DeleteTime", obj.getDeleteTime());
        return values;
    }
}
