/*
 * Drives a label printer over USB with the same label flow as the Bluetooth variant. The
 * constructor keeps the UsbManager, a PendingIntent and the pid/vid pair, and openPrinter asks
 * UsbHelper to open the matching device. printImg builds the label command list and sends it
 * through the same helper. Printing is skipped while the opened flag is false. The label geometry
 * comes from the last setTagParas call.
 */
package com.pelronex.printer.printer;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.printer.utils.UsbHelper;

import java.util.ArrayList;
import java.util.List;

public class TagPrinter extends APrinter {
    private UsbHelper usbHelper; //usb辅助类
    private UsbManager _usbManager; //usb管理类
    private PendingIntent _pendingIntent; //待定意图
    private int leftMargin;
    private int topMargin;
    private int width;
    private int height;
    private int gap;
    private int direction;
    private int num;


    /**
     * One UsbHelper is created per printer and holds its device connection; pid and vid are kept
     * as strings and handed to it on open.
     */
    public TagPrinter(String pid, String vid, UsbManager usbManager, PendingIntent pendingIntent) {
        _usbManager = usbManager;
        _pendingIntent = pendingIntent;
        usbHelper = new UsbHelper();
        this.pid = pid;
        this.vid = vid;
    }

    @Override
    public void initPrinterData() {
        type = 4;
        definition = 203;
        isOpened = false;
    }

    @Override
    public void openPrinter() {
        System.out.println("tag openPrinter");
        // isOpened mirrors the helper's result, so a device that is absent or cannot be opened
        // leaves printImg doing nothing.
        isOpened = usbHelper.openUsbDevice(_usbManager, pid, vid, _pendingIntent);
        System.out.println(isOpened);
    }

    @Override
    public void closePrinter() {
        // The flag is cleared after closing, so printImg stops sending until openPrinter succeeds
        // again.
        usbHelper.closeUsbDevice();
        isOpened = false;
    }

    @Override
    public void printImg(Bitmap bitmap) {

        System.out.println("printImg");
        System.out.println(isOpened);
        if (!isOpened) {
            return;
        }
        System.out.println("Entry");
        List bytesList;
        // Pixel bytes from ImageUtils are wrapped with label setup commands built from the stored
        // margins, size, gap, direction and copy count.
        bytesList = handleLine2Bytes(leftMargin, topMargin, width, height, gap, direction, num, ImageUtils.draw2RawPxPointByteList(bitmap));
        System.out.print(bytesList.size());
        //print
        if (bytesList == null) {
            return;
        }
        // The whole command list is handed to the helper in one call, in the order
        // handleLine2Bytes produced.
        usbHelper.sendData2UsbDevice(bytesList);
    }

    @Override
    public void beep() {

    }

    @Override
    public void openCashdraw(int pin, int t1, int t2) {
    }

    @Override
    public void roll(int n) {
    }

    @Override
    public void cut() {
    }

    @Override
    public void setTagParas(int left, int top, int width, int height, int gap, int direction, int num) {
        this.leftMargin = left;
        this.topMargin = top;
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.direction = direction;
        this.num = num;
    }

    /**
     * The command order matches the Bluetooth printer's: setup commands, then CLS, then the bitmap
     * at left/top, then the print command for num copies.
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
