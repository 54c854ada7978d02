/*
 * Renders text as a CODE-128 barcode bitmap with ZXing. MultiFormatWriter encodes the text into a
 * BitMatrix, each set module becomes an opaque black pixel and every other pixel opaque white, and
 * the pixel array is copied into a new ARGB_8888 bitmap.
 */
package com.evvitor.aibaopos.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeCreater {
    /**
     * Static and not final, so every call uses this one format, and a change here affects all
     * later calls.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;


    /**
     * 根据文本内容生成CODE-128条形码，返回bitmap
     *
     * @param contents 条形码文本，即条形码携带的信息
     * @param width    条形码的宽度
     * @param height   条形码的高度
     */

    public static Bitmap createBarcode(String contents, int width, int height) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix = null;// 像素矩阵
        try {
            // Returns null instead of throwing when ZXing rejects the contents, so callers must
            // check for null before drawing the bitmap.
            matrix = multiFormatWriter.encode(contents, barcodeFormat, width,
                    height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // 位图尺寸取编码结果的实际尺寸
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Pixels are stored row by row: the module at (x, y) goes to index y * matrixWidth + x,
        // which is the layout that setPixels below reads with stride matrixWidth.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

}
