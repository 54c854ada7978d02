/*
 * Wraps a Bitmap as a print item whose width and height follow the bitmap.
 */
package com.pelronex.bean;

import android.graphics.Bitmap;

public class BmpPrint extends DrawPrint {
    private Bitmap mBmp;

    public BmpPrint() {
    }

    public BmpPrint(Bitmap mBmp) {
        setBmp(mBmp);
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    /**
     * The bitmap must be non-null, because its size is copied into the item's width and height.
     */
    public void setBmp(Bitmap mBmp) {
        this.mBmp = mBmp;
        setWidth(mBmp.getWidth());
        setHeight(this.mBmp.getHeight());
    }
}
