/*
 * Base for receipt templates that build ESC/POS command sequences with the gprinter EscCommand.
 * Subclasses implement buildPrint and use these helpers to set character zoom, pad text into
 * columns, draw separators and add images. Column widths come from PrinterSize, the characters per
 * line, split into 48 units, and text width counts non-ASCII characters as two.
 */
package com.ralvitec.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.gprinter.command.EscCommand;

/**
 * 模板打印
 */

public abstract class MouldPrinter {
    /**
     * Denominator for the count argument, so count is a share of a 48-unit line.
     */
    private static final double BASE_COUNT = 48d;
    /**
     * Characters per line; sets column widths and the separator length.
     */
    protected int PrinterSize = 32;
    /**
     * Scales the measured text width before it is compared with the slot width.
     */
    private float mMultiple = 1.0F;

    protected abstract EscCommand buildPrint(PrinterInfo info, boolean netPrinter);


    //字体大小
    protected void setSize(EscCommand esc, EscCommand.ENABLE widthSize, EscCommand.ENABLE heightSize) {
        EscCommand.WIDTH_ZOOM width = EscCommand.WIDTH_ZOOM.MUL_1;
        EscCommand.HEIGHT_ZOOM height = EscCommand.HEIGHT_ZOOM.MUL_1;
        if (widthSize == EscCommand.ENABLE.ON) {
            width = EscCommand.WIDTH_ZOOM.MUL_2;
        }
        if (heightSize == EscCommand.ENABLE.ON) {
            height = EscCommand.HEIGHT_ZOOM.MUL_2;
        }
        esc.addSetCharcterSize(width, height);
    }
    //左对齐
    protected void appendSpaceLeft(EscCommand esc, String content, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append(content);
        int len = (int) (length(content) * mMultiple);
        double v = PrinterSize * count;
        // Example: PrinterSize 32 and count 24 give 768/48 = 16; "ab中" measures 4, so 12 spaces
        // follow it.
        int slotWidth = (int) Math.floor(v / BASE_COUNT);
        // Text as wide as or wider than the slot is added unchanged, not truncated.
        if (len < slotWidth) {
            //不够，需要加空格
            for (int i = len; i < slotWidth; i++) {
                sb.append(" ");
            }
        }
        esc.addText(sb.toString());
    }
    //右对齐
    protected void appendSpaceRight(EscCommand esc, String content, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append(content);
        int len = (int) (length(content) * mMultiple);
        double v = PrinterSize * count;
        int slotWidth = (int) Math.floor(v / BASE_COUNT);
        if (len < slotWidth) {
            //不够，需要加空格
            for (int i = len; i < slotWidth; i++) {
                // Spaces go in front, so the text ends at the slot's right edge.
                sb.insert(0, " ");
            }
        }
        esc.addText(sb.toString());
    }
    //添加分割线
    protected void addLine(EscCommand esc) {
        // Dashes and spaces alternate, so 32 columns give 16 dashes.
        for (int i = 0; i < PrinterSize; i++) {
            if (i % 2 == 0) {
                esc.addText("-");
            } else {
                esc.addText(" ");
            }
        }
        esc.addPrintAndLineFeed();
    }


    //计算长度（非ASCII字符按两个宽度计算）
    private int length(String input) {
        if (input == null)
            return 0;
        char[] cc = input.toCharArray();
        int len = 0;
        for (int i = 0; i < cc.length; i++) {
            len++;
            if (!isAscii(cc[i])) {
                len++;
            }
        }
        return len;
    }

    //是否使用网络打印
    protected boolean IsNetPrint(PrinterInfo printerInfo) {
        return PrinterInfo.PrinterEnum.ETHERNET == printerInfo.getPrinterEnum();
    }


    /**
     * 判断是否为ASCII字符
     */
    private boolean isAscii(char c) {
        int k = 0x80;
        // Integer division by 0x80 is zero only for code points below 128.
        return c / k == 0;
    }

    //添加bitmap到打印
    protected void addBitmap(EscCommand esc, Bitmap mBitmap) {
        if (mBitmap != null) {
            esc.addRastBitImage(getImage(mBitmap), mBitmap.getWidth(), 0);
        }
    }

    //获取打印bitmap
    private static Bitmap getImage(Bitmap bitmap) {
        // The copy is mutable, so a Canvas can draw on it; white fill under the original turns
        // transparent pixels white.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return bmp;
    }

}
