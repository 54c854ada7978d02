/*
 * Plain record of a local device with its name, address, type, creation time and sort number, each
 * with a getter and setter and no checks.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * Id and the other shared columns, such as StoreId, come from BaseBean.
 */
public class LOC_Device extends BaseBean {

    private String DeviceName;
    private String DeviceAddress;
    private String DeviceType;
    private String CreatedTime;
    /**
     * Defaults to 0 until set; as an int it can never be null, unlike the String fields.
     */
    private int SortNo;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceAddress() {
        return DeviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        DeviceAddress = deviceAddress;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }
}
