// A plain Bluetooth LE device stand-in for com.clj.fastble.BleManager. This host has no Bluetooth LE
// radio: a scan finds no device once its time-out has passed, and connecting or subscribing fails.
package com.clj.fastble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;

public class BleManager {
    private static final String TAG = "BleManager";
    private static final BleManager INSTANCE = new BleManager();
    private static final int NO_DEVICE = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback mScanCallback;
    private boolean mLog;

    private final Runnable mScanEnd = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = mScanCallback;
            mScanCallback = null;
            if (callback != null) callback.onScanFinished(new ArrayList<BleDevice>());
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public BleManager enableLog(boolean enable) {
        mLog = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    public void scan(BleScanCallback callback) {
        if (mLog) Log.i(TAG, "scan: no Bluetooth LE device on this host");
        // This stub ends a running scan, reporting it finished with no devices, and then starts a
        // new one; the library answers onScanStarted(false) while a scan is still running.
        cancelScan();
        mScanCallback = callback;
        callback.onScanStarted(true);
        mHandler.postDelayed(mScanEnd, mScanRule.getScanTimeOut());
    }

    public void cancelScan() {
        mHandler.removeCallbacks(mScanEnd);
        if (mScanCallback != null) mScanEnd.run();
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(device, new BleException(NO_DEVICE, "no Bluetooth LE device on this host"));
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        callback.onNotifyFailure(new BleException(NO_DEVICE, "no Bluetooth LE device on this host"));
    }

    public void disconnectAllDevice() {
        cancelScan();
    }
}
