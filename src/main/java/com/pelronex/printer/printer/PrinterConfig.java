package com.pelronex.printer.printer;

/**
 * 打印机配置
 */
public class PrinterConfig {

    /** 固定滚行 */
    public int rollFixnRows;
    /** 滚行 */
    public int rollnRows;
    /** 是否切纸 */
    public boolean isCut;
    /** 是否鸣叫 */
    public boolean isBeep;

}
