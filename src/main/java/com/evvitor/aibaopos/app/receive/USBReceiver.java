/*
 * Shows a toast when a USB printer is attached or detached. A device counts as a printer when its
 * first interface has the printer class, and the action of the broadcast picks the wording of the
 * toast.
 */
package com.evvitor.aibaopos.app.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class USBReceiver extends BroadcastReceiver {
	private UsbManager usbManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		// 获取action
		String action = intent.getAction();

		// On attach, each broadcast walks every device in the current list; on detach, only the
		// device carried by the intent is checked, since it is no longer in the list.
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
		Collection<UsbDevice> devices = deviceHashMap.values();
		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			devices = Collections.singletonList((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
		}

		for (UsbDevice usbDevice : devices) {
			try{
				// A device with no interfaces makes getInterface(0) throw
				// ArrayIndexOutOfBoundsException; the catch below logs it and the loop goes on to
				// the next device.
				UsbInterface usbInterface = usbDevice.getInterface(0);
				if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
					// Because the attach case walks the whole device list, a second printer that
					// is already connected is announced again whenever any device is attached:
					// with two printers plugged in, attaching a keyboard shows two connection
					// toasts.
					if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

						//当打印设备连接时候
						T.showShort("打印设备("+usbDevice.getVendorId() + "/" + usbDevice.getProductId()+")连接成功");

					} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {

						//当打印设备拔出时候
						T.showShort("打印设备("+usbDevice.getVendorId() + "/" + usbDevice.getProductId()+")已拔出");
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Logger.e(e, "打印设备");
			}
		}
	}
}
