/*
 * Turns POS_STKOutInDetail lines into column values for BaseWrite. Its three date fields are
 * converted to text with DateUtil before storage, while quantities and amounts are copied
 * unchanged.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.baselibrary.util.DateUtil;

public class POS_STKOutInDetailWrite extends BaseWrite<POS_STKOutInDetail> {

    @Override
    protected ContentValues getContentValues(POS_STKOutInDetail detail) {



        ContentValues values = new ContentValues();
        values.put("Id",detail.getId());
        values.put("STKOutInId",detail.getSTKOutInId());
        values.put("StoreId",detail.getStoreId());
        values.put("StoreUserCode",detail.getStoreUserCode());
        values.put("ItemId",detail.getItemId());
        values.put("ItemCode",detail.getItemCode());
        values.put("BoxQty",detail.getBoxQty());
        values.put("Qty",detail.getQty());
        values.put("Price",detail.getPrice());
        // TTLAmt is copied from the bean, not computed from Qty and Price.
        values.put("TTLAmt",detail.getTTLAmt());
        // SCDate, CreatedTime and LastUpdateTime are formatted with the pattern "yyyy-MM-dd
        // HH:mm:ss". That gives a four-digit year, a 24-hour clock and seconds, with no time zone
        // part, so these columns hold text rather than the bean's date objects.
        values.put("SCDate",DateUtil.parseDateToStr(detail.getSCDate(),"yyyy-MM-dd HH:mm:ss"));
        values.put("Remark",detail.getRemark());
        values.put("IsDelete",detail.isDelete());
        // IsUpload comes from the bean, because this class has no update override that clears it.
        values.put("IsUpload",detail.getIsUpload());
        values.put("CreatedTime",DateUtil.parseDateToStr(detail.getCreatedTime(),"yyyy-MM-dd HH:mm:ss"));
        values.put("CreatedBy",detail.getCreatedBy());
        values.put("LastUpdateTime",DateUtil.parseDateToStr(detail.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
        values.put("LastUpdateBy",detail.getLastUpdateBy());
        values.put("Define1",detail.getDefine1());
        values.put("Define2",detail.getDefine2());


        return values;
    }

}
