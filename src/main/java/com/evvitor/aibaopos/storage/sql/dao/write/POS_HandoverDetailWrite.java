/*
 * Maps a handover detail line onto the columns of its table for the inherited insert and update. A
 * null DocType is stored as an empty string.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;

public class POS_HandoverDetailWrite extends BaseWrite<POS_HandoverDetail> {

    @Override
    public String tableName() {
        return POS_HandoverDetail.class.getSimpleName();
    }

    /**
     * Copies each field into a column of the same name, covering the handover, the document and
     * the payment. IsDelete comes from isDelete().
     */
    @Override
    protected ContentValues getContentValues(POS_HandoverDetail entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("POSId", entity.getPOSId());
        values.put("HandoverId", entity.getHandoverId());
        values.put("HandoverCode", entity.getHandoverCode());
        values.put("DocId", entity.getDocId());
        values.put("DocNo", entity.getDocNo());
        // A null DocType is written as "" rather than null, so queries on this column never see
        // null from rows written here.
        values.put("DocType", entity.getDocType()==null?"":entity.getDocType());
        values.put("PayDate", entity.getPayDate());
        values.put("PayTime", entity.getPayTime());
        values.put("DocAmt", entity.getDocAmt());
        values.put("PayCode", entity.getPayCode());
        values.put("PayName", entity.getPayName());
        values.put("PayAmt", entity.getPayAmt());
        values.put("IsUpload", entity.getIsUpload());
        values.put("IsDelete", entity.isDelete());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        return values;

    }
}
