/*
 * Keeps one shared helper that connects a receipt printer through MyApp.myBinder by network on
 * port 9100, by Bluetooth or by USB. Each connect method rejects an empty target with a toast,
 * asks disConnect to drop any current port without a message, then requests the new port. The
 * callbacks set ISCONNECT, show a toast and report the outcome to the listener passed in.
 * disConnect acts only while ISCONNECT is true, so that flag is the state connect and disconnect
 * calls share.
 */
package com.evvitor.aibaopos.utils.print;

import android.content.Context;
import android.util.Log;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.T;

import net.posprinter.posprinterface.TaskCallback;

public class XinYeUtil {
    public static XinYeUtil xinYeUtil;

    private XinYeUtil() {
    }

    private static final Object syncLock = new Object();
    //获取单例（双重锁检测）
    public static XinYeUtil getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (xinYeUtil == null) {
            synchronized (syncLock) {
                if (xinYeUtil == null) {
                    xinYeUtil = new XinYeUtil();
                }
            }
        }
        return xinYeUtil;
    }

    /**
     * Changed only inside port callbacks: true after a connect succeeds or a disconnect fails,
     * false after a connect fails or a disconnect succeeds.
     */
    public boolean ISCONNECT = false;//是否连接了打印设备，默认为false
    /**
     * Set by setOnConnectListener; the connect and disconnect methods report to the listener
     * passed as an argument instead.
     */
    private OnConnectListener connectListener = null;

    public interface OnConnectListener {
        void onConnect(boolean result);
    }

    public void connectNet(String ip, final OnConnectListener listener) {
        Log.e("XinYeUtil","connectNet");
        // A null or empty ip shows a toast and returns without calling the listener.
        if(ip == null || ip.equals("")) {
            T.showShort("网络ip不能为空！");
            return;
        }else {
            // The connect request below is issued as soon as disConnect returns, without waiting
            // for its callback.
            disConnect(false,null);
            //连接
            MyApp.myBinder.ConnectNetPort(ip, 9100, new TaskCallback() {
                @Override
                public void OnSucceed() {
                    ISCONNECT = true;
                    T.showShort("设备通过网络ip连接成功！");
                    if(listener != null){
                        listener.onConnect(true);
                    }
                }

                @Override
                public void OnFailed() {
                    ISCONNECT = false;
                    T.showShort("设备通过网络ip连接失败！");
                    if(listener != null){
                        listener.onConnect(false);
                    }
                }
            });
        }

    }

    public void connectBT(String address, final OnConnectListener listener) {
        Log.e("XinYeUtil","connectBT");
        // Same flow as connectNet: an empty address shows a toast and returns without notifying
        // the listener.
        if(address == null || address.equals("")) {
            T.showShort("蓝牙地址不能为空！");
            return;
        }else {
            disConnect(false,null);
            MyApp.myBinder.ConnectBtPort(address, new TaskCallback() {
                @Override
                public void OnSucceed() {
                    ISCONNECT = true;
                    T.showShort("设备通过蓝牙连接成功！");
                    if(listener != null){
                        listener.onConnect(true);
                    }
                }

                @Override
                public void OnFailed() {
                    ISCONNECT = false;
                    T.showShort("设备通过蓝牙连接失败！");
                    if(listener != null){
                        listener.onConnect(false);
                    }
                }
            });
        }
    }

    public void connectUSB(String usb,final OnConnectListener listener) {
        if(usb == null || usb.equals("")) {
            T.showShort("USB地址不能为空！");
            return;
        }else {
            disConnect(false,null);
            // The USB connection is given BaseApplication's context.
            MyApp.myBinder.ConnectUsbPort(BaseApplication.getContext(), usb, new TaskCallback() {
                @Override
                public void OnSucceed() {
                    ISCONNECT = true;
                    T.showShort("设备通过USB连接成功！");
                    if(listener != null){
                        listener.onConnect(true);
                    }
                }

                @Override
                public void OnFailed() {
                    ISCONNECT = false;
                    T.showShort("设备通过USB连接失败！");
                    if(listener != null){
                        listener.onConnect(false);
                    }
                }
            });
        }
    }

    public void disConnect(final boolean showMsg, final OnConnectListener connectListener) {
        Log.e("XinYeUtil","disConnect");
        // When ISCONNECT is false nothing happens: no toast is shown and the listener is never
        // called.
        if(ISCONNECT) {
            MyApp.myBinder.DisconnectCurrentPort(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    ISCONNECT = false;
                    if(showMsg) {
                        T.showShort("设备已断开");
                    }
                    if(connectListener != null) {
                        // Here true means the disconnect succeeded, not that a device is
                        // connected.
                        connectListener.onConnect(true);
                    }
                }

                @Override
                public void OnFailed() {
                    ISCONNECT = true;
                    if(showMsg) {
                        T.showShort("设备断开失败！");
                    }
                    if(connectListener != null) {
                        connectListener.onConnect(false);
                    }
                }
            });
        }
    }

    public void setOnConnectListener(OnConnectListener connectListener) {
        // Only the first non-null listener is kept; later calls leave it unchanged.
        if(this.connectListener == null) {
            this.connectListener = connectListener;
        }
    }

    //空实现
    public void bindDeviceService(Context context) {
    }
}
