/*
 * Reads rows of the stock detail table, optionally joined with pos_item, into POS_STKDetail
 * objects. cursorToList copies the detail columns by name and, once a row is filled, passes the
 * cursor and item to an optional Listener so a caller can read extra joined columns. Both queries
 * here use that hook to attach a POS_Item built from the joined item columns. stkId fetches the
 * lines matching one STKId and creation time; report pages through lines in a date range, with an
 * optional item search.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;

import java.util.ArrayList;
import java.util.List;

public class POS_STKDetailRead extends BaseRead<POS_STKDetail> {

    @Override
    protected List<POS_STKDetail> cursorToList(Cursor cursor, Listener<POS_STKDetail> listener) {
        List<POS_STKDetail> list = null;
        POS_STKDetail item = null;
        try {
            list = new ArrayList<>();
            int index = 0;
            while (cursor.moveToNext()) {
                item = new POS_STKDetail();
                index = cursor.getColumnIndex("Id");
                if (index != -1) {
                    item.setId(cursor.getString(index));
                }
                index = cursor.getColumnIndex("StoreId");
                if (index != -1) {
                    item.setStoreId(cursor.getString(index));
                }
                index = cursor.getColumnIndex("STKId");
                if (index != -1) {
                    item.setSTKId(cursor.getString(index));
                }
                index = cursor.getColumnIndex("STKCode");
                if (index != -1) {
                    item.setSTKCode(cursor.getString(index));
                }
                index = cursor.getColumnIndex("ItemId");
                if (index != -1) {
                    item.setItemId(cursor.getString(index));
                }
                index = cursor.getColumnIndex("ItemCode");
                if (index != -1) {
                    item.setItemCode(cursor.getString(index));
                }
                index = cursor.getColumnIndex("STKQty");
                if (index != -1) {
                    item.setSTKQty(cursor.getDouble(index));
                }
                index = cursor.getColumnIndex("ImageQty");
                if (index != -1) {
                    item.setImageQty(cursor.getDouble(index));
                }
                index = cursor.getColumnIndex("RetailPrice");
                if (index != -1) {
                    item.setRetailPrice(cursor.getDouble(index));
                }
                index = cursor.getColumnIndex("Remark");
                if (index != -1) {
                    item.setRemark(cursor.getString(index));
                }
                index = cursor.getColumnIndex("SortNo");
                if (index != -1) {
                    item.setSortNo(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("IsDelete");
                if (index != -1) {
                    item.setIsDelete(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("IsUpload");
                if (index != -1) {
                    item.setIsUpload(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("CreatedTime");
                if (index != -1) {
                    item.setCreatedTime(cursor.getString(index));
                }
                index = cursor.getColumnIndex("unitId");
                if (index != -1) {
                    item.setUnitId(cursor.getString(index));
                }
                index = cursor.getColumnIndex("unitName");
                if (index != -1) {
                    item.setUnitName(cursor.getString(index));
                }
                index = cursor.getColumnIndex("CreatedBy");
                if (index != -1) {
                    item.setCreatedBy(cursor.getString(index));
                }
                index = cursor.getColumnIndex("LastUpdateTime");
                if (index != -1) {
                    item.setLastUpdateTime(cursor.getString(index));
                }
                index = cursor.getColumnIndex("LastUpdateBy");
                if (index != -1) {
                    item.setLastUpdateBy(cursor.getString(index));
                }
                index = cursor.getColumnIndex("Define1");
                if (index != -1) {
                    item.setDefine1(cursor.getString(index));
                }
                index = cursor.getColumnIndex("Define2");
                if (index != -1) {
                    item.setDefine2(cursor.getString(index));
                }
                // The listener runs after every detail field is set, so it can use values such as
                // getItemId. It runs before the add, so its changes are in the listed item. It
                // must not move the cursor, because the while loop advances it.
                if (listener != null) {
                    listener.on(cursor, item);
                }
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
     * Returns every detail line whose STKId matches and whose CreatedTime equals createdTime
     * exactly, each with a POS_Item attached. The LEFT JOIN keeps lines whose ItemId has no
     * pos_item row. For those lines the attached item carries only the id and code copied from the
     * detail, and a null name.
     */
    public List<POS_STKDetail> stkId(String createdTime, String stkId) {
        ArrayList<String> args = new ArrayList<>();
        args.add(createdTime);
        args.add(stkId);
        final String sql = "SELECT\n" +
                "\td.*,\n" +
                "\ti.ItemName,\n" +
                "\ti.UnitId,\n" +
                "\ti.ItemType\n" +
                "FROM\n" +
                "\t`pos_stkdetail` d\n" +
                "LEFT JOIN pos_item i ON i.id = d.ItemId\n" +
                "WHERE\n" +
                " d.CreatedTime=? " +
                " AND d.STKId = ?";
        return cursorToList(rawQuery(sql, args.toArray(new String[args.size()])),
                new Listener<POS_STKDetail>() {
                    @Override
                    public void on(Cursor cursor, POS_STKDetail item) {
                        // Builds the item from the detail line's own ItemId and ItemCode, plus the
                        // joined ItemName and UnitId. The code shown is therefore the one stored
                        // on the line, not the one in pos_item.
                        POS_Item posItem = new POS_Item();
                        posItem.setId(item.getItemId());
                        posItem.setItemCode(item.getItemCode());
                        int index = cursor.getColumnIndex("ItemName");
                        if (index != -1) {
                            posItem.setItemName(cursor.getString(index));
                        }
                        index = cursor.getColumnIndex("UnitId");
                        if (index != -1) {
                            posItem.setUnitId(cursor.getString(index));
                        }
                        item.setPosItem(posItem);
                    }
                });
    }


    /**
     * Returns one page of up to 200 detail lines created within the given days, newest first, with
     * a POS_Item attached as in stkId. pager is zero-based, so pager 2 gives OFFSET 400. A null or
     * empty itemCode adds no filter, and startDate and endDate must be non-null.
     */
    public List<POS_STKDetail> report(int pager, String startDate, String endDate, String itemCode) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append(" d.CreatedTime BETWEEN ? AND ? ");
        args.add(startDate.concat(" 00:00:00"));
        args.add(endDate.concat(" 23:59:59"));

        if (!TextUtils.isEmpty(itemCode)) {
            where.append(" AND (i.ItemCode=? COLLATE NOCASE Or i.ItemName LIKE ? Or i.PYCode=? COLLATE NOCASE)");
            args.add(itemCode);
            args.add("%".concat(itemCode).concat("%"));
            args.add(itemCode);
        }

        final String sql = "SELECT\n" +
                "\td.*,\n" +
                "\ti.ItemName,\n" +
                "\ti.UnitId,\n" +
                "\ti.ItemType\n" +
                "FROM\n" +
                "\t`POS_STKDetail` d\n" +
                "LEFT JOIN pos_item i ON i.id = d.ItemId\n" +
                "WHERE\n" +
                where.toString() +
                " ORDER BY\n" +
                "\td.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // These two values bind to LIMIT and OFFSET. They must come after the WHERE arguments to
        // line up with their placeholders, and 200 must match the multiplier below.
        args.add("200");
        args.add("" + (pager * 200));
        return cursorToList(rawQuery(sql, args.toArray(new String[args.size()])),
                new Listener<POS_STKDetail>() {
                    @Override
                    public void on(Cursor cursor, POS_STKDetail item) {
                        POS_Item posItem = new POS_Item();
                        posItem.setId(item.getItemId());
                        posItem.setItemCode(item.getItemCode());
                        int index = cursor.getColumnIndex("ItemName");
                        if (index != -1) {
                            posItem.setItemName(cursor.getString(index));
                        }
                        index = cursor.getColumnIndex("UnitId");
                        if (index != -1) {
                            posItem.setUnitId(cursor.getString(index));
                        }
                        item.setPosItem(posItem);
                    }
                });
    }
}
