/*
 * Turns a barcode-scale bean into a ContentValues column map for BaseWrite, and on insert stamps
 * the audit and store fields on the bean before handing it to the inherited insert.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class POS_BarcodeScalesWrite extends BaseWrite<POS_BarcodeScales> {

    @Override
    protected ContentValues getContentValues(POS_BarcodeScales barcodeScale) {
        ContentValues values = new ContentValues();
        values.put("Id", barcodeScale.getId());
        values.put("Name", barcodeScale.getName());
        values.put("IP", barcodeScale.getIP());
        values.put("Brand", barcodeScale.getBrand());
        values.put("IsDelete", barcodeScale.isDelete());
        values.put("IsUpload", barcodeScale.getIsUpload());
        values.put("LastUpdateTime", barcodeScale.getLastUpdateTime());
        values.put("LastUpdateBy", barcodeScale.getLastUpdateBy());
        values.put("StoreId", barcodeScale.getStoreId());
        return values;
    }


    @Override
    public long insert(POS_BarcodeScales barcodeScale) {
        // Caller-supplied LastUpdateBy, StoreId and LastUpdateTime are always overwritten here, so
        // callers need not set them; a null C.posStaff throws before anything is written.
        barcodeScale.setLastUpdateBy(C.posStaff.getId());
        barcodeScale.setStoreId(C.posStaff.getStoreId());
        // Stored as text in yyyy-MM-dd HH:mm:ss form, nineteen characters with seconds resolution.
        barcodeScale.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        return super.insert(barcodeScale);
    }
}
