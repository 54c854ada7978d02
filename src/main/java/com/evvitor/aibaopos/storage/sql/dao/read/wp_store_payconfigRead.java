/*
 * Reads store payment configuration rows into wp_store_payconfig beans, with every column read as
 * a string. cursorToList maps each row column by column, skips columns missing from the result,
 * and closes the cursor it is given. getWxPayConfig and getAllPayConfig build parameterised
 * queries limited to status '1'. They then hand the cursor either to BaseRead's getItem or to the
 * one-argument cursorToList inherited from BaseRead.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

import java.util.ArrayList;
import java.util.List;

public class wp_store_payconfigRead extends BaseRead<wp_store_payconfig> {

    /**
     * The list exists before the loop, so a null cursor yields an empty list and a read that fails
     * part way yields the rows gathered until then.
     */
    @Override
    public List<wp_store_payconfig> cursorToList(Cursor cursor, Listener<wp_store_payconfig> Listener) {
        List<wp_store_payconfig> mList = null;
        try {
            mList = new ArrayList<>();
            while (cursor.moveToNext()) {
                wp_store_payconfig c = new wp_store_payconfig();
                // A column absent from the query result has index -1 and leaves that bean field at
                // its default, so a query that selects only some columns still maps cleanly.
                int nId = cursor.getColumnIndex("id");
                if (nId != -1) {
                    c.setId(cursor.getString(nId));
                }
                int nStoreId = cursor.getColumnIndex("storeId");
                if (nStoreId != -1) {
                    c.setStoreId(cursor.getString(nStoreId));
                }
                int nRalvitecId = cursor.getColumnIndex("ralvitecServiceNo");
                if (nRalvitecId != -1) {
                    c.setRalvitecServiceNo(cursor.getString(nRalvitecId));
                }
                int nPayType = cursor.getColumnIndex("payType");
                if (nPayType != -1) {
                    c.setPayType(cursor.getString(nPayType));
                }
                int nAppid = cursor.getColumnIndex("appid");
                if (nAppid != -1) {
                    c.setAppid(cursor.getString(nAppid));
                }
                int nMchId = cursor.getColumnIndex("mchId");
                if (nMchId != -1) {
                    c.setMchId(cursor.getString(nMchId));
                }
                int nSysServiceProviderId = cursor.getColumnIndex("sysServiceProviderId");
                if (nSysServiceProviderId != -1) {
                    c.setSysServiceProviderId(cursor.getString(nSysServiceProviderId));
                }
                int nPayStoreNo = cursor.getColumnIndex("payStoreNo");
                if (nPayStoreNo != -1) {
                    c.setPayStoreNo(cursor.getString(nPayStoreNo));
                }
                int nPayStoreAuthToken = cursor.getColumnIndex("payStoreAuthToken");
                if (nPayStoreAuthToken != -1) {
                    c.setPayStoreAuthToken(cursor.getString(nPayStoreAuthToken));
                }
                int nSignType = cursor.getColumnIndex("signType");
                if (nSignType != -1) {
                    c.setSignType(cursor.getString(nSignType));
                }
                int nSignKey = cursor.getColumnIndex("signKey");
                if (nSignKey != -1) {
                    c.setSignKey(cursor.getString(nSignKey));
                }
                int nRemark1 = cursor.getColumnIndex("remark1");
                if (nRemark1 != -1) {
                    c.setRemark1(cursor.getString(nRemark1));
                }
                int nRemark2 = cursor.getColumnIndex("remark2");
                if (nRemark2 != -1) {
                    c.setRemark2(cursor.getString(nRemark2));
                }
                int nRemark3 = cursor.getColumnIndex("remark3");
                if (nRemark3 != -1) {
                    c.setRemark3(cursor.getString(nRemark3));
                }
                int nRemark4 = cursor.getColumnIndex("remark4");
                if (nRemark4 != -1) {
                    c.setRemark4(cursor.getString(nRemark4));
                }
                int nStatus = cursor.getColumnIndex("status");
                if (nStatus != -1) {
                    c.setStatus(cursor.getString(nStatus));
                }
                int nCreatedTime = cursor.getColumnIndex("createdTime");
                if (nCreatedTime != -1) {
                    c.setCreatedTime(cursor.getString(nCreatedTime));
                }
                int n = cursor.getColumnIndex("createdBy");
                if (n != -1) {
                    c.setCreatedBy(cursor.getString(n));
                }
                // A bean is added only after all of its columns have been copied, so a failure
                // mid-row drops that row rather than adding it half filled.
                mList.add(c);
            }
        } catch (Exception e) {
            // The exception is only printed; the caller cannot tell a partial result from a
            // complete one.
            e.printStackTrace();
        } finally {
            // finally closes the cursor whether the loop ended normally or by an exception; the
            // null check covers a null cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Matches whatever payType is passed, not only one kind, and keeps rows with status '1'.
     * payType is a bind argument, so its text is never parsed as SQL. How many matching rows are
     * looked at, and what comes back when none match, is decided by getItem.
     */
    public wp_store_payconfig getWxPayConfig(String payType) {
        return getItem(rawQuery("SELECT * FROM "
                        + tableName()
                        + " WHERE "
                        + "payType = ? AND "
                        + "status = '1'" + ";",
                new String[]{payType}));
    }

    /**
     * Lists every config with status '1' for storeId, which is bound as a parameter. Status is
     * compared with the text literal '1'.
     */
    public List<wp_store_payconfig> getAllPayConfig(String storeId) {
        return cursorToList(rawQuery("SELECT * FROM "
                        + tableName()
                        + " WHERE "
                        + "storeId = ? AND "
                        + "status = '1'" + ";",
                new String[]{storeId}));
    }
}
