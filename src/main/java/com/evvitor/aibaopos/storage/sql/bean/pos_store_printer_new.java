/*
 * Holds one printer record in the newer layout: name, printerFace, connection address, type,
 * copies, paper width, beep and cut text, spec, mode, a delete mark and audit fields. Nearly all
 * of these are plain getters and setters. setIsDelete, getLastUpdateBy and setLastUpdateBy
 * override BaseBean's methods, so code that handles this object as a BaseBean reads and writes
 * this class's own isDelete and lastUpdateBy fields.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class pos_store_printer_new extends BaseBean {

    /*
  打印机名称
   */
    private String printerName;
    /*
     打印任务
     */

    private String printerFace;

    /*
     连接地址
     */

    private String printerDI;

    /*
     打印机类型
     */
    private String printerType;

    /*
    打印份数
    */
    private int printQty;

    /*
     纸宽度
     */
    private int paperWidth;

    /*
     蜂鸣
     */
    private String beepEnable;

    /*
     自动切纸
     */
    private String autoCut;

    /*
     规格
     */
    private String printerSpec;

    /*
    打印模式
     */
    private int printMode;

    /**
     * An int delete mark. It is written through the overriding setIsDelete and read back by
     * getIsDelete from this same field.
     */
    private int isDelete;

    /*
    创建人
     */
    private String createdBy;

    /*
    创建时间
     */
    private String createdTime;

    /*
    最后更新人
     */
    private String lastUpdateBy;

    /*
    最后更新时间
     */
    private String lastUpdateTime;


    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterFace() {
        return printerFace;
    }

    public void setPrinterFace(String printerFace) {
        this.printerFace = printerFace;
    }

    /**
     * Returns the connection address exactly as stored; no parsing into host and port happens
     * here.
     */
    public String getPrinterDI() {
        return printerDI;
    }

    public void setPrinterDI(String printerDI) {
        this.printerDI = printerDI;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public int getPrintQty() {
        return printQty;
    }

    public void setPrintQty(int printQty) {
        this.printQty = printQty;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public String getBeepEnable() {
        return beepEnable;
    }

    public void setBeepEnable(String beepEnable) {
        this.beepEnable = beepEnable;
    }

    public String getAutoCut() {
        return autoCut;
    }

    public void setAutoCut(String autoCut) {
        this.autoCut = autoCut;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getIsDelete() {
        return isDelete;
    }

    /**
     * Because this overrides the BaseBean setter, any call made through a BaseBean reference lands
     * in this class's isDelete field.
     */
    @Override
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Overrides the BaseBean accessor, so BaseBean-level reads of the last updater return this
     * class's lastUpdateBy.
     */
    @Override
    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    /**
     * The matching setter override, so writes made through a BaseBean reference land in the same
     * field that getLastUpdateBy returns.
     */
    @Override
    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPrinterSpec() {
        return printerSpec;
    }

    public void setPrinterSpec(String printerSpec) {
        this.printerSpec = printerSpec;
    }
}
