/*
 * Maps a store printer bean to ContentValues for BaseWrite's generic insert and update. The values
 * cover connection settings (ip, port, baudrate, interface, driver), paper and layout settings
 * (widths, heights, margins, print offsets and gap) and behaviour flags such as beep, auto-cut and
 * roll. Each column name matches the bean property it comes from. Only the mapping is overridden,
 * so all writes follow BaseWrite's behaviour with these values.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer;

public class pos_store_printerWrite extends BaseWrite<pos_store_printer>{
    @Override
    protected ContentValues getContentValues(pos_store_printer obj) {
        ContentValues values = new ContentValues();
        values.put("id", obj.getId());
        values.put("storeId", obj.getStoreId());
        values.put("name", obj.getName());
        values.put("ip", obj.getIp());
        values.put("driverName", obj.getDriverName());
        values.put("interface", obj.getInterface());
        values.put("printerType", obj.getPrinterType());
        values.put("quantity", obj.getQuantity());
        values.put("paperWidth", obj.getPaperWidth());
        values.put("paperHeight", obj.getPaperHeight());
        values.put("rowLedge", obj.getRowLedge());
        values.put("model", obj.getModel());
        values.put("port", obj.getPort());
        values.put("baudrate", obj.getBaudrate());
        values.put("beepEnable", obj.getBeepEnable());
        values.put("autoCut", obj.getAutoCut());
        values.put("roll", obj.getRoll());
        values.put("mode", obj.getMode());
        values.put("printX", obj.getPrintX());
        values.put("printY", obj.getPrintY());
        values.put("printGap", obj.getPrintGap());
        values.put("leftMargin", obj.getLeftMargin());
        values.put("topMargin", obj.getTopMargin());
        // isDelete and isUpload are copied from the bean as they stand; nothing in this class
        // resets the upload flag when a printer changes.
        values.put("isDelete", obj.isDelete());
        values.put("isUpload", obj.getIsUpload());
        values.put("createdBy", obj.getCreatedBy());
        values.put("createdTime", obj.getCreatedTime());
        values.put("lastUpdateBy", obj.getLastUpdateBy());
        values.put("lastUpdateTime", obj.getLastUpdateTime());
        return values;
    }
}
