/*
 * Reads current stock rows from SQLite into POS_Stock beans. Lookups by item id or item code, a
 * single quantity, the smallest stock among items tied to a parent item, and a text search all run
 * raw SQL. Each passes its cursor to cursorToList or to the base class helpers getItem and
 * getDouble.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;

import java.util.ArrayList;
import java.util.List;

public class POS_StockRead extends BaseRead<POS_Stock> {
    @Override
    public String tableName() {
        return POS_Stock.class.getSimpleName();
    }

    @Override
    public List<POS_Stock> getAll() {
        return cursorToList(getAllCursor());
    }

    /**
     * Copies the id, store, item and quantity columns present in each row into a new bean. An
     * exception ends the loop with the rows read so far, and the cursor is always closed.
     */
    @Override
    public List<POS_Stock> cursorToList(Cursor cursor, Listener<POS_Stock> listener) {
        List<POS_Stock> infos = null;
        try {
            infos = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Stock info = new POS_Stock();
                int index = -1;
                // 获取字段名的索引

                if ((index = cursor.getColumnIndex("id")) != -1) {
                    info.setId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("StoreId")) != -1) {
                    info.setStoreId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("ItemId")) != -1) {
                    info.setItemId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("ItemCode")) != -1) {
                    info.setItemCode(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Qty")) != -1) {
                    info.setQty(cursor.getDouble(index));
                }

                if ((index = cursor.getColumnIndex("GitQty")) != -1) {
                    info.setGitQty(cursor.getDouble(index));
                }

                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭Cursor以避免内存泄漏
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 根据ItemId获取数据
     * @param ItemId
     * @return
     */
    public POS_Stock getItemId(String ItemId){
        // Binding ItemId as a parameter keeps the value out of the SQL text.
        Cursor cursor = rawQuery("SELECT * FROM POS_Stock WHERE ItemId=?",new String[]{ItemId});
        return getItem(cursor);
    }

    /**
     * 根据ItemCode获取数据
     * @param ItemCode
     * @return
     */
    public POS_Stock getItemByBarCode(String ItemCode){
        Cursor cursor = rawQuery("SELECT * FROM POS_Stock WHERE ItemCode=?",new String[]{ItemCode});
        return getItem(cursor);
    }

    /**
     * 获取商品库存
     * @param ItemId
     * @return
     */
    public double getQty(String ItemId){
        // Selects only the Qty column and leaves reading that single value to getDouble.
        Cursor cursor = rawQuery("SELECT Qty FROM POS_Stock WHERE ItemId=?",new String[]{ItemId});
        return getDouble(cursor);
    }

    /**
     * 获取最小的
     * @return
     */
    public double getMinQty(String ItemId){
        // Joins the POS_ItemCommeal rows whose PItemId is the given id to their child items and
        // takes the lowest Qty among those items' stock rows. Child items without a stock row drop
        // out of the join, so they do not count toward the minimum.
        Cursor cursor = rawQuery("SELECT MIN(C.Qty) FROM POS_Stock C INNER JOIN (SELECT A.Id FROM POS_Item A INNER JOIN POS_ItemCommeal B ON A.Id = B.ItemId WHERE B.PItemId = ?) D on D.Id = C.ItemId;",new String[]{ItemId});
        return getDouble(cursor);
    }

    /**
     * Stock rows whose item code, name or pinyin code contains key; exclude0 leaves out rows with
     * no stock.
     */
    public List<POS_Stock> fuzzy(String key, boolean exclude0) {
        // The same %key% pattern is bound to all three LIKE tests, and only the item's IsDelete is
        // filtered. With exclude0 the test is Qty <> 0, so negative quantities still pass. Results
        // are sorted by item code.
        String like = "%" + key + "%";
        return cursorToList(rawQuery("SELECT S.* FROM POS_Stock S INNER JOIN POS_Item I ON I.Id = S.ItemId"
                + " WHERE I.IsDelete = 0 AND (I.ItemCode LIKE ? OR I.ItemName LIKE ? OR I.PYCode LIKE ?)"
                + (exclude0 ? " AND S.Qty <> 0" : "") + " ORDER BY I.ItemCode", new String[]{like, like, like}));
    }

}
