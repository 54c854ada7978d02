/*
 * Turns rows of the pos_stkoutindetail table into POS_STKOutInDetail beans. Both query methods
 * join each detail row to its header row in pos_stkoutinh and its item row in pos_item. They run
 * the SQL through the inherited rawQuery and pass the cursor, together with a listener, to
 * cursorToList. cursorToList sets the bean's own columns first, then calls the listener while the
 * cursor is still on the same row. The listener reads the joined columns and attaches a
 * POS_STKOutInH and a POS_Item to the bean. cursorToList closes the cursor it is given, so callers
 * must not touch it afterwards.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;

public class POS_STKOutInDetailRead extends BaseRead<POS_STKOutInDetail> {
    @Override
    public List<POS_STKOutInDetail> cursorToList(Cursor cursor, Listener<POS_STKOutInDetail> listener) {
        // Stays null only if creating the ArrayList fails; otherwise the caller gets a list, which
        // may be empty.
        List<POS_STKOutInDetail> list = null;
        int idIndex = -1;
        int stkIdIndex = -1;
        int storeIdIndex = -1;
        int itemIdIndex = -1;
        int itemCodeIndex = -1;
        int boxQtyIndex = -1;
        int qtyIndex = -1;
        int priceIndex = -1;
        int ttlAmtIndex = -1;
        int scDateIndex = -1;
        int remarkIndex = -1;
        int isDeleteIndex = -1;
        int isUploadIndex = -1;
        int createTimeIndex = -1;
        int createByIndex = -1;
        int lastTimeIndex = -1;
        int lastByIndex = -1;
        int define1Index = -1;
        int define2Index = -1;
        int orgPurchsePriceIndex = -1;
        try {
            list = new ArrayList<>();
            POS_STKOutInDetail bean;
            while (cursor.moveToNext()) {
                bean = new POS_STKOutInDetail();
                // Each column index is looked up again for every row. A column missing from the
                // result set gives -1 and leaves that field at the bean's default, so result sets
                // that lack some of these columns still map.
                if ((idIndex = cursor.getColumnIndex("Id")) != -1) {
                    bean.setId(cursor.getString(idIndex));
                }
                if ((stkIdIndex = cursor.getColumnIndex("STKOutInId")) != -1) {
                    bean.setSTKOutInId(cursor.getString(stkIdIndex));
                }
                if ((storeIdIndex = cursor.getColumnIndex("StoreId")) != -1) {
                    bean.setStoreId(cursor.getString(storeIdIndex));
                }
                if ((itemIdIndex = cursor.getColumnIndex("ItemId")) != -1) {
                    bean.setItemId(cursor.getString(itemIdIndex));
                }
                if ((itemCodeIndex = cursor.getColumnIndex("ItemCode")) != -1) {
                    bean.setItemCode(cursor.getString(itemCodeIndex));
                }
                if ((boxQtyIndex = cursor.getColumnIndex("BoxQty")) != -1) {
                    bean.setBoxQty(cursor.getDouble(boxQtyIndex));
                }
                if ((qtyIndex = cursor.getColumnIndex("Qty")) != -1) {
                    bean.setQty(cursor.getDouble(qtyIndex));
                }
                if ((priceIndex = cursor.getColumnIndex("Price")) != -1) {
                    bean.setPrice(cursor.getDouble(priceIndex));
                }
                if ((ttlAmtIndex = cursor.getColumnIndex("TTLAmt")) != -1) {
                    bean.setTTLAmt(cursor.getDouble(ttlAmtIndex));
                }
                if ((scDateIndex = cursor.getColumnIndex("SCDate")) != -1) {
                    bean.setSCDate(cursor.getString(scDateIndex));
                }
                if ((remarkIndex = cursor.getColumnIndex("Remark")) != -1) {
                    bean.setRemark(cursor.getString(remarkIndex));
                }
                if ((isDeleteIndex = cursor.getColumnIndex("IsDelete")) != -1) {
                    bean.setIsDelete(cursor.getInt(isDeleteIndex));
                }
                if ((isUploadIndex = cursor.getColumnIndex("IsUpload")) != -1) {
                    bean.setIsUpload(cursor.getInt(isUploadIndex));
                }
                if ((createTimeIndex = cursor.getColumnIndex("CreatedTime")) != -1) {
                    bean.setCreatedTime(cursor.getString(createTimeIndex));
                }
                if ((createByIndex = cursor.getColumnIndex("CreatedBy")) != -1) {
                    bean.setCreatedBy(cursor.getString(createByIndex));
                }
                if ((lastTimeIndex = cursor.getColumnIndex("LastUpdateTime")) != -1) {
                    bean.setLastUpdateTime(cursor.getString(lastTimeIndex));
                }
                if ((lastByIndex = cursor.getColumnIndex("LastUpdateBy")) != -1) {
                    bean.setLastUpdateBy(cursor.getString(lastByIndex));
                }
                if ((define1Index = cursor.getColumnIndex("Define1")) != -1) {
                    bean.setDefine1(cursor.getString(define1Index));
                }
                if ((define2Index = cursor.getColumnIndex("Define2")) != -1) {
                    bean.setDefine2(cursor.getString(define2Index));
                }
                if ((orgPurchsePriceIndex = cursor.getColumnIndex("orgPurchsePrice")) != -1) {
                    bean.setOrgPurchsePrice(cursor.getDouble(orgPurchsePriceIndex));
                }
                // The listener runs after this row's own columns are set and before the bean is
                // added, while the cursor still points at that row. This lets it read joined
                // columns and attach nested beans.
                if (listener != null) {
                    listener.on(cursor, bean);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The return sits in finally, after the cursor is closed, so the list comes back
            // whether reading finished or stopped early.
            return list;
        }
    }

    @Override
    public String tableName() {
        // The bean's simple class name serves as the table name. The SQL below spells it
        // pos_stkoutindetail, which SQLite matches regardless of case.
        return POS_STKOutInDetail.class.getSimpleName();
    }

    /**
     * 出入库查询
     */
    public List<POS_STKOutInDetail> report(int page, String beginData, String endData, SalesType type, String searchStr) {
        // Values are collected in the order their ? placeholders appear: two date bounds, the type
        // name, the three optional search values, then LIMIT and OFFSET. A new condition must add
        // its values at the matching point.
        List<String> param = new ArrayList<>();
        StringBuilder builderH = new StringBuilder();
        builderH.append(" d.CreatedTime BETWEEN ? AND ? ");
        // Whole days are covered. A begin date B becomes 'B 00:00:00' and an end date E becomes 'E
        // 23:59:59', both bound as strings against d.CreatedTime.
        param.add(beginData.concat(" 00:00:00"));
        param.add(endData.concat(" 23:59:59"));
        builderH.append(" AND h.OutInType = ?");
        // The type is compared by its enum constant name, the same text the listener later turns
        // back into a SalesType with valueOf.
        param.add(type.name());
        if (!TextUtils.isEmpty(searchStr)) {
            // ItemCode and PYCode must equal the search text ignoring case, while ItemName only
            // has to contain it. The same text fills all three placeholders, with the middle one
            // wrapped in % wildcards.
            builderH.append(" AND (i.ItemCode=? COLLATE NOCASE Or i.ItemName LIKE ? Or i.PYCode=? COLLATE NOCASE)");
            param.add(searchStr);
            param.add("%".concat(searchStr).concat("%"));
            param.add(searchStr);
        }

        // The WHERE always compares h.OutInType, so detail rows whose header is missing never
        // reach this result despite the LEFT JOIN. Rows without an item row are dropped only when
        // a search text is given.
        String sql = "SELECT\n" +
                "\td.*, h.OutInCode,\n" +
                "\th.OutInType,\n" +
                "\ti.ItemName,\n" +
                "\ti.UnitId,\n" +
                "\ti.ItemType\n" +
                "FROM\n" +
                "\t`pos_stkoutindetail` d\n" +
                "LEFT JOIN pos_stkoutinh h ON h.id = d.STKOutInId\n" +
                "LEFT JOIN pos_item i ON i.id = d.ItemId\n" +
                "WHERE\n" +
                builderH.toString() +
                " ORDER BY\n" +
                "\td.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // Pages hold 200 rows and count from 0. Page 0 reads the first 200 rows, and page 3 gives
        // OFFSET 600.
        param.add("200");
        param.add((page * 200) + "");
        Cursor cursor = rawQuery(sql, param.toArray(new String[param.size()]));
        return cursorToList(cursor, new Listener<POS_STKOutInDetail>() {
            @Override
            public void on(Cursor cursor, POS_STKOutInDetail data) {
                // The header bean gets only OutInCode, OutInType and the detail's STKOutInId; its
                // other fields stay at their defaults.
                POS_STKOutInH h = new POS_STKOutInH();
                int index = cursor.getColumnIndex("OutInCode");
                if (index != -1) {
                    h.setOutInCode(cursor.getString(index));
                }
                index = cursor.getColumnIndex("OutInType");
                if (index != -1) {
                    // valueOf needs an exact constant name. In this query the WHERE forces
                    // OutInType to equal type.name(), so the value read back is that name.
                    h.setOutInType(SalesType.valueOf(cursor.getString(index)));
                }
                h.setId(data.getSTKOutInId());
                data.setPOS_STKOutInH(h);

                POS_Item item = new POS_Item();
                // Id and ItemCode come from the detail row itself, not from pos_item, so they are
                // filled even when no item row joined.
                item.setId(data.getItemId());
                item.setItemCode(data.getItemCode());

                index = cursor.getColumnIndex("ItemName");
                if (index != -1) {
                    item.setItemName(cursor.getString(index));
                }
                index = cursor.getColumnIndex("UnitId");
                if (index != -1) {
                    item.setUnitId(cursor.getString(index));
                }
                data.setPosItem(item);

            }
        });
    }


    public List<POS_STKOutInDetail> outInId(String id, String stkId) {
        // The first argument is matched against d.CreatedTime and the second against d.STKOutInId.
        // There is no ORDER BY or LIMIT, so every matching detail row is returned in whatever
        // order SQLite yields.
        List<String> param = new ArrayList<>();
        param.add(id);
        param.add(stkId);
        String sql = "SELECT\n" +
                "\td.*, h.OutInCode,\n" +
                "\th.OutInType,\n" +
                "\ti.ItemName,\n" +
                "\ti.UnitId,\n" +
                "\ti.PurchasePrice,\n" +
                "\ti.ItemType\n" +
                "FROM\n" +
                "\t`pos_stkoutindetail` d\n" +
                "LEFT JOIN pos_stkoutinh h ON h.id = d.STKOutInId\n" +
                "LEFT JOIN pos_item i ON i.id = d.ItemId\n" +
                "WHERE\n" +
                " d.CreatedTime=? " +
                " AND d.STKOutInId = ?";
        Cursor cursor = rawQuery(sql, param.toArray(new String[param.size()]));
        return cursorToList(cursor, new Listener<POS_STKOutInDetail>() {
            @Override
            public void on(Cursor cursor, POS_STKOutInDetail data) {
                // Builds the same header and item beans as report, and also copies
                // pos_item.PurchasePrice onto the item.
                POS_STKOutInH h = new POS_STKOutInH();
                int index = cursor.getColumnIndex("OutInCode");
                if (index != -1) {
                    h.setOutInCode(cursor.getString(index));
                }
                index = cursor.getColumnIndex("OutInType");
                if (index != -1) {
                    h.setOutInType(SalesType.valueOf(cursor.getString(index)));
                }
                h.setId(data.getSTKOutInId());
                data.setPOS_STKOutInH(h);

                POS_Item item = new POS_Item();
                item.setId(data.getItemId());
                item.setItemCode(data.getItemCode());

                index = cursor.getColumnIndex("ItemName");
                if (index != -1) {
                    item.setItemName(cursor.getString(index));
                }
                index = cursor.getColumnIndex("UnitId");
                if (index != -1) {
                    item.setUnitId(cursor.getString(index));
                }
                // Only this query selects PurchasePrice, so only items returned by outInId carry
                // it.
                index = cursor.getColumnIndex("PurchasePrice");
                if (index != -1) {
                    item.setPurchasePrice(cursor.getDouble(index));
                }
                data.setPosItem(item);
            }
        });

    }


}
