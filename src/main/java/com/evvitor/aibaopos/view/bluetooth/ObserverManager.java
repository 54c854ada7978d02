/*
 * Keeps one shared list of Bluetooth device observers and, when notifyObserver is called, passes
 * the same BleDevice to each observer's disConnected in the order they were added.
 */
package com.evvitor.aibaopos.view.bluetooth;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager implements BleDeviceImpl.Observable{
    private List<BleDeviceImpl.Observer> observers;

    public ObserverManager() {
        observers = new ArrayList<>();
    }

    //单例模式
    private static class ObserverManagerHolder {
        private static final ObserverManager sObserverManager = new ObserverManager();
    }

    public static ObserverManager getInstance() {
        return ObserverManagerHolder.sObserverManager;
    }

    @Override
    public void addObserver(BleDeviceImpl.Observer observer) {
        // No duplicate check: an observer added twice is notified twice.
        observers.add(observer);
    }


    @Override
    public void deleteObserver(BleDeviceImpl.Observer observer) {
        // Removes only the first equal entry; an observer that was never added is ignored.
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(observer);
        }
    }

    @Override
    public void notifyObserver(BleDevice data) {
        for (int i = 0; i < observers.size(); i++) {
            BleDeviceImpl.Observer observer = observers.get(i);
            observer.disConnected(data);

        }

    }

}
