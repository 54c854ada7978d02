/*
 * Writes stock ledger rows to the POS_StockLedger table through BaseWrite, turning each bean into
 * column values and adding two update paths. Single-row edits go through update, which forces
 * IsUpload to 0 on the bean before handing it to the base class. logically_deleteAll flags every
 * row as deleted in one statement instead of removing rows.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;

public class POS_StockLedgerWrite extends BaseWrite<POS_StockLedger> {
    @Override
    protected boolean isLastUpdateBy() {
        return false;
    }

    @Override
    public String tableName() {
        return POS_StockLedger.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_StockLedger stockLedger) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", stockLedger.getId());
        contentValues.put("StoreId", stockLedger.getStoreId());
        contentValues.put("TransId", stockLedger.getTransId());
        contentValues.put("TransNo", stockLedger.getTransNo());
        contentValues.put("TransDate", stockLedger.getTransDate());
        contentValues.put("TransTime", stockLedger.getTransTime());
        contentValues.put("TransItemId", stockLedger.getTransItemId());
        // TransType is stored by constant name, so renaming an enum constant leaves old rows
        // holding text that no longer matches any constant.
        contentValues.put("TransType", stockLedger.getTransType().name());
        contentValues.put("ItemId", stockLedger.getItemId());
        contentValues.put("ItemCode", stockLedger.getItemCode());
        contentValues.put("itemName", stockLedger.getItemName());
        contentValues.put("unitName", stockLedger.getUnitName());
        contentValues.put("cateName", stockLedger.getCateName());
        contentValues.put("Qty", stockLedger.getQty());
        contentValues.put("GitQty", stockLedger.getGitQty());
        contentValues.put("IsDelete", stockLedger.isDelete());
        contentValues.put("IsUpload", stockLedger.getIsUpload());
        contentValues.put("CreatedTime", stockLedger.getCreatedTime());
        contentValues.put("CreatedBy", stockLedger.getCreatedBy());
        contentValues.put("Remark", stockLedger.getRemark());
        contentValues.put("ItemCostPrice", stockLedger.getItemCostPrice());
        contentValues.put("ItemSalesPrice", stockLedger.getItemSalesPrice());
        contentValues.put("pItemId", stockLedger.getpItemId());
        contentValues.put("pItemCode", stockLedger.getpItemCode());
        contentValues.put("pItemName", stockLedger.getpItemName());
        contentValues.put("pQty", stockLedger.getpQty());
        contentValues.put("beforeQty", stockLedger.getBeforeQty());
        return contentValues;
    }

    @Override
    public long update(POS_StockLedger stockLedger) {
        // Resets IsUpload to 0 on the caller's bean, so any edit made through here is stored with
        // IsUpload 0 whatever value the bean carried.
        stockLedger.setIsUpload(0);
        return super.update(stockLedger);
    }

    /**
     * Sets isDelete and IsUpload to 1 on rows instead of deleting them, and returns the count
     * reported by the base update.
     */
    public int logically_deleteAll() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isDelete", 1);
        contentValues.put("IsUpload", 1);
        // The selection and its arguments are both null, so the update is not limited by any
        // condition and covers the whole table.
        return update(contentValues, null, null);
    }
}
