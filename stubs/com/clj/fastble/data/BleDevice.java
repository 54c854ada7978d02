// Part of a plain Bluetooth LE device stand-in for com.clj.fastble: a found device (name and address).
package com.clj.fastble.data;

public class BleDevice {
    private final String mName;
    private final String mMac;

    public BleDevice(String name, String mac) {
        mName = name;
        mMac = mac;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + mName + ", mac=" + mMac + "}";
    }
}
