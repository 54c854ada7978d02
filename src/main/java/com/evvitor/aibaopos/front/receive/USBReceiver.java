/*
 * Shows a toast when a USB printer is attached or detached, naming it by vendor and product id.
 * Devices that are not printers are ignored.
 */
package com.evvitor.aibaopos.front.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evvitor.baselibrary.util.T;

public class USBReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        device.getDeviceName();
        // Interface class 7 is the USB printer class
        if(device.getInterfaceCount() > 0 && device.getInterface(0).getInterfaceClass() == 7){
            // Any other action that carries a printer device shows nothing.
            if(action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)){
                T.showShort("打印设备("+device.getVendorId()+"/"+device.getProductId()+")连接成功");
            }else if(action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)){
                T.showShort("打印设备("+device.getVendorId()+"/"+device.getProductId()+")已拔出");
            }
        }
    }
}
