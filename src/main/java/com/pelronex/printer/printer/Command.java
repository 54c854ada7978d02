package com.pelronex.printer.printer;

import java.nio.charset.Charset;

/**
 * Printer command bytes: ESC/POS for receipt printers, TSPL text commands for label printers.
 * Label sizes and offsets are in millimetres; the printers run 8 dots to the millimetre.
 */
public class Command {
    private static final int DOTS_PER_MM = 8;

    /** ESC @ : reset the printer. */
    public static final byte[] ESC_INIT = {0x1B, 0x40};
    /** GS ! n : character size (normal, double height, double width, both). */
    public static final byte[] ESC_GS_NORMAL = {0x1D, 0x21, 0x00};
    public static final byte[] ESC_GS_HEIGHT_DOUBLE = {0x1D, 0x21, 0x01};
    public static final byte[] ESC_GS_WIDTH_DOUBLE = {0x1D, 0x21, 0x10};
    public static final byte[] ESC_GS_HEIGHT_WIDTH_DOUBLE = {0x1D, 0x21, 0x11};
    /** ESC a 0 : left alignment. */
    public static final byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    /** HT : move to the next tab stop. */
    public static final byte[] ESC_HT = {0x09};
    /** GS V 66 0 : feed to the cutter and cut. */
    public static final byte[] ESC_CUT_PAPER = {0x1D, 0x56, 0x42, 0x00};
    /** ESC B n t : beep 3 times, 300 ms each. */
    public static final byte[] ESC_BEEP = {0x1B, 0x42, 0x03, 0x03};

    /** ESC d n : print and feed n lines. */
    public static byte[] printAndFeedLines(int n) {
        return new byte[]{0x1B, 0x64, (byte) n};
    }

    /** ESC p m t1 t2 : pulse on drawer pin m (0 or 1), on and off times in ms (2 ms units). */
    public static byte[] setOpenCashdraw(int cashNo, int onMS, int offMS) {
        return new byte[]{0x1B, 0x70, (byte) cashNo, (byte) Math.min(255, onMS / 2), (byte) Math.min(255, offMS / 2)};
    }

    public static byte[] setTagSize(int width, int height) {
        return tspl("SIZE " + width + " mm," + height + " mm");
    }

    public static byte[] setTagGAP(int gap) {
        return tspl("GAP " + gap + " mm,0 mm");
    }

    public static byte[] setTagDirection(int direction) {
        return tspl("DIRECTION " + direction);
    }

    public static byte[] setTagRefference() {
        return tspl("REFERENCE 0,0");
    }

    public static byte[] setTagOffset() {
        return tspl("OFFSET 0 mm");
    }

    public static byte[] setTagPeel() {
        return tspl("SET PEEL OFF");
    }

    public static byte[] setTagCut() {
        return tspl("SET CUTTER OFF");
    }

    public static byte[] setTagTear() {
        return tspl("SET TEAR ON");
    }

    public static byte[] setCLS() {
        return tspl("CLS");
    }

    /**
     * BITMAP x,y,width bytes,height dots,mode,data. The data are the label's dot rows,
     * width * 8 dots wide (width mm at 8 dots/mm is width bytes) and height * 8 rows.
     */
    public static byte[] printTagBmp(int left, int top, int width, int height, int mode, byte[] data) {
        byte[] head = ("BITMAP " + left * DOTS_PER_MM + "," + top * DOTS_PER_MM + "," + width + ","
                + height * DOTS_PER_MM + "," + mode + ",").getBytes(Charset.forName("US-ASCII"));
        byte[] cmd = new byte[head.length + data.length + 2];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(data, 0, cmd, head.length, data.length);
        cmd[cmd.length - 2] = '\r';
        cmd[cmd.length - 1] = '\n';
        return cmd;
    }

    public static byte[] setTagPrint(int num) {
        return tspl("PRINT 1," + num);
    }

    private static byte[] tspl(String line) {
        return (line + "\r\n").getBytes(Charset.forName("US-ASCII"));
    }
}
