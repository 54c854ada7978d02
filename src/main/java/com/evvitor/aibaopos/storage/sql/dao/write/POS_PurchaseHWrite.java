/*
 * Turns POS_PurchaseH purchase headers into column values for BaseWrite. PurchaseType is stored as
 * its constant name, while Status, DocType and SettleStatus are passed through as the bean holds
 * them.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;

public class POS_PurchaseHWrite extends BaseWrite<POS_PurchaseH> {

    @Override
    protected ContentValues getContentValues(POS_PurchaseH h) {



        ContentValues values = new ContentValues();

        values.put("Id",h.getId());
        values.put("StoreId",h.getStoreId());
        values.put("PurchaseCode",h.getPurchaseCode());
        // PurchaseType must be non-null, because name() is called on it.
        values.put("PurchaseType",h.getPurchaseType().name());
        values.put("PurchaseDate",h.getPurchaseDate());
        values.put("PurchaseTTLAmt",h.getPurchaseTTLAmt());
        // The key "handlerBy" starts with a lower-case h, matching the getter. It still reaches a
        // "HandlerBy" column, since SQLite compares column names without regard to case.
        values.put("handlerBy",h.gethandlerBy());
        values.put("Remark",h.getRemark());
        values.put("Status",h.getStatus());
        values.put("TransId",h.getTransId());
        values.put("TransCode",h.getTransCode());
        values.put("VendorId",h.getVendorId());
        values.put("VendorCode",h.getVendorCode());
        values.put("DocType",h.getDocType());
        values.put("IsDelete",h.isDelete());
        // IsUpload is taken from the bean; nothing in this class resets it before a write.
        values.put("IsUpload",h.getIsUpload());
        values.put("CreatedTime",h.getCreatedTime());
        values.put("CreatedBy",h.getCreatedBy());
        values.put("LastUpdateTime",h.getLastUpdateTime());
        values.put("LastUpdateBy",h.getLastUpdateBy());
        values.put("AprrovedTime",h.getAprrovedTime());
        values.put("AprrovedBy",h.getAprrovedBy());
        values.put("SettleStatus",h.getSettleStatus());
        values.put("Define1",h.getDefine1());
        values.put("Define2",h.getDefine2());
        values.put("Define3",h.getDefine3());
        values.put("Define4",h.getDefine4());


        return values;
    }


}
