/*
 * Reads promotion item rows from the local SQLite database and keeps three static in-memory caches
 * of items whose promotion header is active (Status 1), not deleted, of type S, C, F or D and
 * dated to include today. cursorToList turns a cursor into POS_PromItem objects. initValid,
 * initSKUValid and initDValid run the same join query: the first fills mValid keyed by ItemId, the
 * second mSkuValid keyed by row Id, and the third mDValid keyed by row Id and ordered by header
 * FullAmount, largest first. The getValid* lookups read those caches: getValidPromId and
 * getValidSkuPromId build theirs on first use, getValidDPromId rebuilds its cache on every call,
 * and getValid only reads mValid if something has already built it.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.baselibrary.util.DateUtil;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class POS_PromItemRead extends BaseRead<POS_PromItem> {

    @Override
    public String tableName() {
        return POS_PromItem.class.getSimpleName();
    }

    @Override
    public List<POS_PromItem> cursorToList(Cursor cursor, Listener<POS_PromItem> listener) {
        List<POS_PromItem> records = null;

        try {
            records = new ArrayList<POS_PromItem>();

            // Columns are looked up by name on each row. A column absent from the result set
            // (index -1) leaves that field at its default, so a query selecting only some columns
            // still maps.
            while (cursor.moveToNext()) {
                POS_PromItem me = new POS_PromItem();

                int i = cursor.getColumnIndex("Id");
                if (i != -1) me.setId(cursor.getString(i));

                i = cursor.getColumnIndex("StoreId");
                if (i != -1) me.setStoreId(cursor.getString(i));

                i = cursor.getColumnIndex("PromId");
                if (i != -1) me.setPromId(cursor.getString(i));

                i = cursor.getColumnIndex("PromCode");
                if (i != -1) me.setPromCode(cursor.getString(i));

                i = cursor.getColumnIndex("ItemType");
                if (i != -1) {
                    try {
                        // ReductItemType.valueOf throws IllegalArgumentException for text that
                        // names no constant, and continue then skips the whole row before its
                        // remaining columns are read. A NULL value throws NullPointerException
                        // instead, which falls to the outer catch.
                        me.setItemType(ReductItemType.valueOf(cursor.getString(i)));
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                }

                i = cursor.getColumnIndex("ItemId");
                if (i != -1) me.setItemId(cursor.getString(i));

                i = cursor.getColumnIndex("ItemCode");
                if (i != -1) me.setItemCode(cursor.getString(i));

                i = cursor.getColumnIndex("ItemValue");
                if (i != -1) me.setItemValue(cursor.getDouble(i));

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

                i = cursor.getColumnIndex("GroupId");
                if (i != -1) me.setGroupId(cursor.getString(i));

                i = cursor.getColumnIndex("GroupName");
                if (i != -1) me.setGroupName(cursor.getString(i));

                i = cursor.getColumnIndex("Define1");
                if (i != -1) me.setDefine1(cursor.getString(i));

                i = cursor.getColumnIndex("Define2");
                if (i != -1) me.setDefine2(cursor.getString(i));

                i = cursor.getColumnIndex("Define3");
                if (i != -1) me.setDefine3(cursor.getString(i));

                i = cursor.getColumnIndex("Define4");
                if (i != -1) me.setDefine4(cursor.getString(i));

                i = cursor.getColumnIndex("ShardingDB");
                if (i != -1) me.setShardingDB(cursor.getInt(i));

                i = cursor.getColumnIndex("IsPurchase");
                if (i != -1) me.setIsPurchase(cursor.getInt(i));

                i = cursor.getColumnIndex("GiftMinPrice");
                if (i != -1) me.setGiftMinPrice(cursor.getInt(i));

                i = cursor.getColumnIndex("OtherAmtQty");
                if (i != -1) me.setOtherAmtQty(cursor.getInt(i));


                i = cursor.getColumnIndex("limitCustQty");
                if (i != -1) me.setLimitCustQty(cursor.getString(i));

                i = cursor.getColumnIndex("limitTtlQty");
                if (i != -1) me.setLimitTtlQty(cursor.getString(i));

                records.add(me);
            }
        } catch (Exception e) {
            // Any other exception ends the loop; the rows added so far are still returned, and the
            // cursor is closed in finally.
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();
        }

        return records;
    }

    public List<POS_PromItem> getPromId(String promId) {
        // Returns every row of the promotion with no IsDelete, status or date filter, unlike the
        // cached lookups below.
        String sql = "SELECT * FROM \"POS_PromItem\" WHERE PromId=?;";
        return cursorToList(rawQuery(sql, new String[]{promId}));
    }

    /**
     * Static, so one cache is shared by all instances. Keyed by ItemId, so when an item is in
     * several active promotions only the last row put survives. The query sorts by PromType, then
     * ItemValue descending: an item with a C row of value 10 and an S row of value 5 keeps the S
     * row, and within one type the lowest ItemValue wins.
     */
    private static HashMap<String, POS_PromItem> mValid = null;
    public synchronized ArrayList<POS_PromItem> getValidPromId(String promId) {
        // Built on first use only; later calls reuse it until initValid runs again, so rows
        // changed in the database since then are not seen.
        if (mValid == null) {
            initValid(true);
        }

        ArrayList<POS_PromItem> ret = new ArrayList<POS_PromItem>();
        // This is a linear scan of the whole cache, and results come in HashMap iteration order,
        // not the query's sort order.
        Iterator iterator = mValid.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            POS_PromItem item = (POS_PromItem) entry.getValue();
            if (item.getPromId().equals(promId)) {
                ret.add(item);
            }
        }

        return ret;
    }
    /**
     * Holds the same active rows as mValid but is keyed by row Id, so an item in several
     * promotions keeps one entry per row.
     */
    private static HashMap<String, POS_PromItem> mSkuValid = null;
    public synchronized ArrayList<POS_PromItem> getValidSkuPromId(String promId) {
        if (mSkuValid == null) {
            initSKUValid(true);
        }

        ArrayList<POS_PromItem> ret = new ArrayList<POS_PromItem>();
        Iterator iterator = mSkuValid.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            POS_PromItem item = (POS_PromItem) entry.getValue();
            if (item.getPromId().equals(promId)) {
                ret.add(item);
            }
        }

        return ret;
    }

    /**
     * Keyed by row Id and backed by a LinkedHashMap, so iteration follows the FullAmount order set
     * in initDValid.
     */
    private static HashMap<String, POS_PromItem> mDValid = null;
    public synchronized ArrayList<POS_PromItem> getValidDPromId(String promId) {
        // Unlike the two lookups above, this reloads its cache from the database on every call.
        initDValid(true);

        ArrayList<POS_PromItem> ret = new ArrayList<POS_PromItem>();
        // Matching items come back largest header FullAmount first.
        Iterator iterator = mDValid.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            POS_PromItem item = (POS_PromItem) entry.getValue();
            if (item.getPromId().equals(promId)) {
                ret.add(item);
            }
        }

        return ret;
    }



    /**
     * Looks only in an already built mValid and never loads it. Before any initValid or
     * getValidPromId call, it returns null for every id.
     */
    public synchronized POS_PromItem getValid(String itemId) {
        if (mValid != null) {
            POS_PromItem promItem = mValid.get(itemId);
            if (promItem == null) {
                return null;
            }

            POS_PromH promH = promItem.getPOS_PromH();
            if (promH == null) {
                // An entry without a header is dropped from the cache, so later lookups of that id
                // return null at once.
                mValid.remove(itemId);
                return null;
            }

            // 检查促销是否生效
            Date now = new Date();
            // The query filtered only by calendar date. Here the header's start and end times are
            // checked against the current moment; a false result returns null but leaves the entry
            // cached.
            boolean validTime = DateUtil.isInTime(promH.getPromStartTime(), promH.getPromEndTime(), now);
            if (!validTime) {
                return null;
            }

            return promItem;
        }

        return null;
    }
    public void initValid() {
        initValid(true);
    }
    public synchronized void initValid(boolean refresh) {
        // With refresh true, an empty map replaces the old one before querying. With false, an
        // existing map is kept and the method returns, so loading happens only when none exists
        // yet.
        if (refresh) {
            mValid = new HashMap<String, POS_PromItem>();
        } else {
            if (mValid != null) {
                return;
            }
        }

        // 只取出已生效的商品促销
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd");
        // Today's date as yyyy-MM-dd is bound to both placeholders. SQLite's Date() gives the same
        // format, so text comparison works as date comparison, and a promotion counts on both its
        // start and end day.
        String sql = "SELECT A.*  FROM POS_PromItem A INNER JOIN POS_PromH B ON A.PromId=B.ID\n" +
                "WHERE A.IsDelete=0 AND B.Status=1 AND PromType IN ('S', 'C', 'F', 'D')\n" +
                "AND (Date(B.PromStartDate)<=? AND ?<=Date(B.PromEndDate)) ORDER BY B.PromType,A.ItemValue DESC;";
        List<POS_PromItem> promItems = cursorToList(rawQuery(sql, new String[]{now, now}));
        for (POS_PromItem promItem : promItems) {
            if (promItem.getPOS_PromH() == null) {
                continue;
            }

            try {
                mValid.put(promItem.getItemId(), promItem);
            } catch (Exception e) {
                // If a put throws, the error is logged and loading stops, leaving only the entries
                // put so far.
                Logger.e(e, "促销POS_PromItemRead.mValid");
                break;
            }
        }
    }
    public synchronized void initSKUValid(boolean refresh) {
        if (refresh) {
            mSkuValid = new HashMap<String, POS_PromItem>();
        } else {
            if (mSkuValid != null) {
                return;
            }
        }

        // 只取出已生效的商品促销
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd");
        // Same query and filters as initValid; only the map key differs.
        String sql = "SELECT A.*  FROM POS_PromItem A INNER JOIN POS_PromH B ON A.PromId=B.ID\n" +
                "WHERE A.IsDelete=0 AND B.Status=1 AND PromType IN ('S', 'C', 'F', 'D')\n" +
                "AND (Date(B.PromStartDate)<=? AND ?<=Date(B.PromEndDate)) ORDER BY B.PromType,A.ItemValue DESC;";
        List<POS_PromItem> promItems = cursorToList(rawQuery(sql, new String[]{now, now}));
        for (POS_PromItem promItem : promItems) {
            if (promItem.getPOS_PromH() == null) {
                continue;
            }

            try {
                // Keyed by row Id rather than ItemId, so rows for the same item do not overwrite
                // each other.
                mSkuValid.put(promItem.getId(), promItem);
            } catch (Exception e) {
                Logger.e(e, "促销POS_PromItemRead.mValid");
                break;
            }
        }
    }

    public synchronized void initDValid(boolean refresh) {
        if (refresh) {
            // LinkedHashMap keeps the order of the puts, which is the sorted order produced below.
            mDValid = new LinkedHashMap<String, POS_PromItem>();
        } else {
            if (mDValid != null) {
                return;
            }
        }

        // 只取出已生效的商品促销
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd");
        String sql = "SELECT A.*  FROM POS_PromItem A INNER JOIN POS_PromH B ON A.PromId=B.ID\n" +
                "WHERE A.IsDelete=0 AND B.Status=1 AND PromType IN ('S', 'C', 'F', 'D')\n" +
                "AND (Date(B.PromStartDate)<=? AND ?<=Date(B.PromEndDate)) ORDER BY B.PromType,A.ItemValue DESC;";
        List<POS_PromItem> promItems = cursorToList(rawQuery(sql, new String[]{now, now}));
        // Sorts by header FullAmount, largest first. For amounts 100 and 50, compare returns
        // 50.compareTo(100) = -1, so 100 goes ahead. Collections.sort is stable, so equal amounts
        // keep the SQL order by PromType and ItemValue.
        Collections.sort(promItems, new Comparator<POS_PromItem>() {
            @Override
            public int compare(POS_PromItem promItem, POS_PromItem t1) {
                BigDecimal fullA = new BigDecimal(promItem.getPOS_PromH().getFullAmount());
                BigDecimal fullB = new BigDecimal(t1.getPOS_PromH().getFullAmount());
                return fullB.compareTo(fullA);
            }
        });
        for (POS_PromItem promItem : promItems) {
            if (promItem.getPOS_PromH() == null) {
                continue;
            }

            try {
                mDValid.put(promItem.getId(), promItem);
            } catch (Exception e) {
                Logger.e(e, "促销POS_PromItemRead.mValid");
                break;
            }
        }
    }
}
