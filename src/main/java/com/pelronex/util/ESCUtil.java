package com.pelronex.util;

import android.graphics.Bitmap;

import com.pelronex.printer.utils.ImageUtils;

/**
 * ESC/POS byte sequences built in one buffer.
 */
public class ESCUtil {

    /**
     * The whole bitmap as one raster command: GS v 0 m xL xH yL yH, then the dot rows.
     *
     * @param mode 0 normal, 1 double width, 2 double height, 3 both
     */
    public static byte[] printBitmap(Bitmap bitmap, int mode) {
        byte[] raw = ImageUtils.draw2RawPxPointByteList(bitmap);
        int rowBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        byte[] cmd = new byte[8 + raw.length];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) mode;
        cmd[4] = (byte) (rowBytes % 256);
        cmd[5] = (byte) (rowBytes / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        System.arraycopy(raw, 0, cmd, 8, raw.length);
        return cmd;
    }
}
