/*
 * Copies a POS_SXFConfig bean's store id and its key and identifier strings into a ContentValues
 * row that BaseWrite writes.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;

public class POS_SXFConfigWrite extends BaseWrite<POS_SXFConfig> {
    @Override
    protected ContentValues getContentValues(POS_SXFConfig bean) {
        ContentValues cv=new ContentValues();
        // Keys must match the table's column names exactly. All values are copied unchanged, with
        // no formatting or conversion.
        cv.put("Id",bean.getId());
        cv.put("StoreId",bean.getStoreId());
        cv.put("RalvitecSxfPrikey",bean.getRalvitecSxfPrikey());
        cv.put("RalvitecSxfPublicKey",bean.getRalvitecSxfPublicKey());
        cv.put("SxfPublicKey",bean.getSxfPublicKey());
        cv.put("RalvitecSxfOrgid",bean.getRalvitecSxfOrgid());
        cv.put("RalvitecSxfMno",bean.getRalvitecSxfMno());
        return cv;
    }
}
