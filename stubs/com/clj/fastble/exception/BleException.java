// Part of a plain Bluetooth LE device stand-in for com.clj.fastble: why an operation failed.
package com.clj.fastble.exception;

public class BleException {
    private final int mCode; // the failure kind
    private final String mDescription;

    public BleException(int code, String description) {
        mCode = code;
        mDescription = description;
    }


    public String getDescription() {
        return mDescription;
    }
}
