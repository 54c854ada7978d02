/*
 * Reads the details of points-exchange rules, usually joined with their parent row in
 * pos_custexrule. cursorToList maps the detail columns and then passes each bean, with the cursor
 * still on its row, to an optional listener. The join queries use that hook to copy the parent
 * rule's point value into Define2 as a string, so callers read the point value from Define2.
 * getItemRules takes another path: it selects aliased columns for the current store and builds
 * ItemRule objects through Read.getBean.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.C;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分换领规则
 */
public class POS_CustExRuleDetailRead extends BaseRead<POS_CustExRuleDetail> {
    /**
     * Maps one bean per row from the cursor's current position and closes the cursor in every
     * case. If an exception occurs, it returns the rows mapped so far, or an empty list if none
     * were mapped.
     */
    @Override
    public List<POS_CustExRuleDetail> cursorToList(Cursor cursor, BaseRead.Listener<POS_CustExRuleDetail> listener) {
        List<POS_CustExRuleDetail> list = null;
        try {
            list = new ArrayList<POS_CustExRuleDetail>();
            while (cursor.moveToNext()) {
                POS_CustExRuleDetail bean = new POS_CustExRuleDetail();

                int indexId = cursor.getColumnIndex("Id");
                if (indexId != -1) {
                    bean.setId(cursor.getString(indexId));
                }
                int indexStoreId = cursor.getColumnIndex("StoreId");
                if (indexStoreId != -1) {
                    bean.setStoreId(cursor.getString(indexStoreId));
                }
                int indexItemId = cursor.getColumnIndex("ItemId");
                if (indexItemId != -1) {
                    bean.setItemId(cursor.getString(indexItemId));
                }
                int indexRemark = cursor.getColumnIndex("Remark");
                if (indexRemark != -1) {
                    bean.setRemark(cursor.getString(indexRemark));
                }
                int indexIsDelete = cursor.getColumnIndex("IsDelete");
                if (indexIsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(indexIsDelete));
                }
                int indexIsUpload = cursor.getColumnIndex("IsUpload");
                if (indexIsUpload != -1) {
                    bean.setIsUpload(cursor.getInt(indexIsUpload));
                }
                int indexCreatedTime = cursor.getColumnIndex("CreatedTime");
                if (indexCreatedTime != -1) {
                    bean.setCreatedTime(cursor.getString(indexCreatedTime));
                }
                int indexCreatedBy = cursor.getColumnIndex("CreatedBy");
                if (indexCreatedBy != -1) {
                    bean.setCreatedBy(cursor.getString(indexCreatedBy));
                }
                int indexLastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (indexLastUpdateTime != -1) {
                    bean.setLastUpdateTime(cursor.getString(indexLastUpdateTime));
                }
                int indexLastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (indexLastUpdateBy != -1) {
                    bean.setLastUpdateBy(cursor.getString(indexLastUpdateBy));
                }
                int indexExRuleId = cursor.getColumnIndex("ExRuleId");
                if (indexExRuleId != -1) {
                    bean.setExRuleId(cursor.getString(indexExRuleId));
                }

                // The listener runs before the cursor advances, so it can read columns that are
                // not mapped above, such as the joined point value. Define2 is never set by the
                // standard mapping, so whatever the listener writes there stays.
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
        }
        return list;
    }

    /**
     * Returns the details of every rule whose point value is not equal to the argument. For
     * example, with 100 all rules worth 100 points are left out. Because of the LEFT JOIN, a rule
     * with no details still gives one row whose detail fields are null but whose Define2 holds the
     * point value.
     */
    public List<POS_CustExRuleDetail> excludePointValue(int pointvalue) {
        String sql = "SELECT A.pointvalue,B.* FROM pos_custexrule AS A LEFT JOIN pos_custexruledetail AS B ON A.id = B.ExRuleId WHERE A.pointvalue!=?;";
        Cursor cursor = rawQuery(sql, new String[]{pointvalue + ""});
        List<POS_CustExRuleDetail> list = cursorToList(cursor, new BaseRead.Listener<POS_CustExRuleDetail>() {
            @Override
            public void on(Cursor cursor, POS_CustExRuleDetail bean) {
                // The join selects A.pointvalue, so the result column is named pointvalue, and
                // this lookup reads that column.
                bean.setDefine2(cursor.getString(cursor.getColumnIndex("pointvalue")));
            }
        });
        return list;
    }

