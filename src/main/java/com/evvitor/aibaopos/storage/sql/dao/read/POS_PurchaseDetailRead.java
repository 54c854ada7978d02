/*
 * Reads purchase detail rows and attaches related item and purchase header data. cursorToList maps
 * each row into a POS_PurchaseDetail, then passes the same cursor row to an optional Listener.
 * Both queries use the listener to read their joined columns. purchaseId fills a POS_Item for
 * every line of one purchase. report returns one page of up to 200 lines, filtered by date range
 * and optionally by purchase type, vendor and item code, with item, header and vendor name filled
 * in.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;

public class POS_PurchaseDetailRead extends BaseRead<POS_PurchaseDetail> {
    @Override
    public List<POS_PurchaseDetail> cursorToList(Cursor cursor, Listener<POS_PurchaseDetail> listener) {
        List<POS_PurchaseDetail> records = null;

        try {
            records = new ArrayList<POS_PurchaseDetail>();
            // A column absent from the result set (index -1) leaves its field at its default, so
            // joined queries with extra or fewer columns still map.
            while (cursor.moveToNext()) {
                POS_PurchaseDetail me = new POS_PurchaseDetail();

                int i = cursor.getColumnIndex("Id");
                if (i != -1) me.setId(cursor.getString(i));

                i = cursor.getColumnIndex("PurchaseId");
                if (i != -1) me.setPurchaseId(cursor.getString(i));

                i = cursor.getColumnIndex("StoreId");
                if (i != -1) me.setStoreId(cursor.getString(i));

                i = cursor.getColumnIndex("ItemId");
                if (i != -1) me.setItemId(cursor.getString(i));

                i = cursor.getColumnIndex("ItemCode");
                if (i != -1) me.setItemCode(cursor.getString(i));

                i = cursor.getColumnIndex("BoxQty");
                if (i != -1) me.setBoxQty(cursor.getDouble(i));

                i = cursor.getColumnIndex("Qty");
                if (i != -1) me.setQty(cursor.getDouble(i));

                i = cursor.getColumnIndex("FreeQty");
                if (i != -1) me.setFreeQty(cursor.getDouble(i));

                i = cursor.getColumnIndex("Price");
                if (i != -1) me.setPrice(cursor.getDouble(i));

                i = cursor.getColumnIndex("TTLAmt");
                if (i != -1) me.setTTLAmt(cursor.getDouble(i));

                i = cursor.getColumnIndex("SCDate");
                if (i != -1) me.setSCDate(cursor.getString(i));

                i = cursor.getColumnIndex("Remark");
                if (i != -1) me.setRemark(cursor.getString(i));

                i = cursor.getColumnIndex("IsDelete");
                if (i != -1) me.setIsDelete(cursor.getInt(i));

                i = cursor.getColumnIndex("IsUpload");
                if (i != -1) me.setIsUpload(cursor.getInt(i));

                i = cursor.getColumnIndex("CreatedTime");
                if (i != -1) me.setCreatedTime(cursor.getString(i));

                i = cursor.getColumnIndex("CreatedBy");
                if (i != -1) me.setCreatedBy(cursor.getString(i));

                i = cursor.getColumnIndex("LastUpdateTime");
                if (i != -1) me.setLastUpdateTime(cursor.getString(i));

                i = cursor.getColumnIndex("LastUpdateBy");
                if (i != -1) me.setLastUpdateBy(cursor.getString(i));

                i = cursor.getColumnIndex("Define1");
                if (i != -1) me.setDefine1(cursor.getString(i));

                i = cursor.getColumnIndex("Define2");
                if (i != -1) me.setDefine2(cursor.getString(i));
                // The listener runs after the detail fields are set and before the row is added,
                // with the cursor still on that row. It can therefore read joined columns and use
                // me.getItemId().
                if (listener != null) {
                    listener.on(cursor, me);
                }
                records.add(me);
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside the listener, ends the loop; the rows
            // added so far are returned and the cursor is closed in finally.
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }

        return records;
    }
    public List<POS_PurchaseDetail> purchaseId(String purchaseId) {
        // One POS_ItemRead is reused for every row, only for its cursorToObj mapping.
        final POS_ItemRead pos_itemRead = new POS_ItemRead();
        // B.Id is not selected, so the only Id column on each row is the detail's own.
        return  cursorToList(rawQuery("SELECT A.*,B.UnitId,B.ItemName,B.RetailPrice,B.Specification,B.PurchasePrice,B.ItemCode,B.IsStock,B.VendorId,B.CategoryId FROM `pos_purchasedetail` A INNER JOIN `pos_item` B ON A.ItemId = B.Id WHERE A.purchaseid = ? ; ", new String[]{purchaseId}), new Listener<POS_PurchaseDetail>() {
            @Override
            public void on(Cursor cursor, POS_PurchaseDetail me) {
                POS_Item pos_item = pos_itemRead.cursorToObj(cursor);
                // The item id comes from the detail's ItemId, which the join makes equal to B.Id,
                // not from any Id read off the row.
                pos_item.setId(me.getItemId());
                me.setPOS_Item(pos_item);
            }
        });
    }

    public List<POS_PurchaseDetail> report(int page, String startTime, String endTime, SalesType salesType, POS_Vendor vendor, String itemCode) {
        List<String> sqlParams = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        // Each fragment starts and ends with a space so it joins cleanly with WHERE and ORDER BY.
        // Parameters are added in the same order as their placeholders.
        query.append(" H.CreatedTime BETWEEN ? AND ? ");
        // The range covers whole days: startTime gets 00:00:00 and endTime gets 23:59:59 appended,
        // so both are expected as dates without a time, and BETWEEN includes both ends.
        sqlParams.add(startTime.concat(" 00:00:00"));
        sqlParams.add(endTime.concat(" 23:59:59"));
        // A null salesType, a null vendor or an empty itemCode drops that filter.
        if (salesType != null) {
            query.append(" AND H.PurchaseType=? ");
            sqlParams.add(salesType.name());
        }

        if (vendor != null) {
            query.append(" AND V.Id=? ");
            sqlParams.add(vendor.getId());
        }
        if (!TextUtils.isEmpty(itemCode)) {
            query.append(" AND I.ItemCode=? ");
            sqlParams.add(itemCode);
        }

        // The LEFT JOINs keep a line whose vendor or item is missing, leaving those columns NULL.
        // A line with no header is still excluded, because a NULL CreatedTime fails BETWEEN.
        String sql =   "SELECT\n" +
                "\tD.*, H.PurchaseCode,\n" +
                "\tH.PurchaseType,\n" +
                "\tH.VendorId,\n" +
                "\tI.ItemName,\n" +
                "\tI.RetailPrice,\n" +
                "\tI.ItemCode,\n" +
                "\tI.CategoryId,\n" +
                "\tV.VendorName\n" +
                "FROM\n" +
                "\tpos_purchasedetail D\n" +
                "LEFT JOIN pos_purchaseh H ON H.Id = D.PurchaseId\n" +
                "LEFT JOIN pos_vendor V ON H.VendorId = V.Id\n" +
                "LEFT JOIN pos_item I ON I.Id = D.ItemId WHERE\n" +query.toString()+
                "ORDER BY\n" +
                "\tH.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";

        // Pages hold 200 rows and are zero-based: page 0 is rows 0 to 199, and page 2 starts at
        // offset 400.
        sqlParams.add("200");
        sqlParams.add(page * 200 + "");
        return cursorToList(rawQuery(sql, sqlParams.toArray(new String[sqlParams.size()])), new Listener<POS_PurchaseDetail>() {
            @Override
            public void on(Cursor cursor, POS_PurchaseDetail me) {
                POS_Item item = new POS_Item();
                int i = cursor.getColumnIndex("ItemName");
                if (i != -1) item.setItemName(cursor.getString(i));

                i = cursor.getColumnIndex("ItemCode");
                if (i != -1) item.setItemCode(cursor.getString(i));

                i = cursor.getColumnIndex("CategoryId");
                if (i != -1) item.setCategoryId(cursor.getString(i));

                i = cursor.getColumnIndex("RetailPrice");
                if (i != -1) item.setRetailPrice(cursor.getDouble(i));

                item.setId(me.getItemId());
                me.setPOS_Item(item);

                POS_PurchaseH h = new POS_PurchaseH();
                i = cursor.getColumnIndex("PurchaseType");
                // An unknown PurchaseType text makes valueOf throw; the catch in cursorToList then
                // ends the read and returns the rows before this one.
                if (i != -1) h.setPurchaseType(SalesType.valueOf(cursor.getString(i)));

                i = cursor.getColumnIndex("PurchaseCode");
                if (i != -1) h.setPurchaseCode(cursor.getString(i));

                i = cursor.getColumnIndex("VendorName");
                // The vendor name is stored in the header's tmp map under the key VendorName.
                if (i != -1) h.setTmpMap("VendorName", cursor.getString(i));

                me.setPurchaseH(h);
            }
        });
    }
}
