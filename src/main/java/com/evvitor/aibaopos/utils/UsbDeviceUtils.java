/*
 * Lists attached USB printers, optionally narrowed to label or receipt printers. Each device is
 * judged only by its first interface. The printer class marks it a printer, and protocol 2
 * together with certain vendor and product ids marks it a label printer, with one id pair counting
 * as both kinds. The PrinterType argument then decides which printers are returned.
 */
package com.evvitor.aibaopos.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ralvitec.printer.PrinterInfo;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsbDeviceUtils {
    //按打印机类型筛选USB设备
    public static List<UsbDevice> getUsbDevices(UsbManager mUsbManager, PrinterInfo.PrinterType printerType) {
        List<UsbDevice> deviceList = new ArrayList();
        HashMap<String, UsbDevice> usbDeviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> usbDeviceIterator = usbDeviceList.values().iterator();
        Logger.d("所有的USB设备信息：" + JSONObject.toJSONString(usbDeviceList));
        // An empty device map skips the loop and the final log, and returns an empty list.
        if (usbDeviceList.size() > 0) {
            while (usbDeviceIterator.hasNext()) {
                try {
                    UsbDevice usbDevice = usbDeviceIterator.next();
                    // Only interface 0 is examined, so a printer function on any other interface
                    // is not seen.
                    UsbInterface intf = usbDevice.getInterface(0);
                    Boolean isPrinter = false;
                    Boolean isTag = false;
                    // 同时作为标签和小票打印机
                    Boolean isBothTypes = false;
                    if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        isPrinter = true;

                        // The label checks run only for protocol 2; a printer-class device with
                        // another protocol keeps isTag false and counts as a receipt printer.
                        if (intf.getInterfaceProtocol() == 2) {

                            // For vendor 10473, every product except 653 and 655 is a label
                            // printer; the other checks match a vendor alone or an exact vendor
                            // and product pair.
                            if (usbDevice.getVendorId() == 10473 && usbDevice.getProductId() != 653 && usbDevice.getProductId() != 655) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 1137) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 8746) {
                                isTag = true;
                            }

                            if (usbDevice.getVendorId() == 8137) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 1155 && (usbDevice.getProductId() == 22339)) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 1155 && (usbDevice.getProductId() == 22304)) {
                                // Vendor 1155 with product 22304 is flagged as both kinds, so it
                                // is returned for either filter.
                                isTag = true;
                                isBothTypes = true;
                            }
                            if (usbDevice.getVendorId() == 7358 && (usbDevice.getProductId() == 3)) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 11652 && (usbDevice.getProductId() == 46184)) {
                                isTag = true;
                            }
                            if (usbDevice.getVendorId() == 2501 && (usbDevice.getProductId() == 1411)) {
                                isTag = true;
                            }

                        }
                    }

                    // A null type returns every printer, and a both-kinds device is always
                    // returned. PrinterType.标签 keeps label devices, PrinterType.小票 keeps the rest,
                    // and any other type adds nothing.
                    if (isPrinter) {
                        if (printerType == null) {
                            deviceList.add(usbDevice);
                        } else if (isBothTypes) {
                            deviceList.add(usbDevice);
                        } else {
                            if (printerType == PrinterInfo.PrinterType.标签) {
                                if (isTag) {
                                    deviceList.add(usbDevice);
                                }
                            } else if (printerType == PrinterInfo.PrinterType.小票) {
                                if (!isTag) {
                                    deviceList.add(usbDevice);
                                }
                            }
                        }
                    }

                    Logger.d("USB设备信息：" + JSONObject.toJSONString(usbDevice));
                    Logger.d("USB设备信息：" + JSONObject.toJSONString(intf));


                } catch (Exception e) {
                    // A failure on one device, such as while reading its interface, is logged, and
                    // the loop moves on to the next device.
                    Log.e("getDevices", "检索USB设备出错！");
                }
            }
            Logger.d((printerType == null ? "无条件" : printerType.name()) + "筛选后的的USB设备信息：" + JSONObject.toJSONString(deviceList));
        }
        return deviceList;
    }
}
