/*
 * Writes item change-log rows. getContentValues maps each field to its column, and the
 * five-argument insert builds one log entry from the current store, staff and time before passing
 * it to the entity insert.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item_Changelog;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

/**
 * 商品修改记录表
 */

public class POS_Item_ChangelogWrite extends BaseWrite<POS_Item_Changelog> {
    @Override
    protected ContentValues getContentValues(POS_Item_Changelog u) {
        ContentValues values = new ContentValues();
        values.put("id", u.getId());
        values.put("storeId", u.getStoreId());
        values.put("itemCode", u.getItemCode());
        values.put("itemId", u.getItemId());
        values.put("changeType", u.getChangeType());
        values.put("beforeChange", u.getBeforeChange());
        values.put("afterChange", u.getAfterChange());
        values.put("remark", u.getRemark());
        values.put("lastUpdateBy", u.getLastUpdateBy());
        values.put("lastUpdateByName", u.getLastUpdateByName());
        values.put("lastUpdateTime", u.getLastUpdateTime());
        values.put("IsDelete", u.isDelete());
        values.put("IsUpload", u.getIsUpload());
        return values;
    }


    /**
     * @param itemCode     商品code
     * @param itemId       商品ID
     * @param changeType   修改类型
     * @param beforeChange 修改前
     * @param afterChange  修改后
     * @Description
     * <p>生成一条商品修改的记录信息</p>
     */
    public long insert(String itemCode, String itemId, String changeType, String beforeChange, String afterChange) {
        POS_Item_Changelog entity = new POS_Item_Changelog();
        // Each entry gets a fresh UUID from SqlUtils, so repeated calls with identical arguments
        // add separate rows.
        entity.setId(SqlUtils.getUUID());
        // The store comes from the global C.StoreId, not from the item, so it must be set before
        // logging.
        entity.setStoreId(C.StoreId);
        entity.setItemCode(itemCode);
        entity.setItemId(itemId);
        entity.setChangeType(changeType);
        entity.setBeforeChange(beforeChange);
        entity.setAfterChange(afterChange);
        // C.posStaff must be set, or getStaffName throws NullPointerException. lastUpdateBy,
        // remark, IsDelete and IsUpload are not set here and keep whatever the new bean holds.
        entity.setLastUpdateByName(C.posStaff.getStaffName());
        // The timestamp uses the same yyyy-MM-dd HH:mm:ss pattern as the other writers.
        entity.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        return insert(entity);
    }

}
