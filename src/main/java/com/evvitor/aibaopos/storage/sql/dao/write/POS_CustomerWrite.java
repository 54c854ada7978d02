/*
 * Writes customer rows for the inherited insert and update, persisting Sex by enum ordinal and
 * Status by enum name. The update override clears IsUpload and matches the row by Id.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;

public class POS_CustomerWrite extends BaseWrite<POS_Customer> {
    @Override
    public String tableName() {
        return POS_Customer.class.getSimpleName();
    }

    /**
     * Column names must match the POS_Customer table. IsDelete comes from isDelete(), and the
     * charge-account fields are written as the entity holds them.
     */
    @Override
    protected ContentValues getContentValues(POS_Customer entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("IssueStoreId", entity.getIssueStoreId());
        values.put("CustCode", entity.getCustCode());
        values.put("CustName", entity.getCustName());
        values.put("CustMobile", entity.getCustMobile());
        values.put("GradeId", entity.getGradeId());
        values.put("Password", entity.getPassword());
        // Stored as the ordinal, so reordering the Sex constants would change the meaning of rows
        // already saved.
        values.put("Sex", entity.getSex().ordinal());
        values.put("JoinDate", entity.getJoinDate());
        values.put("BirthDay", entity.getBirthDay());
        values.put("Email", entity.getEmail());
        values.put("Addr", entity.getAddr());
        values.put("Remark", entity.getRemark());
        values.put("MemberStartDate", entity.getMemberStartDate());
        values.put("MemberEndDate", entity.getMemberEndDate());
        // Stored as the constant's name, so renaming a Status constant would leave existing rows
        // with text that no longer matches it.
        values.put("Status", entity.getStatus().name());
        values.put("IsDelete", entity.isDelete());
        values.put("IsUpload", entity.getIsUpload());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        values.put("chargeAccount", entity.getChargeAccount());
        values.put("chargeMaxAmout", entity.getChargeMaxAmout());
        return values;
    }

    /**
     * Sets IsUpload to 0 before building the values, so the written row is flagged 0. Returns the
     * number of rows whose Id matched.
     */
    @Override
    public long update(POS_Customer entity) {
        entity.setIsUpload(0);
        return super.update(getContentValues(entity), " Id=?", new String[]{entity.getId()});
    }
}
