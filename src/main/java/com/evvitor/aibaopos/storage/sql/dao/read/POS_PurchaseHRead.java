/*
 * Reads purchase header rows from SQLite into POS_PurchaseH objects for paged reporting. report
 * builds the WHERE text and its positional arguments side by side, so each '?' appended is matched
 * by one args.add in the same order. It then passes the query to rawQuery from BaseRead and the
 * resulting cursor to cursorToList, which copies each column it finds by name and closes the
 * cursor however reading ends.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class POS_PurchaseHRead extends BaseRead<POS_PurchaseH> {

    @Override
    public List<POS_PurchaseH> cursorToList(Cursor cursor, Listener<POS_PurchaseH> listener) {
        List<POS_PurchaseH> list = null;
        try {
            list = new ArrayList<>();
            POS_PurchaseH item;
            int index;
            while (cursor.moveToNext()) {
                item = new POS_PurchaseH();
                index = cursor.getColumnIndex("Id");
                if (index != -1) item.setId(cursor.getString(index));

                index = cursor.getColumnIndex("StoreId");
                if (index != -1) item.setStoreId(cursor.getString(index));

                index = cursor.getColumnIndex("PurchaseCode");
                if (index != -1) item.setPurchaseCode(cursor.getString(index));

                index = cursor.getColumnIndex("PurchaseType");
                // The stored text must be an exact SalesType constant name. A null or unknown
                // value makes valueOf throw, which the catch below turns into an early end of the
                // loop.
                if (index != -1) item.setPurchaseType(SalesType.valueOf(cursor.getString(index)));

                index = cursor.getColumnIndex("PurchaseDate");
                if (index != -1) item.setPurchaseDate(cursor.getString(index));

                index = cursor.getColumnIndex("PurchaseTTLAmt");
                if (index != -1) item.setPurchaseTTLAmt(cursor.getDouble(index));

                index = cursor.getColumnIndex("handlerBy");
                if (index != -1) item.sethandlerBy(cursor.getString(index));

                index = cursor.getColumnIndex("Remark");
                if (index != -1) item.setRemark(cursor.getString(index));

                index = cursor.getColumnIndex("Status");
                if (index != -1) item.setStatus(cursor.getInt(index));

                index = cursor.getColumnIndex("TransId");
                if (index != -1) item.setTransId(cursor.getString(index));

                index = cursor.getColumnIndex("TransCode");
                if (index != -1) item.setTransCode(cursor.getString(index));

                index = cursor.getColumnIndex("VendorId");
                if (index != -1) item.setVendorId(cursor.getString(index));

                index = cursor.getColumnIndex("VendorCode");
                if (index != -1) item.setVendorCode(cursor.getString(index));

                index = cursor.getColumnIndex("DocType");
                if (index != -1) item.setDocType(cursor.getInt(index));

                index = cursor.getColumnIndex("IsDelete");
                if (index != -1) item.setIsDelete(cursor.getInt(index));

                index = cursor.getColumnIndex("IsUpload");
                if (index != -1) item.setIsUpload(cursor.getInt(index));

                index = cursor.getColumnIndex("CreatedTime");
                if (index != -1) item.setCreatedTime(cursor.getString(index));

                index = cursor.getColumnIndex("CreatedBy");
                if (index != -1) item.setCreatedBy(cursor.getString(index));

                index = cursor.getColumnIndex("LastUpdateTime");
                if (index != -1) item.setLastUpdateTime(cursor.getString(index));

                index = cursor.getColumnIndex("LastUpdateBy");
                if (index != -1) item.setLastUpdateBy(cursor.getString(index));

                index = cursor.getColumnIndex("AprrovedTime");
                if (index != -1) item.setAprrovedTime(cursor.getString(index));

                index = cursor.getColumnIndex("AprrovedBy");
                if (index != -1) item.setAprrovedBy(cursor.getString(index));

                index = cursor.getColumnIndex("Define1");
                if (index != -1) item.setDefine1(cursor.getString(index));

                index = cursor.getColumnIndex("Define2");
                if (index != -1) item.setDefine2(cursor.getString(index));

                index = cursor.getColumnIndex("Define3");
                if (index != -1) item.setDefine3(cursor.getString(index));

                index = cursor.getColumnIndex("Define4");
                if (index != -1) item.setDefine4(cursor.getString(index));

                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns one page of up to 200 headers created within the given days, newest first. pager is
     * zero-based: pager 0 skips nothing and pager 3 skips 600 rows. A null or empty
     * salesTypeChecked, or a null vendor, drops that filter. startDate and endDate must be
     * non-null, since concat is called on them.
     */
    public List<POS_PurchaseH> report(int pager, String startDate, String endDate, Set<SalesType> salesTypeChecked, POS_Vendor vendor) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append(" H.CreatedTime BETWEEN ? AND ? ");
        // Widening each day string to its first and last second makes BETWEEN cover both whole
        // days: a day D becomes 'D 00:00:00' to 'D 23:59:59', compared with CreatedTime.
        args.add(startDate.concat(" 00:00:00"));
        args.add(endDate.concat(" 23:59:59"));
        // Writes one placeholder per checked type. With two types the loop writes '?,?,' and adds
        // both names; the trailing comma is then deleted and ')' closes the list, giving 'IN(
        // ?,?)'.
        if (salesTypeChecked != null && salesTypeChecked.size() > 0) {
            where.append(" AND PurchaseType IN( ");
            for (SalesType salesType : salesTypeChecked) {
                where.append("?,");
                args.add(salesType.name());
            }
            where.delete(where.length() - 1, where.length());
            where.append(")");
        }
        if (vendor != null) {
            where.append(" AND VendorId=? ");
            args.add(vendor.getId());
        }
        final String sql = "SELECT\n" +
                "\t*\n" +
                "FROM\n" +
                "\tPOS_PurchaseH H\n" +
                "WHERE\n" +
                where.toString() +
                "ORDER BY\n" +
                "\tCreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // LIMIT and OFFSET are the last two placeholders, so they are added after every WHERE
        // argument. The page size here must equal the multiplier below, or pages overlap or skip
        // rows.
        args.add("200");
        args.add("" + (pager * 200));
        return cursorToList(rawQuery(sql, args.toArray(new String[args.size()])));
    }


}
