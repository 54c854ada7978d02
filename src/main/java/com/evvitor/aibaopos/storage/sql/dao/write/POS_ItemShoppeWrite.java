/*
 * Maps a shoppe bean to column values for BaseWrite, using lower camel case keys such as storeId
 * and sysUpdateTime, with no methods beyond this mapping.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemShoppe;

public class POS_ItemShoppeWrite extends BaseWrite<POS_ItemShoppe> {
    @Override
    protected ContentValues getContentValues(POS_ItemShoppe u) {
        ContentValues values = new ContentValues();
        values.put("id", u.getId());
        values.put("storeId", u.getStoreId());
        values.put("shoppeNo", u.getShoppeNo());
        values.put("shoppeName", u.getShoppeName());
        values.put("shoppeStatus", u.getShoppeStatus());
        values.put("remark", u.getRemark());
        values.put("isDelete", u.getIsDelete());
        values.put("sysUpdateTime", u.getSysUpdateTime());
        return values;
    }
}
