/*
 * Maps a POS_Substore_Permmgr bean to five columns for the BaseWrite insert and update paths,
 * storing the permission data as a single JSON text value under permissionJson.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Substore_Permmgr;

public class POS_Substore_PermmgrWrite extends BaseWrite<POS_Substore_Permmgr> {
    /**
     * No IsDelete or IsUpload column is written. Rows produced from this map carry only the id,
     * the two store ids, the JSON and its update time.
     */
    @Override
    protected ContentValues getContentValues(POS_Substore_Permmgr permmgr) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", permmgr.getId());
        contentValues.put("storeId", permmgr.getStoreId());
        contentValues.put("parentStoreId", permmgr.getParentStoreId());
        contentValues.put("permissionJson", permmgr.getPermissionJson());
        contentValues.put("sysUpdateTime", permmgr.getSysUpdateTime());
        return contentValues;
    }
}
