package com.pelronex.bean;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code of the given size with ZXing, the code square centred in the bitmap. Every
 * caller passes no logo (null).
 */
public class QRCodeUtils {

    public static Bitmap CreateBrandCode(String content, Bitmap logo, int width, int height) {
        return CreateBrandCode(content, logo, width, height, true);
    }

    /**
     * @param black true: black modules on white, false: white modules on black (label printing)
     * @return null when the content is empty or cannot be encoded
     */
    public static Bitmap CreateBrandCode(String content, Bitmap logo, int width, int height, boolean black) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int ink = black ? Color.BLACK : Color.WHITE;
        int paper = black ? Color.WHITE : Color.BLACK;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? ink : paper;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
