/*
 * Builds a vertical layout with an image slot above a centred, small, single-line caption;
 * CanvasPrint later fills the slot from the caption's text.
 */
package com.pelronex.bean;

import android.text.Layout;
import android.text.TextUtils;
import android.widget.LinearLayout;

/**
 * 二维码
 */
public class BrandCodePrint extends LinearLayoutPrint {
    private TextPrint textPrint;

    public TextPrint getTextPrint() {
        return textPrint;
    }

    public BrandCodePrint(String text) {
        this(null, text);
    }

    public BrandCodePrint(String title, String text) {
        // The caption is "title：text" with a full-width colon, or just text when the title is
        // empty; drawing reads back the part after the last colon.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(title)) {
            buffer.append(title);
            buffer.append("：");
        }
        buffer.append(text);
        setOrientation(LinearLayout.VERTICAL);

        BmpPrint bmpPrint = new BmpPrint();
        // Weight 1 gives the image whatever height the caption leaves, which requires this layout
        // to have a positive height.
        bmpPrint.setWeight(1);
        addItem(bmpPrint);
        textPrint = new TextPrint();
        textPrint.setText(buffer.toString());
        textPrint.setAlign(Layout.Alignment.ALIGN_CENTER);
        textPrint.setSize(TextPrint.SMALL);
        textPrint.setMaxLines(1);
        addItem(textPrint);
    }
}