    /**
     * Builds one placeholder per item. For ids "a" and "b" the SQL ends "IN(?,?,'');", args
     * becomes "a,b,", the last comma is cut off, and splitting gives ["a","b"], matching the two
     * placeholders. An empty itemList leaves args empty, so substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public List<POS_CustExRuleDetail> get(List<POS_Item> itemList) {
        StringBuilder sql = new StringBuilder("SELECT A.PointValue,B.* FROM pos_custexrule AS A LEFT JOIN pos_custexruledetail AS B ON A.id = B.ExRuleId WHERE itemid IN(");
        String args = "";
        for (POS_Item bean : itemList) {
            // The ids travel through one comma-joined string and are split again. An id containing
            // a comma would therefore become more arguments than there are placeholders.
            args = args + bean.getId().concat(",");
            sql.append("?,");
        }
        // The trailing empty-string literal closes the list after the last "?,". It matches no
        // real item id.
        sql.append("''").append(");");
        Cursor cursor = rawQuery(sql.toString(), args.substring(0, args.length() - 1).split(","));
        List<POS_CustExRuleDetail> custExRuleDetails = cursorToList(cursor, new Listener<POS_CustExRuleDetail>() {
            @Override
            public void on(Cursor cursor, POS_CustExRuleDetail bean) {
                bean.setDefine2(cursor.getString(cursor.getColumnIndex("PointValue")));
            }
        });
        return custExRuleDetails;
    }

    /**
     * Returns the first joined row for the item, or null when none exists. The query has no ORDER
     * BY, so if several rules list the same item, which one comes first is up to SQLite.
     */
    public POS_CustExRuleDetail itemId(String itemId) {
        String sql = "SELECT A.PointValue,B.* FROM pos_custexrule AS A LEFT JOIN pos_custexruledetail AS B ON A.id = B.ExRuleId WHERE itemId=?";
        Cursor cursor = rawQuery(sql, new String[]{itemId});
        List<POS_CustExRuleDetail> list = cursorToList(cursor, new BaseRead.Listener<POS_CustExRuleDetail>() {
            @Override
            public void on(Cursor cursor, POS_CustExRuleDetail bean) {
                bean.setDefine2(cursor.getString(cursor.getColumnIndex("PointValue")));
            }
        });
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取积分商品
     */
    public ArrayList<ItemRule> getItemRules() {
        // The LEFT JOINs keep a detail row even when its rule or item row is missing, leaving
        // pointValue, itemName or itemCode null. The aliases fix the column names that
        // Read.getBean receives.
        String sql = "SELECT\n" +
                "\td.itemid AS itemId,\n" +
                "\ti.itemName AS itemName,\n" +
                "\tr.pointvalue AS pointValue,\n" +
                "\ti.itemCode AS itemCode,\n" +
                "\td.exruleid AS exRuleId\n" +
                "FROM\n" +
                "\tpos_custexruledetail d\n" +
                "\tLEFT JOIN pos_custexrule r ON d.exruleid = r.id\n" +
                "\tLEFT JOIN pos_item i ON d.itemid = i.id \n" +
                "WHERE\n" +
                "\td.storeid = ?";
        // C.StoreId is read each time this runs, so the filter uses whichever store id is set at
        // that moment.
        Cursor cursor = rawQuery(sql, new String[]{C.StoreId});
        return Read.getBean(cursor, ItemRule.class);
    }
}
