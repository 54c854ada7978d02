// Part of a plain Bluetooth LE device stand-in for com.clj.fastble: what a scan looks for and how long.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] mServiceUuids;
    private String[] mDeviceNames;
    private boolean mFuzzy;
    private String mDeviceMac;
    private boolean mAutoConnect;
    private long mScanTimeOut = 10000;

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.mServiceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.mFuzzy = fuzzy;
            config.mDeviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.mDeviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
