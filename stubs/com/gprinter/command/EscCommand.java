// A small replacement of the gprinter SDK (com.gprinter, not served): builds ESC/POS command
// bytes for a receipt printer. Text is sent in GB18030, the printers' Chinese code page.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private final Vector<Byte> command = new Vector<>();

    public enum ENABLE {
        OFF, ON
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1);
        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);
        final int value;

        WIDTH_ZOOM(int value) {
            this.value = value;
        }
    }

    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);
        final int value;

        HEIGHT_ZOOM(int value) {
            this.value = value;
        }
    }

    public enum FONT {
        FONTA(0x00);
        final int value;

        FONT(int value) {
            this.value = value;
        }
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.value);
    }

    /** GS ! n */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, 0x21, width.value | height.value);
    }

    /** ESC ! n : font, emphasized (0x08), double height (0x10), double width (0x20), underline (0x80). */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = font.value;
        if (emphasized == ENABLE.ON) n |= 0x08;
        if (doubleHeight == ENABLE.ON) n |= 0x10;
        if (doubleWidth == ENABLE.ON) n |= 0x20;
        if (underline == ENABLE.ON) n |= 0x80;
        add(0x1B, 0x21, n);
    }

    /** ESC 3 n : line spacing in dots. */
    public void addSetLineSpacing(byte n) {
        add(0x1B, 0x33, n);
    }

    public void addText(String text) {
        if (text == null) {
            return;
        }
        for (byte b : text.getBytes(Charset.forName("GB18030"))) {
            command.add(b);
        }
    }

    /** GS V 66 n : feed n lines to the cutter, then cut. */
    public void addCutAndFeedPaper(byte length) {
        add(0x1D, 0x56, 0x42, length);
    }

    /** ESC p m t1 t2 : drawer pulse on pin m, on and off time in 2 ms units. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.value, t1, t2);
    }

    /**
     * GS v 0 m : the bitmap scaled to nWidth dots wide, dark pixels printed.
     *
     * @param mode 0 normal, 1 double width, 2 double height, 3 both
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int mode) {
        if (bitmap == null) {
            return;
        }
        int width = (nWidth + 7) / 8 * 8;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, null);
        int rowBytes = width / 8;
        add(0x1D, 0x76, 0x30, mode, rowBytes % 256, rowBytes / 256, height % 256, height / 256);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            scaled.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += 8) {
                int b = 0;
                for (int k = 0; k < 8; k++) {
                    int p = row[x + k];
                    int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    if (gray < 128) {
                        b |= 0x80 >> k;
                    }
                }
                add(b);
            }
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
