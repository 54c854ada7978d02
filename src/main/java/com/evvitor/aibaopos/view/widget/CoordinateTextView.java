/*
 * Draws a red label on a view that always measures itself at 160 by 50 pixels, whatever size the
 * parent offers. The one- and two-argument constructors chain to the three-argument one, which
 * only passes through to View.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 坐标文本
 */
 
public class CoordinateTextView extends View {
    public CoordinateTextView(Context context) {
        this(context, null);
    }
    public CoordinateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CoordinateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces whatever super measured, so layout params such as match_parent or a larger
        // spec have no effect on the size.
        setMeasuredDimension(160, 50);
    }
    /**
     * 回调当前的绘制事件,每当invalidate方法调用时这里都会调用一次
     * @param canvas     当前的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setTextSize(20);
        p.setAntiAlias(true);
        canvas.drawText("坐标内容View", 10, 20, p);
    }
}
