/*
 * Holds the layout of one label field for HanPrintTagPrinter: print type, position, text size,
 * whether to show it, and width and height magnification. fastjson fills it from stored JSON
 * through the setters. Any property missing from the JSON keeps the defaults below: text type,
 * position 0,0, size 0, zoom 1, shown, and magnification "1".
 */
package com.evvitor.aibaopos.printer.hanprinter;

import cpcl.PrinterHelper;

import java.io.Serializable;

public class HanPrinterParam implements Serializable {

    /**
     * Passed as the first argument to PrinterHelper.Text or Barcode; the default is
     * PrinterHelper.TEXT.
     */
    private String printType = PrinterHelper.TEXT;

    /**
     * Positions are converted to strings when they are passed to PrinterHelper.
     */
    private int positionX = 0;
    private int positionY = 0;
    /**
     * The default of 0 is passed through as it is when the JSON omits this value.
     */
    private int textSize = 0;
    private int zoomType = 1;
    /**
     * For text fields, false hides the field; for the barcode, the value is passed to
     * PrinterHelper.Barcode instead. With the getter isShow and the setter setShow, the JavaBean
     * property name is show.
     */
    private boolean isShow = true;//是否展示
    /**
     * Kept as strings because PrinterHelper.SetMag receives them as given.
     */
    private String magW = "1";
    private String magH = "1";


    public HanPrinterParam() {
    }

    /**
     * The shorter constructors leave isShow as true and magnification as "1".
     */
    public HanPrinterParam(String printType, int positionX, int positionY, int textSize, int zoomType) {
        this.printType = printType;
        this.positionX = positionX;
        this.positionY = positionY;
        this.textSize = textSize;
        this.zoomType = zoomType;

    }

    public HanPrinterParam(String printType, int positionX, int positionY, int textSize, int zoomType, boolean isShow) {
        this.printType = printType;
        this.positionX = positionX;
        this.positionY = positionY;
        this.textSize = textSize;
        this.zoomType = zoomType;
        this.isShow = isShow;
    }

    public HanPrinterParam(String printType, int positionX, int positionY, int textSize, int zoomType, boolean isShow, String magW, String magH) {
        this.printType = printType;
        this.positionX = positionX;
        this.positionY = positionY;
        this.textSize = textSize;
        this.zoomType = zoomType;
        this.isShow = isShow;
        this.magH = magH;
        this.magW = magW;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getZoomType() {
        return zoomType;
    }

    public void setZoomType(int zoomType) {
        this.zoomType = zoomType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getMagH() {
        return magH;
    }

    public void setMagH(String magH) {
        this.magH = magH;
    }

    public String getMagW() {
        return magW;
    }

    public void setMagW(String magW) {
        this.magW = magW;
    }
}
