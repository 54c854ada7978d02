/*
 * Deprecated writer for POS_Stock that maps a stock bean to columns. It also offers insertNo,
 * which creates a zero-quantity stock row for an item only when no row for that item exists yet.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;

@Deprecated
public class POS_StockWrite extends BaseWrite<POS_Stock> {
    @Override
    public String tableName() {
        return POS_Stock.class.getSimpleName();
    }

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
     * Inserts a row with Qty and GitQty fixed at 0, ignoring the bean's quantities. The WHERE NOT
     * EXISTS guard on ItemId makes a second call for the same item insert nothing, and
     * executeInsert then returns -1 instead of a row id. Parameter 5 repeats the item id for that
     * check. Every bound getter must return non-null, because bindString rejects null.
     */
    public long insertNo(POS_Stock stock) {
        SQLiteStatement statement = compileStatement("INSERT INTO POS_Stock(id,StoreId,ItemId,ItemCode,Qty,GitQty) select ?,?,?,?,0,0  WHERE NOT EXISTS(SELECT 1 FROM POS_Stock where ItemId=?); ");
        statement.bindString(1, stock.getId());
        statement.bindString(2, stock.getStoreId());
        statement.bindString(3, stock.getItemId());
        statement.bindString(4, stock.getItemCode());
        statement.bindString(5, stock.getItemId());
        long rowId = statement.executeInsert();
        statement.close();
        return rowId;
    }
}
