package com.pelronex.printer.printer;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * One printer connection. initPrinterData sets it up, openPrinter sets isOpened, and the output
 * methods send to the printer while it is open.
 */
public abstract class APrinter {
    /** Connection kind set by initPrinterData: 2 USB, 4 Bluetooth. */
    protected int type;
    /** Print resolution in dots per inch. */
    protected int definition;
    protected boolean isOpened;
    /** Network address; NetPrinterManager finds network printers by it. */
    protected String ipAddress;
    /** USB product and vendor id, as text. */
    protected String pid;
    protected String vid;

    public abstract void initPrinterData();

    public abstract void openPrinter();

    public abstract void closePrinter();

    public abstract void printImg(Bitmap bitmap);

    public abstract void roll(int rows);

    public abstract void cut();

    public abstract void beep();

    public abstract void openCashdraw(int cashNo, int onMS, int offMS);

    /** Text lines as maps (type, content, remark, paraLen, para); printers without text mode ignore them. */
    public void printText(List<Map> lines, PrinterConfig printerConfig, int printerWidth) {
    }

    /** Label margins, size (mm), gap, direction and copies; only label printers use them. */
    public void setTagParas(int left, int top, int width, int height, int gap, int direction, int num) {
    }
}
