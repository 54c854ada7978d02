// A small replacement of the posprinter SDK (net.posprinter, not served): ESC/POS command
// bytes for 58 mm printers.
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DataForSendToPrinterPos58 {

    /** ESC @ */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /** ESC d n : print and feed n lines. */
    public static byte[] printAndFeedForward(int n) {
        return new byte[]{0x1B, 0x64, (byte) n};
    }

    /** ESC a n : 0 left, 1 centre, 2 right. */
    public static byte[] selectAlignment(int n) {
        return new byte[]{0x1B, 0x61, (byte) n};
    }

    /** GS ! n : width factor in the high nibble, height factor in the low nibble. */
    public static byte[] selectCharacterSize(int n) {
        return new byte[]{0x1D, 0x21, (byte) n};
    }

    /** ESC $ nL nH : print position nL + nH * 256 dots from the line start. */
    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return new byte[]{0x1B, 0x24, (byte) nL, (byte) nH};
    }

    /**
     * GS v 0 m : the bitmap as raster dots, placed in a pageWidth-dot line (centred for
     * AlignType.Center); a bitmap wider than the page is cut at the page width.
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        int width = Math.min(bitmap.getWidth(), pageWidth);
        int height = bitmap.getHeight();
        int left = alignType == BitmapToByteData.AlignType.Center ? (pageWidth - width) / 2 : 0;
        int rowBytes = (pageWidth + 7) / 8;
        byte[] cmd = new byte[8 + rowBytes * height];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) m;
        cmd[4] = (byte) (rowBytes % 256);
        cmd[5] = (byte) (rowBytes / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && gray < 128) {
                    int dot = left + x;
                    cmd[8 + y * rowBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        return cmd;
    }
}
