package com.pelronex.bean;

import android.text.Layout;

/**
 * A block of text. The size defaults to NORMAL as it stands when the item is made; the three
 * sizes follow the print text size setting (Sp.setPrintTextSize).
 */
public class TextPrint extends DrawPrint {
    public static int SMALL = 20;
    public static int NORMAL = 26;
    public static int LARGE = 32;

    private String text = "";
    private int size = NORMAL;
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private int maxLines = Integer.MAX_VALUE;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
