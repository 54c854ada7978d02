/*
 * Maps a customer charge-ledger entity onto the columns of its table. The insert and update logic
 * comes from BaseWrite, and this class adds nothing beyond the column mapping.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustChargeLedger;

public class POS_CustChargeLedgerWrite extends BaseWrite<POS_CustChargeLedger> {
    /**
     * Copies each field into a column of the same name. This covers the store, POS, transaction,
     * customer, payment, repayment and handover fields. IsDelete comes from isDelete(). No
     * IsUpload column is written here, so that column is whatever the table or the base class
     * supplies.
     */
    @Override
    protected ContentValues getContentValues(POS_CustChargeLedger entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("StoreName", entity.getStoreName());
        values.put("StoreSysCode", entity.getStoreSysCode());
        values.put("PosId", entity.getPosId());
        values.put("TransId", entity.getTransId());
        values.put("TransNo", entity.getTransNo());
        values.put("TransType", entity.getTransType());
        values.put("TransName", entity.getTransName());
        values.put("TransAmt", entity.getTransAmt());
        values.put("TransDate", entity.getTransDate());
        values.put("CustId", entity.getCustId());
        values.put("CustCode", entity.getCustCode());
        values.put("CustName", entity.getCustName());
        values.put("PayId", entity.getPayId());
        values.put("PayCode", entity.getPayCode());
        values.put("PayName", entity.getPayName());
        values.put("PayTransNo", entity.getPayTransNo());
        values.put("RepayNo", entity.getRepayNo());
        values.put("Remark", entity.getRemark());
        values.put("IsDelete", entity.isDelete());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("HandoverId", entity.getHandoverId());
        values.put("CustMobile", entity.getCustMobile());
        return values;
    }
}
