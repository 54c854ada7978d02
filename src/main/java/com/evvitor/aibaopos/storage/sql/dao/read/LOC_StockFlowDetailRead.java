/*
 * Maps LOC_StockFlowDetail rows from a cursor into beans and offers lookups against a table named
 * after the bean class. Each row is a stock flow line with vendor, price, quantity and five define
 * fields. The queries bind stockFlowId, itemCode and the deletion flag as ? parameters. itemCode
 * and getAllByStockFlowId return only rows whose isDelete equals "0", while getAll2 returns every
 * row. cursorToList copies each present column, turns isDelete into a boolean and closes the
 * cursor.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowDetail;

import java.util.ArrayList;
import java.util.List;

public class LOC_StockFlowDetailRead extends BaseRead<LOC_StockFlowDetail> {
    /**
     * Reads every remaining row, reusing one columnIndex variable for each lookup. A -1 index,
     * meaning the column is absent from the result, skips that setter so the bean keeps its
     * default. The finally block closes the cursor on both success and failure.
     */
    @Override
    protected List<LOC_StockFlowDetail> cursorToList(Cursor cursor, Listener<LOC_StockFlowDetail> listener) {
        List<LOC_StockFlowDetail> list = null;
        try {
            list = new ArrayList<LOC_StockFlowDetail>();
            while (cursor.moveToNext()) {
                LOC_StockFlowDetail loc_StockFlowDetail = new LOC_StockFlowDetail();
                int columnIndex = cursor.getColumnIndex("id");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setId(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("stockFlowId");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setStockFlowId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("vendorId");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setVendorId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("vendorName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setVendorName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("itemCode");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setItemCode(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("selfNum");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setSelfNum(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("unitName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setUnitName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("brandName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setBrandName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("cateName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setCateName(cursor.getString(columnIndex));

                // Prices, profits, quantities and amounts from here on are read with getDouble.
                // Names, codes, sortNo, remark, specification and the define fields stay text.
                columnIndex = cursor.getColumnIndex("orgSalesPrice");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setOrgSalesPrice(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("salesPrice");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setSalesPrice(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("vipPrice1");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setVipPrice1(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("orgVipPrice1");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setOrgVipPrice1(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("transPrice");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setTransPrice(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("aloneGrossProfit");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setAloneGrossProfit(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("grossProfit");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setGrossProfit(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("itemName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setItemName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("stockQty");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setStockQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("freeQty");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setFreeQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("transQty");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setTransQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("totalAmt");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setTotalAmt(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("itemType");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setItemType(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("stockflowVendorName");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setStockflowVendorName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("inQty");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setInQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("initStock");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setInitStock(cursor.getDouble(columnIndex));

                // sortNo is copied as text, so ordering by it in Java compares strings; for
                // example, "10" sorts before "9".
                columnIndex = cursor.getColumnIndex("sortNo");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setSortNo(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("remark");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setRemark(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("orgSendQty");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setOrgSendQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("specification");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setSpecification(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define1");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setDefine1(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define2");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setDefine2(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define3");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setDefine3(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define4");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setDefine4(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define5");
                if (columnIndex != -1)
                    loc_StockFlowDetail.setDefine5(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("isDelete");
                // Only the text "1" marks a row deleted; "0", NULL or any other text gives false.
                if (columnIndex != -1)
                    loc_StockFlowDetail.setIsDelete("1".equals(cursor.getString(columnIndex)));
                // A row is appended only after all its columns are copied, so a failure inside a
                // row leaves that row out of the returned list.
                list.add(loc_StockFlowDetail);
            }
            // This is the normal exit; the finally block closes the cursor before this list
            // reaches the caller.
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached only after an exception, and the list keeps the rows mapped before it. A null
        // cursor gives an empty list, because the NullPointerException from moveToNext is caught
        // above.
        return list;
    }

    /**
     * Returns the bean's simple class name, "LOC_StockFlowDetail". Every query below splices this
     * into its SQL, so renaming the class changes which table is read.
     */
    @Override
    public String tableName() {
        return LOC_StockFlowDetail.class.getSimpleName();
    }

    /**
     * Finds the live line for one item within one stock flow. For stockFlowId "F1" and itemCode
     * "A01", the bound arguments are {"F1", "A01", "0"}, filling the three placeholders in order.
     * Rows flagged deleted are never matched.
     */
    public LOC_StockFlowDetail itemCode(String stockFlowId, String itemCode) {
        // The table name is concatenated because a ? placeholder can stand only for a value, not
        // for an identifier.
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE stockFlowId = ? and itemCode = ? and isDelete = ?;",
                new String[]{stockFlowId, itemCode, "0"});
        return getItem(cursor);
    }

    /**
     * Has no WHERE clause, so deleted lines are included, unlike getAllByStockFlowId. The empty
     * argument array matches the absence of placeholders.
     */
    public List<LOC_StockFlowDetail> getAll2() {
        Cursor cursor = rawQuery("SELECT * FROM " + tableName(), new String[]{});
        // Uses the one-argument cursorToList inherited from BaseRead, not the two-argument form
        // defined above.
        return cursorToList(cursor);
    }

    /**
     * Returns the undeleted lines of one stock flow. An unknown stockFlowId matches no rows, so
     * the mapper returns an empty list rather than null.
     */
    public List<LOC_StockFlowDetail> getAllByStockFlowId(String stockFlowId) {
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE stockFlowId = ? and isDelete = ?;",
                new String[]{stockFlowId, "0"});
        return cursorToList(cursor);
    }
}
