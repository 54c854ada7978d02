/*
 * Describes one printer target, meaning its transport, its 小票, 标签 or 厨打 type, the address or USB
 * ids, and the roll, cut and beep options that Printer reads while printing. getDefaultPrinter
 * discovers a target from a connection mode string by querying USB and Bluetooth devices, and in
 * bluetooth mode it also reconnects the Bluetooth link. getKitchenPrinter builds a network target
 * with no address, which callers fill in with setAddress.
 */
package com.ralvitec.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ralvitec.printer.bluetooth.BluetoothUtil;
import com.ralvitec.printer.usb.UsbDeviceUtil;
import com.ralvitec.printer.util.DeviceUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Set;

public class PrinterInfo {
    /**
     * Defaults to the 小票 type, so a PrinterInfo built only from a transport prints as a receipt in
     * Printer.
     */
    private PrinterType printerType = PrinterType.小票;
    /**
     * Set from the Roll argument of getDefaultPrinter and getKitchenPrinter; Printer does not read
     * it.
     */
    private int PrinterSize = 32;
    private PrinterEnum printerEnum;
    /**
     * Printer reads getAddress as the network host, not this field.
     */
    private String ethernetIp;
    private int vendorId;
    private int productId;
    private String address;
    /**
     * Count of extra line feeds; it stays 0 unless setRoll is called, since neither factory method
     * sets it, and 0 skips feeding in Printer.
     */
    private int roll;
    /**
     * Public as well as exposed by accessors; both factory methods set them to true.
     */
    public boolean isCut, isBeep;

    public PrinterEnum getPrinterEnum() {
        return printerEnum;
    }

    public PrinterInfo(PrinterEnum printerEnum) {
        this.printerEnum = printerEnum;
    }

    public void setPrinterEnum(PrinterEnum printerEnum) {
        this.printerEnum = printerEnum;
    }

    public PrinterType getPrinterType() {
        return printerType;
    }
    public void setPrinterType(PrinterType printerType) {
        this.printerType = printerType;
    }

    public String getEthernetIp() {
        return ethernetIp;
    }

    public void setEthernetIp(String ethernetIp) {
        this.ethernetIp = ethernetIp;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String addressUsb) {
        this.address = addressUsb;
    }

    public int getPrinterSize() {
        return PrinterSize;
    }

    public void setPrinterSize(int printerSize) {
        PrinterSize = printerSize;
    }

