/*
 * Maps rows of the POS_STKTake table into POS_STKTake beans and pages through them by creation
 * time and an optional STKNo search. report assembles the WHERE clause and its parameters
 * together, runs the SQL through the inherited rawQuery, and hands the cursor to the inherited
 * one-argument cursorToList. The protected mapping method here copies each column the result set
 * contains, closes the cursor, and returns the beans read before any failure.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;

import java.util.ArrayList;
import java.util.List;

public class POS_STKTakeRead extends BaseRead<POS_STKTake> {
    @Override
    protected List<POS_STKTake> cursorToList(Cursor cursor, Listener<POS_STKTake> listener) {
        List<POS_STKTake> list = null;
        int idIndex = -1;
        int storeIdIndex = -1;
        int STKNoIndex = -1;
        int STKDateIndex = -1;
        int StoreCodeIndex = -1;
        int handlerByIndex = -1;
        int STKRemarkIndex = -1;
        int STKStatusIndex = -1;
        int STKTypeIndex = -1;
        int isDeleteIndex = -1;
        int isUploadIndex = -1;
        int createTimeIndex = -1;
        int createByIndex = -1;
        int lastTimeIndex = -1;
        int lastByIndex = -1;
        int aprrovedTimeIndex = -1;
        int aprrovedByIndex = -1;
        int define1Index = -1;
        int define2Index = -1;
        int createByNameIndex = -1;
        int aprrovedByNameIndex = -1;
        try {
            list = new ArrayList<>();
            POS_STKTake bean;
            // Indexes are fetched for each row; a missing column gives -1 and leaves that field at
            // the bean's default.
            while (cursor.moveToNext()) {
                bean = new POS_STKTake();
                if ((idIndex = cursor.getColumnIndex("Id")) != -1) {
                    bean.setId(cursor.getString(idIndex));
                }
                if ((storeIdIndex = cursor.getColumnIndex("StoreId")) != -1) {
                    bean.setStoreId(cursor.getString(storeIdIndex));
                }
                if ((STKNoIndex = cursor.getColumnIndex("STKNo")) != -1) {
                    bean.setSTKNo(cursor.getString(STKNoIndex));
                }
                if ((STKDateIndex = cursor.getColumnIndex("STKDate")) != -1) {
                    bean.setSTKDate(cursor.getString(STKDateIndex));
                }
                if ((StoreCodeIndex = cursor.getColumnIndex("StoreCode")) != -1) {
                    bean.setStoreCode(cursor.getString(StoreCodeIndex));
                }
                if ((handlerByIndex = cursor.getColumnIndex("handlerBy")) != -1) {
                    bean.sethandlerBy(cursor.getString(handlerByIndex));
                }
                if ((STKRemarkIndex = cursor.getColumnIndex("STKRemark")) != -1) {
                    bean.setSTKRemark(cursor.getString(STKRemarkIndex));
                }
                if ((STKStatusIndex = cursor.getColumnIndex("STKStatus")) != -1) {
                    bean.setSTKStatus(cursor.getInt(STKStatusIndex));
                }
                if ((STKTypeIndex = cursor.getColumnIndex("STKType")) != -1) {
                    bean.setSTKType(cursor.getString(STKTypeIndex));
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
                if ((define1Index = cursor.getColumnIndex("Define1")) != -1) {
                    bean.setDefine1(cursor.getString(define1Index));
                }
                if ((define2Index = cursor.getColumnIndex("Define2")) != -1) {
                    bean.setDefine2(cursor.getString(define2Index));
                }
                if ((createByNameIndex = cursor.getColumnIndex("CreatedByName")) != -1) {
                    bean.setCreatedByName(cursor.getString(createByNameIndex));
                }
                if ((aprrovedByNameIndex = cursor.getColumnIndex("AprrovedByName")) != -1) {
                    bean.setAprrovedByName(cursor.getString(aprrovedByNameIndex));
                }

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The return in finally runs after the cursor is closed, so callers get the list in
            // every case.
            return list;
        }
    }

    public List<POS_STKTake> report(int page, String beginDate, String endDate, String searchStr) {
        // Values are added in placeholder order: the two date bounds, the optional STKNo pattern,
        // then LIMIT and OFFSET.
        List<String> param = new ArrayList<>();
        StringBuilder builderH = new StringBuilder();

        builderH.append(" H.CreatedTime BETWEEN ? AND ? ");
        // Dates B and E widen to 'B 00:00:00' and 'E 23:59:59', covering both whole days of
        // CreatedTime.
        param.add(beginDate.concat(" 00:00:00"));
        param.add(endDate.concat(" 23:59:59"));

        // There is no type condition here, so every take created in the range qualifies. An empty
        // or null search text adds nothing.
        if (!TextUtils.isEmpty(searchStr)) {
            // STKNo only needs to contain the search text. Both possible clause endings end in a
            // space, so the join to ORDER BY below stays valid.
            builderH.append(" AND H.STKNo LIKE ? ");
            param.add("%".concat(searchStr).concat("%"));
        }

        String sql = "SELECT\n" +
                "\tH.*\n" +
                "FROM\n" +
                "\tPOS_STKTake H\n" +
                "WHERE\n" +
                builderH.toString() +
                "ORDER BY\n" +
                "\tH.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // Page size is 200, counting from page 0. Page 1 skips 200 rows and returns the next 200,
        // newest first by CreatedTime.
        param.add("200");
        param.add((page * 200 )+ "");
        Cursor cursor = rawQuery(sql, param.toArray(new String[param.size()]));
        return cursorToList(cursor);
    }

}
