/*
 * Writes customer point-ledger rows by mapping each entry onto its columns for the inherited
 * insert and update. It also offers a bulk soft delete that flags every ledger row at once.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;

public class POS_CustPointLedgerWrite extends BaseWrite<POS_CustPointLedger> {
    /**
     * Copies each field into a column of the same name, including the transaction, customer and
     * point fields and the two Define columns. IsDelete comes from isDelete().
     */
    @Override
    protected ContentValues getContentValues(POS_CustPointLedger entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("TransId", entity.getTransId());
        values.put("TransCode", entity.getTransCode());
        values.put("TransDate", entity.getTransDate());
        values.put("PointValue", entity.getPointValue());
        values.put("CustId", entity.getCustId());
        values.put("CustCode", entity.getCustCode());
        values.put("CustName", entity.getCustName());
        values.put("PointType", entity.getPointType());
        values.put("IsUpload", entity.getIsUpload());
        values.put("IsDelete", entity.isDelete());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("Define1", entity.getDefine1());
        values.put("Define2", entity.getDefine2());
        return values;
    }

    /**
     * Soft-deletes the whole table. The null where clause matches every row, and each row gets
     * isDelete 1 and IsUpload 1. Returns the count from the base update. SQLite matches column
     * names regardless of case, so "isDelete" is the IsDelete column.
     */
    public int logically_deleteAll() {
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        values.put("IsUpload", 1);
        return update(values, null, null);
    }
}
