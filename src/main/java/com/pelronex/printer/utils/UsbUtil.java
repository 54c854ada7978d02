/*
 * Static helpers that read UsbManager's list of attached devices. They describe each printer-class
 * device as JSON, find a device by vendor and product id, or ask for access to every printer-class
 * device. Printer class is judged only from each device's first interface, and
 * UsbHelper.openUsbDevice uses the id lookup to pick its device.
 */
package com.pelronex.printer.utils;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsbUtil {

    /**
     * Returns one JSON object per device whose interface 0 has the printer class, in the map's
     * iteration order. The array is empty when no such device is attached or reading the list
     * fails.
     */
    public static JSONArray getUsbDevices(UsbManager usbManager){
        JSONArray usbArr = new JSONArray();
        int i = 0;
        try {
            // Get all USB devices connected to Android
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            if (deviceList.size() > 0){
                while (deviceIterator.hasNext()) {
                    try {
                        UsbDevice usbDevice = deviceIterator.next();
                        UsbInterface usbInterface = usbDevice.getInterface(0);
                        int usbDeviceClass = usbInterface.getInterfaceClass();
                        if(usbDeviceClass != UsbConstants.USB_CLASS_PRINTER)
                            continue;

                        JSONObject usbConfigJson = new JSONObject();
                        // Joins vendor and product ids in decimal: vendor 10 and product 20 give
                        // "10/20".
                        usbConfigJson.put("deviceId", usbDevice.getVendorId() + "/" + usbDevice.getProductId());
                        usbConfigJson.put("deviceName", usbDevice.getDeviceName() + "");
                        usbConfigJson.put("pid", usbDevice.getProductId());
                        usbConfigJson.put("vid", usbDevice.getVendorId());
                        usbConfigJson.put("dtype", "2");
                        usbConfigJson.put("dtypeName", "USB");

                        usbConfigJson.put("deviceClass", usbInterface.getInterfaceClass());
                        usbConfigJson.put("InterfaceProtocol", usbInterface.getInterfaceProtocol());
                        usbConfigJson.put("InterfaceSubclass", usbInterface.getInterfaceSubclass());
                        usbConfigJson.put("EndpointCount", usbInterface.getEndpointCount());
                        usbConfigJson.put("Id", usbInterface.getId());

                        // i advances only after a device is added, so skipped or failed devices
                        // leave no gaps in the array.
                        usbArr.put(i, usbConfigJson);
                        i++;
                    }catch (Throwable e) {

                        // An error for one device is logged and that device skipped. The remaining
                        // devices are still read.
                        Log.e("getDevices", "检索USB设备出错！");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbArr;
    }

    /**
     * Returns the first device, in map iteration order, whose decimal ids equal VID and PID
     * exactly. It returns null when the manager or either id is null or nothing matches. Hex
     * strings or ids with leading zeros never match.
     */
    public static UsbDevice getUsbDeviceById(UsbManager usbManager, String PID, String VID){

        if(usbManager == null) return null;
        if(PID == null || VID == null) return null;

        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = usbDeviceList.values().iterator();
        if (usbDeviceList.size() > 0){
            UsbDevice usbDevice = null;
            while (deviceIterator.hasNext()) {
                // set the object usbDevice
                usbDevice = deviceIterator.next();

                if(VID.equals(String.valueOf(usbDevice.getVendorId()))
                        && PID.equals(String.valueOf(usbDevice.getProductId()))){

                    return usbDevice;
                }
            }
        }

        return null;
    }

    /**
     * For each printer-class device, requests permission when it is missing, then opens and at
     * once closes a connection in both branches. The prompt's answer arrives later through
     * mPermissionIntent, so an open right after requestPermission can return null, which the null
     * check covers.
     */
    public static void openUsbPermission(UsbManager usbManager, PendingIntent mPermissionIntent){

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            UsbInterface usbInterface = usbDevice.getInterface(0);
            if(usbInterface == null) continue;
            if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER){

                if(!usbManager.hasPermission(usbDevice)){
                    usbManager.requestPermission(usbDevice, mPermissionIntent);
                    UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                    if(connection != null) connection.close();
                }else {

                    UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                    if(connection != null) connection.close();

                }
            }
        }
    }
}
