/*
 * Maps POS_Stock beans to the POS_Stock table's columns and replaces the base single-row update
 * with one keyed on the bean's id.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;

public class POS_StockWrite2 extends BaseWrite<POS_Stock> {
    @Override
    protected ContentValues getContentValues(POS_Stock stock) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", stock.getId());
        contentValues.put("StoreId", stock.getStoreId());
        contentValues.put("ItemId", stock.getItemId());
        contentValues.put("ItemCode", stock.getItemCode());
        contentValues.put("Qty", stock.getQty());
        contentValues.put("GitQty", stock.getGitQty());
        return contentValues;
    }

    /**
     * Rewrites every mapped column, id included, on rows whose Id equals stock.getId(). The map
     * uses the key "id" and the filter uses "Id", which SQLite treats as the same column because
     * column names are case-insensitive.
     */
    @Override
    public long update(POS_Stock stock) {
        return update(getContentValues(stock), "Id= ?", new String[]{stock.getId()});
    }

    @Override
    public String tableName() {
        return POS_Stock.class.getSimpleName();
    }
}
