/*
 * Base for receipt templates: each subclass builds an ESC/POS command set in buildPrint, and uses
 * setSize to switch between normal and double-size text and appendSpaceLeft to pad text into
 * fixed-width columns. Column widths come from PrinterSize characters per line, scaled against a
 * 48-unit base. Text width counts each non-ASCII character as two cells, multiplied by mMultiple.
 */
package com.evvitor.aibaopos.utils.print;

import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.HEIGHT_ZOOM;
import com.gprinter.command.EscCommand.WIDTH_ZOOM;
import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.PrinterInfo.PrinterEnum;

public abstract class MouldPrinter {

    /**
     * 打印内容可用字符数
     */
    protected int PrinterSize = 48;
    /**
     * 打印机打印宽度
     */
    private static final double BASE_COUNT = 48.00;
    /**
     * Scales the measured text width in appendSpaceLeft; no shown code changes it from 1.0.
     */
    private float mMultiple = 1.0F;

    /**
     * 功能模版
     */
    protected abstract EscCommand buildPrint(PrinterInfo type, PrinterEnum printEnum, boolean showGift);

    /**
     * 字体大小
     *
     * @param width  是否倍宽
     * @param height 是否倍高
     */
    protected void setSize(EscCommand esc, PrinterInfo type, PrinterEnum printEnum, ENABLE width, ENABLE height) {
        // Any value other than ENABLE.ON selects normal size; type and printEnum are not used
        // here.
        esc.addSetCharcterSize(ENABLE.ON == width ? WIDTH_ZOOM.MUL_2 : WIDTH_ZOOM.MUL_1, ENABLE.ON == height ? HEIGHT_ZOOM.MUL_2 : HEIGHT_ZOOM.MUL_1);
    }

    /**
     * 打印文字，文字左对齐，右部分留空格
     *
     * @param escCommand   命令集
     * @param text         要打印的文字
     * @param occupyLength 打印纸中占用的长度
     */
    protected void appendSpaceLeft(EscCommand escCommand, String text, int occupyLength) {
        StringBuffer sb = new StringBuffer();
        sb.append(text);
        // Example: "原价" measures 4 cells; with PrinterSize 48 and occupyLength 12 the column ends
        // at floor(48*12/48.0) = 12, so 8 spaces follow; with PrinterSize 32 it ends at 8.
        int textLength = (int) (length(text) * mMultiple);
        int currIndex = (int) Math.floor(PrinterSize * occupyLength / BASE_COUNT);

        // Text as wide as the column or wider gets no padding and is not cut, so the columns after
        // it shift right.
        if (textLength < currIndex) {
            for (int i = textLength; i < currIndex; i++) {
                sb.append(" ");
            }
        }
        escCommand.addText(sb.toString());
    }

    // 非ASCII字符按两个字符宽度计算
    private int length(String str) {
        // A null string measures 0, so the column is all spaces after appending "null".
        if (str == null)
            return 0;
        char[] c = str.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isAscii(c[i])) {
                len++;
            }
        }
        return len;
    }

    private boolean isAscii(char c) {
        int k = 0x80;
        // Integer division by 0x80 is zero only for char values 0 to 127.
        return c / k == 0;
    }


    /**
     * 是否是网络打印
     */
    protected boolean IsNetPrint(PrinterInfo type, PrinterEnum printEnum) {
        // Only the interface decides; the printer info is ignored.
        return PrinterEnum.ETHERNET == printEnum;
    }
}
