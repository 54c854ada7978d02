/*
 * Maps a store printer bean (name, interface, DI, type, copies, paper width, beep, auto-cut, mode,
 * spec) to ContentValues. It overrides update so any saved change is marked as not uploaded.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;

public class pos_store_printer_newWrite extends BaseWrite<pos_store_printer_new>{
    @Override
    protected ContentValues getContentValues(pos_store_printer_new obj) {
        ContentValues values = new ContentValues();
        values.put("id", obj.getId());
        values.put("StoreId", obj.getStoreId());
        values.put("printerName", obj.getPrinterName());
        values.put("printerFace", obj.getPrinterFace());
        values.put("printerDI", obj.getPrinterDI());
        values.put("printerType", obj.getPrinterType());
        values.put("printQty", obj.getPrintQty());
        values.put("paperWidth", obj.getPaperWidth());
        values.put("beepEnable", obj.getBeepEnable());
        values.put("autoCut", obj.getAutoCut());
        values.put("printMode", obj.getPrintMode());
        values.put("isDelete", obj.isDelete());
        values.put("isUpload", obj.getIsUpload());
        values.put("createdBy", obj.getCreatedBy());
        values.put("createdTime", obj.getCreatedTime());
        values.put("lastUpdateBy", obj.getLastUpdateBy());
        values.put("lastUpdateTime", obj.getLastUpdateTime());
        values.put("printerSpec", obj.getPrinterSpec());
        return values;
    }

    @Override
    public long update(pos_store_printer_new obj) {
        // Setting the flag on the bean before building the values is what puts isUpload=0 into the
        // update, because getContentValues copies getIsUpload(). Reordering these two lines would
        // store the old flag.
        obj.setIsUpload(0);
        ContentValues values = getContentValues(obj);
        // Rows are matched on Id, with the bean's id as the only argument.
        return update(values, "Id= ?", new String[]{obj.getId()});
    }
}
