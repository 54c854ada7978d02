/*
 * Maps LOC_StockFlowH rows, the stock flow headers with store, express, total and status fields,
 * from a cursor into beans. It also fetches a header that is neither submitted nor deleted.
 * isSubmit and isDelete are kept as the text found in the column, with no conversion to boolean.
 * tableName is not overridden here, so the table that getIsSubmit0 reads comes from BaseRead.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowH;

import java.util.ArrayList;
import java.util.List;

public class LOC_StockFlowHRead extends BaseRead<LOC_StockFlowH> {
    /**
     * Walks the cursor to its end, building one bean per row and skipping any column whose index
     * is -1, so a SELECT that lists only some columns still maps. The cursor is closed in finally
     * on success and on failure.
     */
    @Override
    protected List<LOC_StockFlowH> cursorToList(Cursor cursor, Listener<LOC_StockFlowH> listener) {
        List<LOC_StockFlowH> list = null;
        try {
            list = new ArrayList<LOC_StockFlowH>();
            while (cursor.moveToNext()) {
                LOC_StockFlowH loc_StockFlowH = new LOC_StockFlowH();
                int columnIndex = cursor.getColumnIndex("Id");
                if (columnIndex != -1)
                    loc_StockFlowH.setId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("expressCompany");
                if (columnIndex != -1)
                    loc_StockFlowH.setExpressCompany(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("expressCompanyId");
                if (columnIndex != -1)
                    loc_StockFlowH.setExpressCompanyId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("expressNo");
                if (columnIndex != -1)
                    loc_StockFlowH.setExpressNo(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("inStoreId");
                if (columnIndex != -1)
                    loc_StockFlowH.setInStoreId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("inStoreName");
                if (columnIndex != -1)
                    loc_StockFlowH.setInStoreName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("outStoreId");
                if (columnIndex != -1)
                    loc_StockFlowH.setOutStoreId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("outStoreName");
                if (columnIndex != -1)
                    loc_StockFlowH.setOutStoreName(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("optType");
                if (columnIndex != -1)
                    loc_StockFlowH.setOptType(cursor.getString(columnIndex));

                // Only prepayAmt, ttlAmt and ttlQty are read as doubles; every other column is
                // copied as text.
                columnIndex = cursor.getColumnIndex("prepayAmt");
                if (columnIndex != -1)
                    loc_StockFlowH.setPrepayAmt(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("stockFlowId");
                if (columnIndex != -1)
                    loc_StockFlowH.setStockFlowId(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("transStatus");
                if (columnIndex != -1)
                    loc_StockFlowH.setTransStatus(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("ttlAmt");
                if (columnIndex != -1)
                    loc_StockFlowH.setTtlAmt(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("ttlQty");
                if (columnIndex != -1)
                    loc_StockFlowH.setTtlQty(cursor.getDouble(columnIndex));

                columnIndex = cursor.getColumnIndex("createdByCode");
                if (columnIndex != -1)
                    loc_StockFlowH.setCreatedByCode(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("createdTime");
                if (columnIndex != -1)
                    loc_StockFlowH.setCreatedTime(cursor.getString(columnIndex));

                // isSubmit and isDelete are stored on the bean as the raw column text, such as "0"
                // or "1". Callers must compare strings, not booleans.
                columnIndex = cursor.getColumnIndex("isSubmit");
                if (columnIndex != -1)
                    loc_StockFlowH.setIsSubmit(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("isDelete");
                if (columnIndex != -1)
                    loc_StockFlowH.setIsDelete(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("remark");
                if (columnIndex != -1)
                    loc_StockFlowH.setRemark(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("transHPriceType");
                if (columnIndex != -1)
                    loc_StockFlowH.setTransHPriceType(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define1");
                if (columnIndex != -1)
                    loc_StockFlowH.setDefine1(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define2");
                if (columnIndex != -1)
                    loc_StockFlowH.setDefine2(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define3");
                if (columnIndex != -1)
                    loc_StockFlowH.setDefine3(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define4");
                if (columnIndex != -1)
                    loc_StockFlowH.setDefine4(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("define5");
                if (columnIndex != -1)
                    loc_StockFlowH.setDefine5(cursor.getString(columnIndex));

                // A header is added only once all its present columns are copied, so a failure
                // mid-row leaves that header out.
                list.add(loc_StockFlowH);
            }
            // This is the normal exit; finally closes the cursor before the list is returned.
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached only when an exception was caught, and holds the headers mapped before it; a
        // null cursor yields an empty list.
        return list;
    }

    /**
     * Selects headers whose isSubmit and isDelete are both 0. The values are written into the SQL
     * as literals, so the argument array is empty. When several headers match, getItem decides
     * which one is returned.
     */
    public LOC_StockFlowH getIsSubmit0() {
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE isSubmit = 0 and isDelete = 0;", new String[]{});
        return getItem(cursor);
    }
}
