/*
 * Drives a printer over USB by turning each printer operation into command bytes sent through a
 * UsbHelper. The constructor stores the product and vendor IDs, the USB manager and the pending
 * intent, and openPrinter hands them to the helper. Every output method sends only while isOpened
 * is true, so openPrinter must succeed before printing, feeding, cutting, beeping or opening the
 * drawer.
 */
package com.pelronex.printer.printer;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.printer.utils.UsbHelper;

import java.util.List;
import java.util.Map;

/**
 * 对USB打印机的操作
 */
public class UsbPrinter extends APrinter {
    private UsbHelper usbHelper;
    private UsbManager _usbManager;
    private PendingIntent _pendingIntent;


    public UsbPrinter(String pid, String vid, UsbManager usbManager, PendingIntent pendingIntent) {
        this._usbManager = usbManager;
        this._pendingIntent = pendingIntent;
        this.usbHelper = new UsbHelper();
        this.pid = pid;
        this.vid = vid;
    }

    @Override
    public void initPrinterData() {
        // 打印类型（usb打印机）
        this.type = 2;
        this.definition = 203;
        this.isOpened = false;
    }

    @Override
    public void openPrinter() {
        // isOpened takes the helper's result, so a failed open makes every later send a silent
        // no-op.
        this.isOpened = this.usbHelper.openUsbDevice(this._usbManager,pid,vid,_pendingIntent);
    }
    @Override
    public void closePrinter() {
        usbHelper.closeUsbDevice();
        // Cleared after closing so later calls stop sending to the released device.
        this.isOpened = false;
    }
    @Override
    public void printText(List<Map> contents, PrinterConfig config, int paperLength) {

    }
    @Override
    public void printImg(Bitmap bmp) {
        if(this.isOpened){
            // Converts the bitmap to printer image data; a null result sends nothing.
            List data = ImageUtils.draw2PxPointByteList(bmp);
            if(data != null) {
                this.usbHelper.sendData2UsbDevice(data);
            }
        }
    }

    @Override
    public void roll(int index) {
        if(this.isOpened){
            // index is passed through as the number of lines to print and feed.
            this.usbHelper.sendData2UsbDevice(Command.printAndFeedLines(index));
        }
    }
    @Override
    public void cut() {
        if(this.isOpened){
            this.usbHelper.sendData2UsbDevice(Command.ESC_CUT_PAPER);
        }
    }

    @Override
    public void beep() {
        if(this.isOpened){
            this.usbHelper.sendData2UsbDevice(Command.ESC_BEEP);
        }
    }
    @Override
    public void openCashdraw(int pin, int onTime, int offTime) {
        if(this.isOpened && this.usbHelper!=null)
        {
            // Passes pin, onTime and offTime unchanged into the cash drawer command.
            this.usbHelper.sendData2UsbDevice(Command.setOpenCashdraw(pin,onTime,offTime));
        }
    }
}
