/*
 * Turns POS_PurchaseDetail purchase lines into column values for BaseWrite. There is no update
 * override here, so IsUpload is written exactly as the bean holds it.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;

public class POS_PurchaseDetailWrite extends BaseWrite<POS_PurchaseDetail> {

    @Override
    protected ContentValues getContentValues(POS_PurchaseDetail detail) {



        ContentValues values = new ContentValues();

        values.put("Id",detail.getId());
        values.put("PurchaseId",detail.getPurchaseId());
        values.put("StoreId",detail.getStoreId());
        values.put("ItemId",detail.getItemId());
        values.put("ItemCode",detail.getItemCode());
        values.put("BoxQty",detail.getBoxQty());
        // Qty, FreeQty, Price and TTLAmt are copied as they are. TTLAmt is not recomputed from Qty
        // and Price here, so the bean must already carry consistent amounts.
        values.put("Qty",detail.getQty());
        values.put("FreeQty",detail.getFreeQty());
        values.put("Price",detail.getPrice());
        values.put("TTLAmt",detail.getTTLAmt());
        // SCDate is put exactly as its getter returns it, without the DateUtil formatting that
        // POS_STKOutInDetailWrite applies.
        values.put("SCDate",detail.getSCDate());
        values.put("Remark",detail.getRemark());
        values.put("IsDelete",detail.isDelete());
        values.put("IsUpload",detail.getIsUpload());
        values.put("CreatedTime",detail.getCreatedTime());
        values.put("CreatedBy",detail.getCreatedBy());
        values.put("LastUpdateTime",detail.getLastUpdateTime());
        values.put("LastUpdateBy",detail.getLastUpdateBy());
        values.put("Define1",detail.getDefine1());
        values.put("Define2",detail.getDefine2());


        return values;
    }

}