    public int getRoll() {
        return roll;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public boolean isBeep() {
        return isBeep;
    }

    public void setBeep(boolean beep) {
        isBeep = beep;
    }

    public enum PrinterType {
        小票, 标签, 厨打;
    }

    /**
     * Printer handles only USB, BLUETOOTH and ETHERNET; UART and INPUT pass init but every send
     * returns false.
     */
    public enum PrinterEnum {
        UART, USB, INPUT, ETHERNET, BLUETOOTH;
    }


    /**
     * connectMode: "ip", "usb", "auto" or "bluetooth"
     */
    public static PrinterInfo getDefaultPrinter(Context context, PrinterType printerType, int Roll, boolean printIsLinkOn, String connectMode, String bluetooth, String usb) {
        // Stays null for an unmatched mode, for no devices found, or in ip mode without
        // printIsLinkOn; a null connectMode throws NullPointerException at the switch.
        PrinterInfo ret = null;
        // Listed device models return at once with a Bluetooth target at a fixed address, ignoring
        // connectMode and not setting type, size, cut or beep.
        if (DeviceUtil.isSunmi()) {
            String sunmiModel = DeviceUtil.getSunmModel();
            if (sunmiModel.toUpperCase().contains("T1") || sunmiModel.toUpperCase().contains("V1")
                    || sunmiModel.toUpperCase().contains("V2")) {
                ret = new PrinterInfo(PrinterEnum.BLUETOOTH);
                ret.setAddress("00:11:22:33:44:55");
                return ret;
            }
        }
        switch (connectMode) {
            case "auto":
                // In auto mode a network target is chosen whenever printIsLinkOn is true, since
                // the block at the end replaces any USB or Bluetooth result.
                if (printIsLinkOn) {
                    ret = new PrinterInfo(PrinterEnum.ETHERNET);
                }
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                List<UsbDevice> usbDevices = UsbDeviceUtil.getUsbDevices(usbManager, printerType);
                // USB takes priority over Bluetooth, and the first listed device of the requested
                // type is used.
                if (usbDevices.size() != 0) {
                    UsbDevice usbDevice = usbDevices.get(0);
                    ret = new PrinterInfo(PrinterEnum.USB);
                    ret.setVendorId(usbDevice.getVendorId());
                    ret.setProductId(usbDevice.getProductId());
                    ret.setAddress(usbDevice.getDeviceName());
                } else {
                    List<BluetoothDevice> bluetoothDevices = BluetoothUtil.getBluetoothPrinter();
                    if (bluetoothDevices.size() != 0) {
                        BluetoothDevice bluetoothDevice = bluetoothDevices.get(0);
                        ret = new PrinterInfo(PrinterEnum.BLUETOOTH);
                        ret.setAddress(bluetoothDevice.getAddress());
                    }
                }
                if (ret != null) {
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                }
                if (printIsLinkOn) {
                    ret = new PrinterInfo(PrinterEnum.ETHERNET);
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                }
                break;
            case "bluetooth":
                List<BluetoothDevice> bluetoothDevices = BluetoothUtil.getBluetoothPrinter();
                if (bluetoothDevices.size() != 0) {
                    ret = new PrinterInfo(PrinterEnum.BLUETOOTH);
                    // An empty string picks the first printer found; any other value is used as
                    // given, even if it is not in the list, and a null value throws
                    // NullPointerException here when the list is not empty.
                    if (bluetooth.equals("")) {
                        BluetoothDevice bluetoothDevice = bluetoothDevices.get(0);
                        ret.setAddress(bluetoothDevice.getAddress());
                    } else {
                        ret.setAddress(bluetooth);
                    }
                }
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                BluetoothDevice bluetoothDevice = null;
                // Picks the bonded device whose address equals the chosen one; with no match or no
                // target, connectBlueTooth is still called with null.
                for (BluetoothDevice device : devices) {
                    if (ret != null && device.getAddress().equals(ret.getAddress())) {
                        bluetoothDevice = device;
                    }
                }
                // The existing link is dropped first, so calling this mode reconnects Bluetooth
                // every time.
                BluetoothUtil.disconnectBlueTooth(context);
                BluetoothUtil.connectBlueTooth(context, bluetoothDevice);
                if (ret != null) {
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                }
                break;
            case "usb":
                Log.e("getDefaultPrinter","addressUsb = "+usb);
                UsbManager usbManager1 = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                List<UsbDevice> usbDevices1 = UsbDeviceUtil.getUsbDevices(usbManager1, PrinterType.小票);
                // For the 标签 type the list is fetched again for label devices, so the first query
                // only serves the other types.
                if (printerType.compareTo(PrinterType.标签) == 0) {
                    usbDevices1 = UsbDeviceUtil.getUsbDevices(usbManager1, PrinterType.标签);
                }
                int targetUsb = -1;
                // With a name given, a device must match it exactly or the result stays null; with
                // no name, the first device is taken.
                if (usb != null && !usb.equals("")) {
                    for (int i = 0; i < usbDevices1.size(); i++) {
                        Log.e("getDefaultPrinter",usbDevices1.get(i).getDeviceName());
                        if (usbDevices1.get(i).getDeviceName().equals(usb)) {
                            targetUsb = i;
                            break;
                        }
                    }
                } else{
                    // no address given: take the first device if there is one
                    if (usbDevices1.size() != 0) {
                        targetUsb = 0;
                    }
                }
                if (targetUsb != -1) {
                    Log.e("getDefaultPrinter","targetUsb："+usbDevices1.get(targetUsb).getDeviceName());
                    ret = new PrinterInfo(PrinterEnum.USB);
                    ret.setVendorId(usbDevices1.get(targetUsb).getVendorId());
                    ret.setProductId(usbDevices1.get(targetUsb).getProductId());
                    // The later setAddress overwrites this with the matched device name, which
                    // equals usb when a name was given, and is the first device's name otherwise.
                    ret.setAddress(usb);
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                    ret.setAddress(usbDevices1.get(targetUsb).getDeviceName());
                }

                break;
            case "ip":
                // Without printIsLinkOn ip mode returns null; with it the target has no address
                // set, so callers must supply one before printing.
                if (printIsLinkOn) {
                    ret = new PrinterInfo(PrinterEnum.ETHERNET);
                }
                if (ret != null) {
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                }
                if (printIsLinkOn) {
                    ret = new PrinterInfo(PrinterEnum.ETHERNET);
                    ret.setPrinterType(printerType);
                    ret.setPrinterSize(Roll);
                    ret.setCut(true);
                    ret.setBeep(true);
                }
                break;
        }
        // Logs the chosen target as JSON through fastjson; a null result is logged too.
        Log.e("printerInfo", "printerInfo：" + JSONObject.toJSONString(ret));
        return ret;
    }

    /**
     * Returns a network target with cut and beep on but no address, so setAddress must be called
     * before Printer uses it.
     */
    public static PrinterInfo getKitchenPrinter(PrinterType printerType, int Roll) {
        PrinterInfo ret = new PrinterInfo(PrinterEnum.ETHERNET);
        ret.setPrinterType(printerType);
        ret.setPrinterSize(Roll);
        ret.setCut(true);
        ret.setBeep(true);
        return ret;
    }
}
