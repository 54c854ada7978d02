/*
 * Carries the settings of one store printer: name, IP, driver, interface, model, port and baud
 * rate, then paper and layout numbers, print options and audit text. Each value sits behind a
 * plain getter and setter with no checks or conversion. The only mapping detail is the interface
 * column: Gson fills it from either the JSON key interface or Interface, into a field with a
 * different Java name, since interface cannot be a Java identifier.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.google.gson.annotations.SerializedName;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class pos_store_printer extends BaseBean {

    /*
    名称
     */

    private String name;
    /*
    IP 地址
     */

    private String ip;

    /*
    驱动名称
     */
    private String driverName;

    /*
    接口
     */
    @SerializedName(value = "interface", alternate = {"Interface"})
    private String interface_alias;

    /*
    打印机样式
     */
    private String printerType;

    /*
    打印份数
     */
    private int quantity;
    /*
     纸宽度
     */
    private int paperWidth;

    /*
    纸高度
     */
    private int paperHeight;

    /*
     行品目数
     */
    private int rowLedge;

    /*
    型号
     */
    private String model;

    /*
    端口
     */
    private int port;

    /*
    波特率
     */
    private int baudrate;

    /*
    是否蜂鸣
     */
    private String beepEnable;

    /*
    是否自动切纸
     */
    private String autoCut;

    /*
    卷数
     */
    private int roll;

    /*
    打印模式
     */
    private int mode;

    /*
    打印X坐标
     */
    private int printX;

    /*
    打印Y坐标
     */
    private int printY;

    /*
    打印间距
     */
    private int printGap;

    /*
    左边距
     */
    private int leftMargin;

    /*
    上边距
     */
    private int topMargin;
    /*
    创建人
     */
    private String createdBy;

    /*
    创建时间
     */
    private String createdTime;

    /*
    最后更新时间
     */
    private String lastUpdateTime;

    /**
     * Public, so callers can assign it directly as well as through setIsEnable. It holds free
     * text, and no allowed values are enforced in this class.
     */
    public String IsEnable;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return this.ip;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return this.driverName;
    }

    /**
     * The accessor names follow the JSON key rather than the field name interface_alias. Gson maps
     * through the field and its SerializedName, not through these methods, so renaming them does
     * not change the JSON.
     */
    public void setInterface(String interface_alias) {
        this.interface_alias = interface_alias;
    }

    public String getInterface() {
        return this.interface_alias;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getPrinterType() {
        return this.printerType;
    }

    /**
     * Copy count, stored as given. An int field that is never set reads as 0, so callers cannot
     * tell an unset count from an explicit zero.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperWidth() {
        return this.paperWidth;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public int getPaperHeight() {
        return this.paperHeight;
    }

    public void setRowLedge(int rowLedge) {
        this.rowLedge = rowLedge;
    }

    public int getRowLedge() {
        return this.rowLedge;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * Port and baud rate are kept as separate ints with no range check, and both default to 0 when
     * unset.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public int getBaudrate() {
        return this.baudrate;
    }

    /**
     * Beep and auto-cut are stored as text rather than booleans. Whatever string is supplied is
     * passed back unchanged, with no mapping to true or false here.
     */
    public void setBeepEnable(String beepEnable) {
        this.beepEnable = beepEnable;
    }

    public String getBeepEnable() {
        return this.beepEnable;
    }

    public void setAutoCut(String autoCut) {
        this.autoCut = autoCut;
    }

    public String getAutoCut() {
        return this.autoCut;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public int getRoll() {
        return this.roll;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * The print coordinates, gap and margins are raw ints passed through unchanged. Their units
     * and valid ranges are not checked or converted in this class.
     */
    public void setPrintX(int printX) {
        this.printX = printX;
    }

    public int getPrintX() {
        return this.printX;
    }

    public void setPrintY(int printY) {
        this.printY = printY;
    }

    public int getPrintY() {
        return this.printY;
    }

    public void setPrintGap(int printGap) {
        this.printGap = printGap;
    }

    public int getPrintGap() {
        return this.printGap;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(String isEnable) {
        IsEnable = isEnable;
    }
}
