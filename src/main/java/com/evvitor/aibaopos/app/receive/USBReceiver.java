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

import java.util.HashMap;

public class USBReceiver extends BroadcastReceiver {
	private UsbManager usbManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		// 获取action
		String action = intent.getAction();

		// Each broadcast walks every device in the current list, not only the device carried by
		// the intent.
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();

		for (UsbDevice usbDevice : deviceHashMap.values()) {
			// Only interface 0 is checked; a device without interfaces makes getInterface throw,
			// which the catch logs before moving to the next device.
			UsbInterface usbInterface = usbDevice.getInterface(0);
			try{
				if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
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
