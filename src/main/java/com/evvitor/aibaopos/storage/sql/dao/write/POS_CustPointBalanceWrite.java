/*
 * Writes the per-customer points and balance table. A balance row can be built from a customer
 * record, inserted in bulk one row at a time, or inserted with zero totals only when the customer
 * has no balance yet. The balance columns carry IsSyn but no IsUpload, and isIsUpload reports
 * false to BaseWrite. The second constructor passes a given database to the base class.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;
import java.util.List;

public class POS_CustPointBalanceWrite extends BaseWrite<POS_CustPointBalance> {
    public POS_CustPointBalanceWrite() {
    }

    /**
     * Hands an existing database to BaseWrite, for callers that already hold one.
     */
    public POS_CustPointBalanceWrite(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected ContentValues getContentValues(POS_CustPointBalance entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("CustId", entity.getCustId());
        values.put("TTLPoints", entity.getTTLPoints());
        values.put("TTLRecharge", entity.getTTLRecharge());
        values.put("StoreId", entity.getStoreId());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        values.put("IsSyn", entity.getIsSyn());
        values.put("foregiftAmt", entity.getForegiftAmt());
        values.put("ttlFreeAmt", entity.getTtlFreeAmt());
        values.put("allFreeAmt", entity.getAllFreeAmt());
        values.put("ttlOrgCzAmt", entity.getTtlOrgCzAmt());
        values.put("allOrgCzAmt", entity.getAllOrgCzAmt());
        return values;
    }


    /**
     * Passing a null db makes the two-argument form use the inherited insert.
     */
    public long insert(POS_Customer entity) {
        return insert(entity, null);
    }

    /**
     * Builds a new balance with a fresh UUID, CustId set to the customer's Id, and the customer's
     * store, audit fields, TTLPoints, IsSyn and deposit, free and original-charge amounts.
     * TTLRecharge is not copied, so it stays at whatever the new bean holds.
     */
    public long insert(POS_Customer entity, SQLiteDatabase db) {
        POS_CustPointBalance balance = new POS_CustPointBalance();
        balance.setId(SqlUtils.getUUID());
        balance.setStoreId(entity.getStoreId());
        balance.setCreatedTime(entity.getCreatedTime());
        balance.setLastUpdateTime(entity.getLastUpdateTime());
        balance.setCreatedBy(entity.getCreatedBy());
        balance.setLastUpdateBy(entity.getLastUpdateBy());
        balance.setCustId(entity.getId());
        balance.setTTLPoints(entity.getTTLPoints());
        balance.setIsSyn(entity.getIsSyn());
        balance.setForegiftAmt(entity.getForegiftAmt());
        balance.setTtlFreeAmt(entity.getTtlFreeAmt());
        balance.setAllFreeAmt(entity.getAllFreeAmt());
        balance.setTtlOrgCzAmt(entity.getTtlOrgCzAmt());
        balance.setAllOrgCzAmt(entity.getAllOrgCzAmt());
        // Without a db, the inherited insert writes the row. With one, SQLiteDatabase.insert
        // writes it directly and returns the new row id, or -1 on error.
        if (db == null){
            return this.insert(balance);
        }
        return db.insert(tableName(), null, getContentValues(balance));
    }

    /**
     * Inserts each entity separately through insert. No transaction is opened here, so a failure
     * partway through leaves the earlier rows in place.
     */
    @Override
    public void insertIsUpload(List<POS_CustPointBalance> entities) {
        for (POS_CustPointBalance entity : entities) {
            insert(entity);
        }
    }

    /**
     * Returns false, matching the content values above, which carry no IsUpload column.
     */
    @Override
    protected boolean isIsUpload() {
        return false;
    }

    /**
     * Inserts a zero-points, zero-recharge row for the customer only if none exists. It uses
     * INSERT ... SELECT with WHERE NOT EXISTS on CustId, so parameter 5 binds CustId a second
     * time. When a row already exists, nothing is inserted and executeInsert returns -1.
     */
    public long insertNo(POS_CustPointBalance entity){
        String insertSql = "INSERT INTO POS_CustPointBalance(Id,CustId,StoreId,CreatedTime, TTLPoints,TTLRecharge) " +
                "select ?,?,?,?,0,0 " +
                " WHERE NOT EXISTS(SELECT 1 FROM POS_CustPointBalance where CustId=?); ";
        SQLiteStatement compileStatement = compileStatement(insertSql);
        // bindString rejects null, so the entity's Id, CustId and StoreId must all be set before
        // this call.
        compileStatement.bindString(1, entity.getId());
        compileStatement.bindString(2, entity.getCustId());
        compileStatement.bindString(3, entity.getStoreId());
        // CreatedTime here includes seconds, in yyyy-MM-dd HH:mm:ss form.
        compileStatement.bindString(4, DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        compileStatement.bindString(5, entity.getCustId());
        long rowId = compileStatement.executeInsert();
        compileStatement.close();
        return rowId;
    }
}
