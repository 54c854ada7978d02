/*
 * Drives a label printer over Bluetooth. openPrinter picks a paired device and connects, and
 * setTagParas stores the label geometry and copy count. printImg turns a bitmap into a list of
 * label commands that BluetoothUtil sends as one batch. printImg does nothing until a connection
 * has succeeded, so openPrinter must run first. setTagParas should run before printing, because
 * the stored fields start at zero. closePrinter drops the connection and clears the opened flag.
 */
package com.pelronex.printer.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.util.BluetoothUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagBluetoothPrinter extends APrinter {

    private int leftMargin;
    private int topMargin;
    private int width;
    private int height;
    private int gap;
    private int direction;
    private int num;
    private String deviceAddress;

    /**
     * The address is stored and openPrinter connects to the paired printer with that address, or
     * to the last paired printer when the address is null.
     */
    public TagBluetoothPrinter(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void initPrinterData() {
        // These type and definition values are the same ones the USB TagPrinter sets, so both
        // label printers report alike.
        type = 4;
        definition = 203;
        isOpened = false;
    }

    @Override
    public void openPrinter() {

        // Connects to the paired device whose address matches deviceAddress; without an address
        // (PrintTask passes none) the last paired printer in the list is used.
        List<BluetoothDevice> blueList = BluetoothUtil.getBluetoothPrinter();
        BluetoothDevice printer = null;
        Iterator<BluetoothDevice> iterator = blueList.iterator();
        // The loop never breaks on a match, so when several paired devices match, the last one in
        // the list is kept.
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (deviceAddress == null || device.getAddress().equalsIgnoreCase(deviceAddress)) {
                printer = device;
            }
        }

        // With no matching device the connect call is skipped and the flag is reset, so later
        // printImg calls return without sending.
        if (printer == null) {
            isOpened = false;
            return;
        }
        // The opened flag takes the connect result, so a failed connection leaves printImg inert.
        isOpened = BluetoothUtil.connectBlueTooth(null, printer);
    }


    @Override
    public void openCashdraw(int pin, int t1, int t2) {
    }

    @Override
    public void printImg(Bitmap bitmap) {

        if (!isOpened) {
            return;
        }
        System.out.println("Entry");
        List bytesList;
        // ImageUtils flattens the bitmap to raw pixel bytes, which are wrapped with label setup
        // commands. These use the margins, size, gap, direction and copy count last stored by
        // setTagParas.
        bytesList = handleLine2Bytes(leftMargin, topMargin, width, height, gap, direction, num, ImageUtils.draw2RawPxPointByteList(bitmap));
        System.out.print(bytesList.size());
        //print
        if (bytesList == null) {
            return;
        }
        // All commands go out through one sendData call, in the order handleLine2Bytes built them.
        BluetoothUtil.sendData(bytesList);
    }

    @Override
    public void roll(int n) {
    }

    @Override
    public void cut() {
    }

    /**
     * Releases the Bluetooth connection and clears the flag, so the next print opens it again.
     */
    @Override
    public void closePrinter() {
        BluetoothUtil.disconnectBlueTooth(null);
        isOpened = false;
    }

    @Override
    public void beep() {
    }

    @Override
    public void setTagParas(int left, int top, int width, int height, int gap, int direction, int num) {
        // Values are only stored here and are read on each printImg, so a change applies to the
        // next label printed.
        this.leftMargin = left;
        this.topMargin = top;
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.direction = direction;
        this.num = num;
    }

    /**
     * Builds the batch in a fixed order. First come label size, gap and direction, then the
     * reference, offset, peel, cut and tear settings and the CLS command. After them comes the
     * bitmap placed at left/top, and last the print command for num copies.
     */
    public ArrayList<byte[]> handleLine2Bytes(int left, int top, int width, int height, int gap, int direction, int num, byte[] bbts) {
        System.out.print("handleLine2Bytes");

        ArrayList<byte[]> bytesList = new ArrayList<>();

        bytesList.add(Command.setTagSize(width, height));
        bytesList.add(Command.setTagGAP(gap));
        bytesList.add(Command.setTagDirection(direction));
        bytesList.add(Command.setTagRefference());
        bytesList.add(Command.setTagOffset());
        bytesList.add(Command.setTagPeel());
        bytesList.add(Command.setTagCut());
        bytesList.add(Command.setTagTear());
        bytesList.add(Command.setCLS());

        bytesList.add(Command.printTagBmp(left, top, width, height, 1, bbts));
        bytesList.add(Command.setTagPrint(num));
        System.out.print(bytesList);
        return bytesList;
    }

}
