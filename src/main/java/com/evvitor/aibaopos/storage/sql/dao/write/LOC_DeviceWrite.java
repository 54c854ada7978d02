/*
 * Writes LOC_Device rows: getContentValues maps a bean to its columns for BaseWrite's writes. The
 * table name is the bean's simple class name, so renaming LOC_Device changes the table that is
 * targeted.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.LOC_Device;

public class LOC_DeviceWrite extends BaseWrite<LOC_Device> {
    @Override
    protected ContentValues getContentValues(LOC_Device t) {
        ContentValues values = new ContentValues();
        values.put("Id", t.getId());
        values.put("StoreId", t.getStoreId());
        values.put("DeviceName", t.getDeviceName());
        values.put("DeviceAddress", t.getDeviceAddress());
        values.put("DeviceType", t.getDeviceType());
        values.put("CreatedTime", t.getCreatedTime());
        values.put("SortNo", t.getSortNo());
        return values;
    }

    @Override
    public String tableName() {
        return LOC_Device.class.getSimpleName();
    }

    /**
     * Deletes every device row whose DeviceType equals type, bound as a parameter, and returns
     * what BaseWrite.delete reports.
     */
    public int clearType(String type) {
        return delete("DeviceType=?", new String[]{type});
    }
}
