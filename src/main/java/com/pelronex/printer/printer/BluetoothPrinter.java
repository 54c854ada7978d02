/*
 * Drives a receipt printer over Bluetooth. openPrinter picks a paired device by address and
 * connects through BluetoothUtil. The image, feed, cut, beep and cash-drawer methods each send one
 * command payload, and only while isOpened is true, so calls made before a successful openPrinter
 * are dropped without error.
 */
package com.pelronex.printer.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.util.BluetoothUtil;
import com.pelronex.util.DeviceUtil;
import com.pelronex.util.ESCUtil;

import java.util.List;

public class BluetoothPrinter extends APrinter {
    private String deviceAddress;

    public BluetoothPrinter(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void initPrinterData() {
        type = 4;
        definition = 203;
        isOpened = false;
    }

    /**
     * On Sunmi T1 or V1 devices a built-in connection is tried first, but the paired-device scan
     * below still runs, and if it finds a match its result replaces isOpened.
     */
    @Override
    public void openPrinter() {
        if (DeviceUtil.isSunmi()) {
            if(DeviceUtil.getSunmModel().equals("T1") || DeviceUtil.getSunmModel().equals("V1")){
                isOpened = BluetoothUtil.connectBlueTooth();
            }
        }

        // Connect to the paired printer with deviceAddress, or to the last printer in the list
        // when no address is given
        List<BluetoothDevice> bluetoothDevices = BluetoothUtil.getBluetoothPrinter();
        BluetoothDevice device = null;
        // The loop does not stop at the first match, so with duplicate addresses or a null address
        // the later entry in the list wins.
        for (BluetoothDevice tmpDevice :
                bluetoothDevices) {
            if (deviceAddress == null || tmpDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                device = tmpDevice;
            }
        }
        // Without a matching paired printer isOpened keeps the value set above.
        if (device != null) {
            isOpened = BluetoothUtil.connectBlueTooth(null, device);
        }
    }

    @Override
    public void closePrinter() {

    }

    @Override
    public void beep() {
        if(isOpened){
            BluetoothUtil.sendData(Command.ESC_BEEP);
        }
    }

    /**
     * Sunmi and Alps devices get the bitmap converted by ESCUtil in mode 0 and sent as one
     * payload. Other devices get it as a list of byte chunks from ImageUtils, and nothing is sent
     * if that conversion returns null.
     */
    @Override
    public void printImg(Bitmap bitmap) {
        if (isOpened) {
            if (DeviceUtil.isSunmi() || DeviceUtil.isAlps()) {
                BluetoothUtil.sendData(ESCUtil.printBitmap(bitmap,0));
            } else {
                List<byte[]> list = ImageUtils.draw2PxPointByteList(bitmap);
                if (list != null) {
                    BluetoothUtil.sendData(list);
                }
            }
        }
    }

    @Override
    public void roll(int rows) {
        if(isOpened){
            BluetoothUtil.sendData(Command.printAndFeedLines(rows));
        }
    }

    @Override
    public void cut() {
        if (isOpened) {
            BluetoothUtil.sendData(Command.ESC_CUT_PAPER);
        }
    }

    @Override
    public void openCashdraw(int cashNo, int onMS, int offMS) {
        if (isOpened) {
            BluetoothUtil.sendData(Command.setOpenCashdraw(cashNo, onMS, offMS));
        }
    }


}
