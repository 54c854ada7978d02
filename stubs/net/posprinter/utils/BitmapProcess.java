// A small replacement of the posprinter SDK (net.posprinter, not served): bitmap scaling and
// cutting before printing.
package net.posprinter.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcess {

    /** The bitmap scaled to the width, keeping its aspect ratio; null for a null bitmap. */
    public static Bitmap compressBmpByYourWidth(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap cut into strips of the given height, top first (the last may be shorter). */
    public static List<Bitmap> cutBitmap(int height, Bitmap bitmap) {
        List<Bitmap> list = new ArrayList<>();
        for (int top = 0; top < bitmap.getHeight(); top += height) {
            list.add(Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), Math.min(height, bitmap.getHeight() - top)));
        }
        return list;
    }
}
