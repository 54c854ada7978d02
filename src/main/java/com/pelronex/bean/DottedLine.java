/*
 * A draw item whose constructor presets a height of 20 and a stroke width of 3; both can be
 * changed afterwards.
 */
package com.pelronex.bean;

public class DottedLine extends DrawPrint {
    private float strokeWidth;
    public DottedLine() {
        setHeight(20);
        setStrokeWidth(3);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
