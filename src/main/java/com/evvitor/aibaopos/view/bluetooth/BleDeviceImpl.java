/*
 * Declares three callback contracts and no behaviour. Observer takes a disconnected BleDevice.
 * Observable adds and removes observers and passes a device on through notifyObserver.
 * OnBleDeviceConnectListener receives connection events: start, failure with a BleException,
 * success with the BluetoothGatt and status, disconnect, and finish.
 */
package com.evvitor.aibaopos.view.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * The Bluetooth device interfaces: disconnect observers (ObserverManager) and the connect listener
 * BleConnUtil reports to.
 */
public interface BleDeviceImpl {

    interface Observer {
        void disConnected(BleDevice bleDevice);
    }

    interface Observable {
        void addObserver(Observer observer);

        void deleteObserver(Observer observer);

        void notifyObserver(BleDevice data);
    }

    interface OnBleDeviceConnectListener {
        void onStartConnect();

        void onConnectFail(BleDevice bleDevice, BleException exception);

        void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

        void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

        void onConnectFinish();
    }
}
