/*
 * Lists the USB devices known to the manager whose first interface is printer class, and sorts
 * each one into label or receipt printer so the caller can filter by type. A device is judged a
 * label printer by its interface protocol plus a fixed table of vendor and product ids. A null
 * filter returns every printer, and a device marked as both types passes any filter. An error
 * while reading one device is logged and that device is skipped.
 */
package com.ralvitec.printer.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ralvitec.printer.PrinterInfo;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/***
 * USB工具
 */
public class UsbDeviceUtil {

    /***
     * 获取USB设备列表
     * @param filter：为空代表全部
     */
    public static List<UsbDevice> getUsbDevices(UsbManager manager,PrinterInfo.PrinterType filter) {
        List<UsbDevice> usbDevices = new ArrayList<>();
        boolean isLabel;
        boolean isPrinter;
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.e("getUsbDevices", JSONObject.toJSONString(deviceList));
        // An empty device map skips the loop, and an empty list is returned.
        if(deviceList.size() > 0) {
            while (deviceIterator.hasNext()) {
                try {
                    UsbDevice deviceItem = deviceIterator.next();
                    //同时属于标签和小票的设备
                    boolean isAllType = false;
                    // Only the first interface is checked; a device with no interfaces throws
                    // here, and the catch below lets the scan go on to the next device.
                    UsbInterface usbInterface = deviceItem.getInterface(0);
                    isPrinter = usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER;
                    if(isPrinter){
                        isLabel = false;
                        // Only protocol 2 can make a label printer; any other protocol leaves
                        // isLabel false, so the device counts as a receipt printer.
                        if(usbInterface.getInterfaceProtocol() == 2) {
                            isLabel = (deviceItem.getVendorId() == 10473);
                            // Vendor 10473 is a label printer except products 653 and 655, so
                            // vendor 10473 with product 653 ends false; the lines after this can
                            // only set true.
                            isLabel = isLabel ? deviceItem.getProductId() != 653 && deviceItem.getProductId() != 655 : isLabel;
                            isLabel = (deviceItem.getVendorId() == 1137) ? true : isLabel;
                            isLabel = (deviceItem.getVendorId() == 8746) ? true : isLabel;
                            isLabel = (deviceItem.getVendorId() == 8137) ? true : isLabel;
                            isLabel = (deviceItem.getVendorId() == 1155 && deviceItem.getProductId() == 22339) ? true : isLabel;
                            // This vendor and product pair is flagged as both types, so it is kept
                            // for either filter.
                            if (deviceItem.getVendorId() == 1155 && deviceItem.getProductId() == 22304) {
                                isAllType = true;
                                isLabel = true;
                            }
                            isLabel = (deviceItem.getVendorId() == 7358 && deviceItem.getProductId() == 3) ? true : isLabel;
                            isLabel = (deviceItem.getVendorId() == 11652 && deviceItem.getProductId() == 46184) ? true : isLabel;
                            isLabel = (deviceItem.getVendorId() == 2501 && deviceItem.getProductId() == 1411) ? true : isLabel;
                        }
                        // With no filter, every printer-class device is kept, whatever the label
                        // test found.
                        if (filter == null) {
                            usbDevices.add(deviceItem);
                        }else if (isAllType) {
                            usbDevices.add(deviceItem);
                        }else {
                            if (isLabel) {//标签打印机
                                if (filter == PrinterInfo.PrinterType.标签) {
                                    usbDevices.add(deviceItem);
                                }
                            }else{//小票打印机
                                if (filter == PrinterInfo.PrinterType.小票) {
                                    usbDevices.add(deviceItem);
                                }
                            }
                        }
                    }
                    // Logged for every device read without error, whether or not it was kept.
                    Log.e("getUsbDevices", "deviceItem：" + JSONObject.toJSONString(deviceItem));
                } catch (Exception e) {
                    Log.e("getDevices", "检索USB设备出错！");
                }
            }
        }
        Log.e("getUsbDevices", JSONObject.toJSONString(usbDevices));
        // Never null; empty when nothing matches.
        return usbDevices;
    }


}
