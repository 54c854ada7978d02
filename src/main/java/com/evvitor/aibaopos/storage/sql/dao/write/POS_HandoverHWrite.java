/*
 * Writes handover header rows. It maps totals of amounts and ticket counts, such as sales,
 * returns, voids, recharges and cash, onto their columns. Its update clears IsUpload and writes
 * the row matched by Id through the inherited three-argument update.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;

public class POS_HandoverHWrite extends BaseWrite<POS_HandoverH> {

    @Override
    public String tableName() {
        return POS_HandoverH.class.getSimpleName();
    }

    /**
     * Each TTL and Ttl total is copied exactly as the entity holds it, and nothing is summed here.
     * Column names must match POS_HandoverH, including TTLReturntAmt and TTLReturntTicket as
     * spelled.
     */
    @Override
    protected ContentValues getContentValues(POS_HandoverH entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("HandoverCode", entity.getHandoverCode());
        values.put("POSId", entity.getPOSId());
        values.put("StaffId", entity.getStaffId());
        values.put("StaffCode", entity.getStaffCode());
        values.put("StaffName", entity.getStaffName());
        values.put("StartTime", entity.getStartTime());
        values.put("EndTime", entity.getEndTime());
        values.put("PostingTime", entity.getPostingTime());
        values.put("HandoverDate", entity.getHandoverDate());
        values.put("TTLAmt", entity.getTTLAmt());
        values.put("TTLSalesAmt", entity.getTTLSalesAmt());
        values.put("TTLReturntAmt", entity.getTTLReturntAmt());
        values.put("TTLRechargeAmt", entity.getTTLRechargeAmt());
        values.put("TTLFreeAmt", entity.getTTLFreeAmt());
        values.put("Status", entity.getStatus());
        values.put("IsDelete", entity.isDelete());
        values.put("IsUpload", entity.getIsUpload());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        values.put("TTLVoidAmt", entity.getTTLVoidAmt());
        values.put("PostingStaffId", entity.getPostingStaffId());
        values.put("PostingStaffName", entity.getPostingStaffName());
        values.put("PettyCash", entity.getPettyCash());
        values.put("TTLCash", entity.getTTLCash());
        values.put("TTLSalesTicket", entity.getTTLSalesTicket());
        values.put("TTLReturntTicket", entity.getTTLReturntTicket());
        values.put("TTLVoidTicket", entity.getTTLVoidTicket());
        values.put("TTLRechargeTicket", entity.getTTLRechargeTicket());
        values.put("TtlSzTicket", entity.getTtlSzTicket());
        values.put("TtlSzAmt", entity.getTtlSzAmt());
        values.put("TtlHkTicket", entity.getTtlHkTicket());
        values.put("TtlHkAmt", entity.getTtlHkAmt());
        return values;
    }
    /**
     * Sets IsUpload to 0 first, so the written row carries that flag. The unqualified
     * three-argument update resolves to the inherited method and returns the number of rows whose
     * Id matched.
     */
    @Override
    public long update(POS_HandoverH entity){
        entity.setIsUpload(0);
        return update(getContentValues(entity),"Id=?",new String[]{entity.getId()});
    }
}
