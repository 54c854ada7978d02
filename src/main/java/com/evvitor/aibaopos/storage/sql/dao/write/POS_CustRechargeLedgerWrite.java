/*
 * Maps a customer recharge-ledger entry onto the columns of its table for the insert and update
 * logic inherited from BaseWrite. The mapping records the recharge itself, the payment taken, the
 * balance before the recharge, and the salesman and cashier. It also records the handover the
 * entry belongs to, along with IsUpload, IsSyn and the audit fields.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustRechargeLedger;

public class POS_CustRechargeLedgerWrite extends BaseWrite<POS_CustRechargeLedger> {
    /**
     * Copies each field into a column of the same name. IsDelete comes from isDelete(), and
     * AprrovedBy is used exactly as the schema spells it. PreBalanceAmt is taken from the entity
     * as given, not computed here. Every column is written on each insert or update, so fields
     * left null on the entity are stored as null.
     */
    @Override
    protected ContentValues getContentValues(POS_CustRechargeLedger entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("POSId", entity.getPOSId());
        values.put("CustId", entity.getCustId());
        values.put("RechargeDate", entity.getRechargeDate());
        values.put("RechargeNo", entity.getRechargeNo());
        values.put("RechargeType", entity.getRechargeType());
        values.put("RechargeName", entity.getRechargeName());
        values.put("RechargeAmt", entity.getRechargeAmt());
        values.put("FreeAmt", entity.getFreeAmt());
        values.put("PreBalanceAmt", entity.getPreBalanceAmt());
        values.put("Remark", entity.getRemark());
        values.put("PayId", entity.getPayId());
        values.put("PayAmt", entity.getPayAmt());
        values.put("PayChangeAmt", entity.getPayChangeAmt());
        values.put("SalesId", entity.getSalesId());
        values.put("IsDelete", entity.isDelete());
        values.put("IsUpload", entity.getIsUpload());
        values.put("SalesmanId", entity.getSalesmanId());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        values.put("Define1", entity.getDefine1());
        values.put("Define2", entity.getDefine2());
        values.put("IsSyn", entity.getIsSyn());
        values.put("SalesmanName", entity.getSalesmanName());
        values.put("AprrovedBy", entity.getAprrovedBy());
        values.put("CashierId", entity.getCashierId());
        values.put("CashierCode", entity.getCashierCode());
        values.put("CashierName", entity.getCashierName());
        // Lower-case handoverId still matches a HandoverId column, because SQLite compares column
        // names without regard to case.
        values.put("handoverId", entity.getHandoverId());
        return values;
    }
}
