/*
 * Describes one print job as a serializable bean: the printer settings (width defaulting to 384,
 * interface defaulting to USB, type, name, model, IP address and index) plus the canvas content to
 * print. setContents copies the current printer type onto the canvas, so setPrinterType must be
 * called first, and later type changes do not reach a canvas that is already set. The
 * instanceContent overloads build ContentsBean text entries whose para list holds align, paraLen
 * and meter in that order. The shorter overloads fill in 9 for align, 0 for paraLen and the
 * printer width for meter.
 */
package com.pelronex.bean;

import com.pelronex.printer.printer.PrinterConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintBean implements Serializable {
    private PrinterConfig printerConfig;//打印机配置信息
    private int printerHeight;//打印高度
    private String printerModel;//打印机型号
    private String printerName;//打印机名称
    private PrinterType printerType;//打印机类型
    private PrinterInterface printerInterface = PrinterInterface.USB;//接口类型 USB/蓝牙
    private String ipaddress;//网络打印时ip地址
    private int printerFlag;//打印机下标
    private CanvasPrint contents;  //打印内容
    private int printerWidth = 384;//打印机宽度

    public PrinterConfig getPrinterConfig() {
        return printerConfig;
    }

    public void setPrinterConfig(PrinterConfig printerConfig) {
        this.printerConfig = printerConfig;
    }

    public int getPrinterHeight() {
        return printerHeight;
    }

    public void setPrinterHeight(int printerHeight) {
        this.printerHeight = printerHeight;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public PrinterType getPrinterType() {
        return printerType;
    }

    public void setPrinterType(PrinterType printerType) {
        this.printerType = printerType;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public int getPrinterFlag() {
        return printerFlag;
    }

    public void setPrinterFlag(int printerFlag) {
        this.printerFlag = printerFlag;
    }

    public int getPrinterWidth() {
        return printerWidth;
    }

    public void setPrinterWidth(int printerWidth) {
        this.printerWidth = printerWidth;
    }

    public PrinterInterface getPrinterInterface() {
        return printerInterface;
    }

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public CanvasPrint getContents() {
        return contents;
    }

    public void setContents(CanvasPrint contents) {
        // contents must not be null because a method is called on it; if setPrinterType has not
        // run yet, a null type is passed on.
        contents.setPrinterType(printerType);
        this.contents = contents;
    }

    /**
     * Builds an entry with type 0 and remark 12, and puts exactly three values in para in a fixed
     * order, so setPara records a paraLen of 3.
     */
    public ContentsBean instanceContent(String content, int align, int paraLen, int meter) {
        ContentsBean contentsBean = new ContentsBean();
        contentsBean.setType(0);
        contentsBean.setRemark(12);
        contentsBean.setContent(content);
        List<Integer> para = new ArrayList<>();
        para.add(align);
        para.add(paraLen);
        para.add(meter);
        contentsBean.setPara(para);
        return contentsBean;
    }

    public ContentsBean instanceContent(String content, int paraLen, int meter) {
        // Example: instanceContent("A", 2, 100) gives a para of [9, 2, 100].
        return instanceContent(content, 9, paraLen, meter);
    }

    public ContentsBean instanceContent(String content, int align) {
        // Example: with the default width, instanceContent("A", 1) gives a para of [1, 0, 384]; a
        // later setPrinterWidth changes only entries built after it.
        return instanceContent(content, align, 0, getPrinterWidth());
    }

    public ContentsBean instanceContent(String content) {
        return instanceContent(content, 9, 0, getPrinterWidth());
    }

    public ContentsBean newline() {
        // Builds an entry with empty content and align 0, so its para is [0, 0, printerWidth].
        return instanceContent("", 0, 0, getPrinterWidth());
    }

    public enum PrinterType {
        小票, 标签, 厨打
    }

    /**
     * 接口类型
     */
    public enum PrinterInterface {
        USB, BLUETOOTH
    }

    /**
     * Describes one content entry; paraLen matches the size of para only when it is set through
     * setPara, and until then para is null and paraLen is 0.
     */
    public static class ContentsBean {

        private int type;
        private String content = "";
        private int remark = 12;
        private int paraLen;
        private List<Integer> para;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getRemark() {
            return remark;
        }

        public void setRemark(int remark) {
            this.remark = remark;
        }

        public int getParaLen() {
            return paraLen;
        }

        public void setParaLen(int paraLen) {
            this.paraLen = paraLen;
        }

        public List<Integer> getPara() {
            return para;
        }

        /**
         * para must not be null because its size is read here; the list is stored as given, so
         * adding to it later leaves paraLen out of date.
         */
        public void setPara(List<Integer> para) {
            this.para = para;
            this.setParaLen(para.size());
        }

    }

}
