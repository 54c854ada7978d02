package com.pelronex.printer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a bitmap into printer dots. A pixel prints (bit 1) when it is dark: luminance under 128
 * and not transparent. Rows are packed 8 dots to a byte, the first dot in the high bit.
 */
public class ImageUtils {
    /** Rows per ESC/POS raster command, so the printer's buffer is fed in bands. */
    private static final int BAND = 24;

    /** 1 when the dot at x, y prints; 0 for a light pixel or a point outside the bitmap. */
    public static byte px2Byte(int x, int y, Bitmap bit) {
        if (x < 0 || y < 0 || x >= bit.getWidth() || y >= bit.getHeight()) {
            return 0;
        }
        return (byte) (isDark(bit.getPixel(x, y)) ? 1 : 0);
    }

    /**
     * The bitmap as bare dot rows, (width + 7) / 8 bytes per row, top row first (label BITMAP
     * data). Null for a null bitmap.
     */
    public static byte[] draw2RawPxPointByteList(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isDark(row[x])) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * The bitmap as ESC/POS raster commands (GS v 0), one command per band of 24 rows. Null for a
     * null bitmap.
     */
    public static List<byte[]> draw2PxPointByteList(Bitmap bitmap) {
        byte[] raw = draw2RawPxPointByteList(bitmap);
        if (raw == null) {
            return null;
        }
        int rowBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        List<byte[]> list = new ArrayList<>();
        for (int top = 0; top < height; top += BAND) {
            int rows = Math.min(BAND, height - top);
            byte[] cmd = new byte[8 + rowBytes * rows];
            cmd[0] = 0x1D;
            cmd[1] = 0x76;
            cmd[2] = 0x30;
            cmd[3] = 0x00;
            cmd[4] = (byte) (rowBytes % 256);
            cmd[5] = (byte) (rowBytes / 256);
            cmd[6] = (byte) (rows % 256);
            cmd[7] = (byte) (rows / 256);
            System.arraycopy(raw, top * rowBytes, cmd, 8, rowBytes * rows);
            list.add(cmd);
        }
        return list;
    }

    /** Same commands as draw2PxPointByteList (the job data handed back by getPrintBmpData). */
    public static List<byte[]> draw2PxPointByteList1(Bitmap bitmap) {
        return draw2PxPointByteList(bitmap);
    }

    /** Decodes a Base64 image. */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        return 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel) < 128;
    }
}
