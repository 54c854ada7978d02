/*
 * Reads points-exchange rules from pos_custexrule. cursorToList maps each row to a POS_CustExRule
 * and closes the cursor. The query methods select only rows with isDelete=0 and pass the cursor on
 * to BaseRead's cursorToList(cursor) or getItem(cursor). Results from the list queries come back
 * sorted by point value, lowest first.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分换领规则
 */
public class POS_CustExRuleRead extends BaseRead<POS_CustExRule> {

    /**
     * Unlike the detail readers, PointValue is read as an int here, so a fractional stored value
     * loses its fraction. The listener parameter is never called.
     */
    @Override
    public List<POS_CustExRule> cursorToList(Cursor cursor, BaseRead.Listener<POS_CustExRule> listener) {
        List<POS_CustExRule> list = null;
        try {
            list = new ArrayList<POS_CustExRule>();
            while (cursor.moveToNext()) {
                POS_CustExRule bean = new POS_CustExRule();

                int indexId = cursor.getColumnIndex("Id");
                if (indexId != -1) {
                    bean.setId(cursor.getString(indexId));
                }
                int indexStoreId = cursor.getColumnIndex("StoreId");
                if (indexStoreId != -1) {
                    bean.setStoreId(cursor.getString(indexStoreId));
                }
                int indexPointValue = cursor.getColumnIndex("PointValue");
                if (indexPointValue != -1) {
                    bean.setPointValue(cursor.getInt(indexPointValue));
                }
                int indexRemark = cursor.getColumnIndex("Remark");
                if (indexRemark != -1) {
                    bean.setRemark(cursor.getString(indexRemark));
                }
                int indexIsUpload = cursor.getColumnIndex("IsUpload");
                if (indexIsUpload != -1) {
                    bean.setIsUpload(cursor.getInt(indexIsUpload));
                }
                int indexIsDelete = cursor.getColumnIndex("IsDelete");
                if (indexIsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(indexIsDelete));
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
                int indexDefine1 = cursor.getColumnIndex("Define1");
                if (indexDefine1 != -1) {
                    bean.setDefine1(cursor.getString(indexDefine1));
                }
                int indexDefine2 = cursor.getColumnIndex("Define2");
                if (indexDefine2 != -1) {
                    bean.setDefine2(cursor.getString(indexDefine2));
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
     * Soft-deleted rules are left out, and the table name comes from BaseRead's tableName().
     */
    @Override
    public List<POS_CustExRule> getAll() {
        Cursor cursor = rawQuery("SELECT * FROM " + tableName() + " WHERE isDelete=0 ORDER BY pointvalue", new String[0]);
        return cursorToList(cursor);
    }

    /**
     * Matches the point value as text. With SQLite, "5" matches 5, 50 and 150 because LIKE
     * compares the number's text form. get(String) runs the same query with the same binding.
     */
    public List<POS_CustExRule> search(String search) {
        String sql = "SELECT * FROM pos_custexrule WHERE  isDelete=0 AND pointvalue like ? ORDER BY pointvalue";
        // Java string concatenation turns a null search into "%null%", which no numeric point
        // value matches.
        Cursor cursor = rawQuery(sql, new String[]{"%" + search + "%"});
        return cursorToList(cursor);
    }

    public List<POS_CustExRule> get(String search) {
        String sql = "SELECT * FROM pos_custexrule WHERE  isDelete=0 AND pointvalue like ? ORDER BY pointvalue";
        Cursor cursor = rawQuery(sql, new String[]{"%" + search + "%"});
        return cursorToList(cursor);
    }

    /**
     * The argument is compared with pointvalue, not with the Id column. It returns the first
     * non-deleted rule with exactly that point value.
     */
    public POS_CustExRule getItem(String id) {
        Cursor cursor = rawQuery("SELECT * FROM pos_custexrule WHERE  isDelete=0 AND pointvalue=?", new String[]{id});
        return getItem(cursor);
    }
}
