/*
 * Reads stock ledger rows from SQLite into POS_StockLedger beans. Each query method builds a
 * Cursor and passes it to cursorToList, which copies every column it finds by name into a new bean
 * and then closes the cursor. The cursor can cover the whole table, one date-ranged page, or a
 * date-ranged page filtered by item or transaction text. Both paged queries return fixed pages of
 * 200 rows, newest CreatedTime first, and keep only rows with IsDelete = 0.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;

public class POS_StockLedgerRead extends BaseRead<POS_StockLedger> {
    public POS_StockLedgerRead() {

    }

    /**
     * Hands the given database to the base class so that rawQuery and the other inherited reads
     * run against it.
     */
    public POS_StockLedgerRead(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String tableName() {
        return POS_StockLedger.class.getSimpleName();
    }

    /**
     * Walks the cursor row by row and looks up each column by name, setting a field only when that
     * column is present, so a narrower projection leaves the other bean fields at their defaults.
     * An exception ends the walk and returns the rows collected so far. The cursor is closed in
     * every case, so callers must not use it afterwards.
     */
    @Override
    public List<POS_StockLedger> cursorToList(Cursor cursor, Listener<POS_StockLedger> listener) {
        List<POS_StockLedger> infos = null;
        try {
            infos = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_StockLedger info = new POS_StockLedger();
                if (listener != null) {
                    // The listener sees the cursor and the still-empty bean before the columns
                    // below are copied, so any field it sets that is also read here is
                    // overwritten.
                    listener.on(cursor,info);
                }
                int index = -1;
                // 获取字段名的索引

                if ((index = cursor.getColumnIndex("Id")) != -1) {
                    info.setId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("StoreId")) != -1) {
                    info.setStoreId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransId")) != -1) {
                    info.setTransId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransNo")) != -1) {
                    info.setTransNo(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransDate")) != -1) {
                    info.setTransDate(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransTime")) != -1) {
                    info.setTransTime(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransItemId")) != -1) {
                    info.setTransItemId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("TransType")) != -1) {
                    try {
                        // An unknown or NULL TransType name makes valueOf throw, and the continue
                        // skips that row only, so it is never added; later rows are still read.
                        info.setTransType(SalesType.valueOf(cursor.getString(index)));
                    } catch (IllegalArgumentException | NullPointerException e) {
                        continue;
                    }
                }

                if ((index = cursor.getColumnIndex("ItemId")) != -1) {
                    info.setItemId(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("ItemCode")) != -1) {
                    info.setItemCode(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("itemName")) != -1) {
                    info.setItemName(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("cateName")) != -1) {
                    info.setCateName(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("unitName")) != -1) {
                    info.setUnitName(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Qty")) != -1) {
                    info.setQty(cursor.getDouble(index));
                }

                if ((index = cursor.getColumnIndex("GitQty")) != -1) {
                    info.setGitQty(cursor.getDouble(index));
                }

                if ((index = cursor.getColumnIndex("IsDelete")) != -1) {
                    // Any stored value other than 1, including 0, maps to false.
                    info.setIsDelete(cursor.getInt(index) == 1);
                }

                if ((index = cursor.getColumnIndex("IsUpload")) != -1) {
                    info.setIsUpload(cursor.getInt(index));
                }

                if ((index = cursor.getColumnIndex("CreatedTime")) != -1) {
                    info.setCreatedTime(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("CreatedBy")) != -1) {
                    info.setCreatedBy(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("Remark")) != -1) {
                    info.setRemark(cursor.getString(index));
                }

                if ((index = cursor.getColumnIndex("ItemCostPrice")) != -1) {
                    info.setItemCostPrice(cursor.getDouble(index));
                }

                if( (index = cursor.getColumnIndex("ItemSalesPrice"))!= -1){
                    info.setItemSalesPrice(cursor.getDouble(index));
                }
                if( (index = cursor.getColumnIndex("pItemId"))!= -1){
                    info.setpItemId(cursor.getString(index));
                }
                if( (index = cursor.getColumnIndex("pItemCode"))!= -1){
                    info.setpItemCode(cursor.getString(index));
                }
                if( (index = cursor.getColumnIndex("pItemName"))!= -1){
                    info.setpItemName(cursor.getString(index));
                }
                if( (index = cursor.getColumnIndex("beforeQty"))!= -1){
                    info.setBeforeQty(cursor.getDouble(index));
                }
                if( (index = cursor.getColumnIndex("pQty"))!= -1){
                    info.setpQty(cursor.getDouble(index));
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

    @Override
    public List<POS_StockLedger> getAll() {
        // Maps the base class's whole-table cursor with the same column copy used by the queries
        // below.
        return cursorToList(getAllCursor());
    }

    /**
     * Queries the given database instead of the reader's own and returns every column of every
     * row, with no IsDelete filter and no ordering.
     */
    public List<POS_StockLedger> getAll(SQLiteDatabase db){
        return cursorToList(db.query(tableName(),null,null,null,null,null,null));
    }

    /**
     * 获取数据
     * @param pageNumber
     * @return
     */
    public List<POS_StockLedger> transDate(int pageNumber,String StartTime,String EndTime){
        int pageSize = 200; // 每页的数据量

        // Pages are zero-based: page 0 gives offset 0 (rows 1 to 200), and page 2 gives offset 400
        // (rows 401 to 600).
        int offset = (pageNumber) * pageSize; // 偏移量

        // Appending 00:00:00 to the start and 23:59:59 to the end stretches two day strings over
        // both whole days, and BETWEEN includes both bounds. LIMIT and OFFSET are bound as strings
        // like the other arguments.
        String query = "SELECT * FROM \"POS_StockLedger\" WHERE CreatedTime BETWEEN ? AND ? AND IsDelete = 0 ORDER BY CreatedTime DESC LIMIT ? OFFSET ?;";
        // 执行查询
        Cursor cursor = rawQuery(query, new String[]{StartTime.concat(" 00:00:00"), EndTime.concat(" 23:59:59") , String.valueOf(pageSize), String.valueOf(offset)});

        // 处理查询结果
        return cursorToList(cursor);
    }


    public List<POS_StockLedger> fuzzy(int pageNumber , String Parameter, String StartTime,String EndTime){

        int pageSize = 200; // 每页的数据量

        int offset = (pageNumber) * pageSize; // 偏移量
        // Wrapping the text in % lets LIKE match it anywhere in the value, and any % or _ inside
        // Parameter also acts as a wildcard.
        String likeParameter = "%" + Parameter + "%";
        // The INNER JOIN drops ledger rows whose ItemId has no POS_Item row. A row matches when
        // the item code equals the text, the name or self number contains it, or a live multi-code
        // matches it with LIKE and no wildcards. It also matches when the pinyin code equals the
        // text ignoring case, or when TransNo contains it.
        String query = "SELECT\n" +
                "	A.*,B.ItemName\n" +
                "FROM\n" +
                "	\"POS_StockLedger\" A\n" +
                "INNER JOIN POS_Item B ON B.Id = A.ItemId\n" +
                "WHERE\n" +
                " A.CreatedTime BETWEEN ? AND ?  AND A.IsDelete = 0 " +
                "		AND (B.ItemCode = ?\n" +
                "		OR B.ItemName LIKE ?\n" +
                "		OR B.SelfNum LIKE ?\n" +
                "		OR B.Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0 )\n"+
                "		OR B.PYCode =? COLLATE NOCASE\n"+
                "OR TransNo LIKE ?)\n"+
                "ORDER BY\n" +
                "	A.CreatedTime DESC LIMIT ? OFFSET ?;";

        // The ten arguments fill the placeholders in order: the two time bounds, then Parameter
        // for ItemCode, likeParameter for ItemName and SelfNum, bare Parameter for OtherCode and
        // PYCode, likeParameter for TransNo, then page size and offset. Any reordering of
        // conditions in the SQL needs the same reordering here.
        Cursor cursor = rawQuery(query, new String[]{ StartTime.concat(" 00:00:00"), EndTime.concat(" 23:59:59"),Parameter,likeParameter,likeParameter,
                Parameter,Parameter,likeParameter,
                String.valueOf(pageSize), String.valueOf(offset)});

        return cursorToList(cursor);
    }


}
