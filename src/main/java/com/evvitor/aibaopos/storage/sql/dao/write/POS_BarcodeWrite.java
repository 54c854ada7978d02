/*
 * Persists barcode beans: getContentValues maps each field to its column, and insert and update
 * stamp the current time and staff name onto the bean before the base writer stores it.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Barcode;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class POS_BarcodeWrite extends BaseWrite<POS_Barcode> {

    @Override
    protected ContentValues getContentValues(POS_Barcode object) {
        ContentValues values = new ContentValues();
        values.put("Id", object.getId());
        values.put("ItemId", object.getItemId());
        values.put("Code", object.getCode());
        values.put("PLU", object.getPLU());
        values.put("HotKey", object.getHotKey());
        values.put("Tare", object.getTare());
        values.put("LastUpdateTime", object.getLastUpdateTime());
        values.put("LastUpdateBy", object.getLastUpdateBy());
        values.put("IsUpload", object.getIsUpload());
        return values;
    }

    /**
     * 插入条码时维护更新时间跟修改人
     */
    @Override
    public long insert(POS_Barcode list) {
        // Both stamps are written onto the caller's object, so it holds the stored values
        // afterwards; C.posStaff must be non-null, or the call throws before anything is written.
        list.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        list.setLastUpdateBy(C.posStaff.getStaffName());
        return super.insert(list);
    }

    /**
     * 根据商品ID删除条码
     */
    public int deleteItemId(String itemId) {
        return delete("ItemId=?", new String[]{itemId});
    }

    /**
     * 更新条码时维护更新时间跟修改人，并标记为未上传
     */
    @Override
    public long update(POS_Barcode list) {
        list.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        list.setLastUpdateBy(C.posStaff.getStaffName());
        // Insert keeps whatever IsUpload the bean carries, but update always forces it to 0.
        list.setIsUpload(0);
        return super.update(list);
    }
}
