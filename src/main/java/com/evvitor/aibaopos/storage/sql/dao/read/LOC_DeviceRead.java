/*
 * Turns rows of the LOC_Device table into LOC_Device beans, and looks devices up by address, name
 * or type. It can also count devices of one type or all of them. Each query writes its SQL with a
 * ? placeholder and runs it through the rawQuery or query helper inherited from BaseRead. The
 * resulting cursor then goes to getItem, count or cursorToList.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.LOC_Device;

import java.util.ArrayList;
import java.util.List;

public class LOC_DeviceRead extends BaseRead<LOC_Device> {

    /**
     * Reads the cursor from its current position to the end and builds one bean per row.
     * getColumnIndex returns -1 when the result set lacks a column, so that field keeps the bean's
     * default instead of throwing. This lets a narrower SELECT reuse this mapper. The cursor is
     * closed in finally whether the loop ends or fails, so the caller must not use it afterwards.
     */
    @Override
    protected List<LOC_Device> cursorToList(Cursor cursor, Listener<LOC_Device> listener) {
        List<LOC_Device> list = null;
        try {
            list = new ArrayList<LOC_Device>();
            while (cursor.moveToNext()) {
                LOC_Device loc_Device = new LOC_Device();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex != -1)
                    loc_Device.setId(cursor.getString(idIndex));
                int storeIdIndex = cursor.getColumnIndex("StoreId");
                if (storeIdIndex != -1)
                    loc_Device.setStoreId(cursor.getString(storeIdIndex));
                int deviceNameIndex = cursor.getColumnIndex("DeviceName");
                if (deviceNameIndex != -1)
                    loc_Device.setDeviceName(cursor.getString(deviceNameIndex));
                int deviceAddressIndex = cursor.getColumnIndex("DeviceAddress");
                if (deviceAddressIndex != -1)
                    loc_Device.setDeviceAddress(cursor.getString(deviceAddressIndex));
                int deviceTypeIndex = cursor.getColumnIndex("DeviceType");
                if (deviceTypeIndex != -1)
                    loc_Device.setDeviceType(cursor.getString(deviceTypeIndex));
                int createdTimeIndex = cursor.getColumnIndex("CreatedTime");
                if (createdTimeIndex != -1)
                    loc_Device.setCreatedTime(cursor.getString(createdTimeIndex));
                int sortNoIndex = cursor.getColumnIndex("SortNo");
                // SortNo is the one column read as an int; every other column is copied as text.
                if (sortNoIndex != -1)
                    loc_Device.setSortNo(cursor.getInt(sortNoIndex));
                list.add(loc_Device);
            }
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached only after an exception has been caught and printed. The list holds the rows
        // mapped before the failure: if the third row throws, it returns two beans. A null cursor
        // also ends here with an empty list, because the NullPointerException from moveToNext is
        // caught.
        return list;
    }

    public LOC_Device address(String deviceAddress) {
        return getItem(rawQuery("SELECT * FROM LOC_Device WHERE DeviceAddress=?", new String[]{deviceAddress}));
    }

    public LOC_Device name(String deviceName) {
        return getItem(rawQuery("SELECT * FROM LOC_Device WHERE DeviceName=?", new String[]{deviceName}));
    }

    public List<LOC_Device> type(String deviceType) {
        return cursorToList(query("DeviceType=?", new String[]{deviceType}));
    }

    public int countType(String deviceType) {
        // count(Id) counts only rows whose Id is not NULL, and the double quotes mark LOC_Device
        // as an SQL identifier.
        Cursor cursor = rawQuery("SELECT count(Id) FROM \"LOC_Device\" WHERE DeviceType=?;", new String[]{deviceType});
        return count(cursor);
    }

    public int countAll() {
        // With no WHERE clause there are no placeholders, so null is passed as the argument array.
        Cursor cursor = rawQuery("SELECT count(Id) FROM \"LOC_Device\";", null);
        return count(cursor);
    }
}
