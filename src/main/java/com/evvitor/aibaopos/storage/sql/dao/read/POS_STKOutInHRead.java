/*
 * Turns rows of pos_stkoutinh into POS_STKOutInH beans and pages through them by creation time,
 * type and an optional code search. report builds the WHERE clause and its parameter list side by
 * side, runs the SQL through the inherited rawQuery, and hands the cursor to the inherited
 * one-argument cursorToList. The mapping method here copies each column the result set contains,
 * closes the cursor, and returns the beans read before any failure.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;

public class POS_STKOutInHRead extends BaseRead<POS_STKOutInH> {
    @Override
    public List<POS_STKOutInH> cursorToList(Cursor cursor, Listener<POS_STKOutInH> listener) {
        List<POS_STKOutInH> list = null;
        int idIndex = -1;
        int storeIdIndex = -1;
        int outInCodeIndex = -1;
        int outInTypeIndex = -1;
        int outInDateIndex = -1;
        int outInTTLAmtIndex = -1;
        int handlerByIndex = -1;
        int remarkIndex = -1;
        int statusIndex = -1;
        int isDeleteIndex = -1;
        int isUploadIndex = -1;
        int createTimeIndex = -1;
        int createByIndex = -1;
        int lastTimeIndex = -1;
        int lastByIndex = -1;
        int aprrovedTimeIndex = -1;
        int aprrovedByIndex = -1;
        int aprrovedByNameIndex = -1;
        int createByNameIndex = -1;
        int define1Index = -1;
        int define2Index = -1;
        int define3Index = -1;
        int define4Index = -1;
        try {
            list = new ArrayList<>();
            POS_STKOutInH bean;
            // Column indexes are fetched per row; an absent column gives -1 and leaves that field
            // at the bean's default.
            while (cursor.moveToNext()) {
                bean = new POS_STKOutInH();
                if ((idIndex = cursor.getColumnIndex("Id")) != -1) {
                    bean.setId(cursor.getString(idIndex));
                }
                if ((storeIdIndex = cursor.getColumnIndex("StoreId")) != -1) {
                    bean.setStoreId(cursor.getString(storeIdIndex));
                }
                if ((outInCodeIndex = cursor.getColumnIndex("OutInCode")) != -1) {
                    bean.setOutInCode(cursor.getString(outInCodeIndex));
                }
                if ((outInTypeIndex = cursor.getColumnIndex("OutInType")) != -1) {
                    // OutInType must hold an exact SalesType constant name. A NULL or other value
                    // leaves the bean's default type, and reading goes on with the next columns.
                    String outInType = cursor.getString(outInTypeIndex);
                    if (outInType != null) {
                        try {
                            bean.setOutInType(SalesType.valueOf(outInType));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if ((outInDateIndex = cursor.getColumnIndex("OutInDate")) != -1) {
                    bean.setOutInDate(cursor.getString(outInDateIndex));
                }
                if ((outInTTLAmtIndex = cursor.getColumnIndex("OutInTTLAmt")) != -1) {
                    bean.setOutInTTLAmt(cursor.getDouble(outInTTLAmtIndex));
                }
                if ((handlerByIndex = cursor.getColumnIndex("handlerBy")) != -1) {
                    bean.sethandlerBy(cursor.getString(handlerByIndex));
                }
                if ((remarkIndex = cursor.getColumnIndex("Remark")) != -1) {
                    bean.setRemark(cursor.getString(remarkIndex));
                }
                if ((statusIndex = cursor.getColumnIndex("Status")) != -1) {
                    bean.setStatus(cursor.getInt(statusIndex));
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
                if ((aprrovedTimeIndex = cursor.getColumnIndex("AprrovedTime")) != -1) {
                    bean.setAprrovedTime(cursor.getString(aprrovedTimeIndex));
                }
                if ((aprrovedByIndex = cursor.getColumnIndex("AprrovedBy")) != -1) {
                    bean.setAprrovedBy(cursor.getString(aprrovedByIndex));
                }
                if ((aprrovedByNameIndex = cursor.getColumnIndex("AprrovedByName")) != -1) {
                    bean.setAprrovedByName(cursor.getString(aprrovedByNameIndex));
                }
                if ((createByNameIndex = cursor.getColumnIndex("CreatedByName")) != -1) {
                    bean.setCreatedByName(cursor.getString(createByNameIndex));
                }
                if ((define1Index = cursor.getColumnIndex("Define1")) != -1) {
                    bean.setDefine1(cursor.getString(define1Index));
                }
                if ((define2Index = cursor.getColumnIndex("Define2")) != -1) {
                    bean.setDefine2(cursor.getString(define2Index));
                }
                if ((define3Index = cursor.getColumnIndex("Define3")) != -1) {
                    bean.setDefine3(cursor.getString(define3Index));
                }
                if ((define4Index = cursor.getColumnIndex("Define4")) != -1) {
                    bean.setDefine4(cursor.getString(define4Index));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The return in finally runs after the cursor is closed, so the list is handed back
            // whether reading finished or stopped early.
            return list;
        }
    }

    @Override
    public String tableName() {
        // The simple class name is the table name. report spells it pos_stkoutinh, which SQLite
        // matches regardless of case.
        return POS_STKOutInH.class.getSimpleName();
    }

    public List<POS_STKOutInH> report(int page, String beginData, String endData, SalesType type, String searchStr) {
        // Values line up with the placeholders in this order: two date bounds, the type name, the
        // optional code pattern, then LIMIT and OFFSET.
        List<String> param = new ArrayList<>();
        StringBuilder builderH = new StringBuilder();
        builderH.append(" H.CreatedTime BETWEEN ? AND ? ");
        // A begin date B and end date E become 'B 00:00:00' and 'E 23:59:59', so both whole days
        // fall inside the CreatedTime range.
        param.add(beginData.concat(" 00:00:00"));
        param.add(endData.concat(" 23:59:59"));
        builderH.append(" AND H.OutInType = ?");
        // Compared by enum constant name, the same form cursorToList parses back with valueOf.
        param.add(type.name());
        if (!TextUtils.isEmpty(searchStr)) {
            // The search text may sit anywhere in OutInCode: text X becomes the pattern %X%. An
            // empty or null text adds no condition.
            builderH.append(" AND H.OutInCode LIKE ? ");
            param.add("%".concat(searchStr).concat("%"));
        }


        // Without a search text the clause ends in ? and is joined straight to ORDER BY. This
        // still parses because ? is its own token, so any clause appended last must end in a
        // placeholder or a space.
        String sql = "SELECT\n" +
                "\tH.*\n" +
                "FROM\n" +
                "\tpos_stkoutinh H\n" +
                "WHERE\n" +
                builderH.toString() +
                "ORDER BY\n" +
                "\tH.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // Pages are 200 rows and count from 0. Page 2 gives OFFSET 400, which returns rows 400 to
        // 599 of the newest-first order.
        param.add("200");
        param.add((page * 200) + "");
        Cursor cursor = rawQuery(sql, param.toArray(new String[param.size()]));
        return cursorToList(cursor);
    }

}
