package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 坐标系
 *
 */

public class CoordinateView extends ViewGroup {

    private Context context;
    private Paint paint;
    private String customText;//自定义文字，draw()里画出
    //坐标系外观
    private int width = 500;
    private int height = 400;
    private int padding = 10;
    private int widthScale = 10;//每个尺度间隔的相素
    //坐标原点
    private int positionOriginX = 20;
    private int positionOriginY = 30;
    private int linePadding = 40;
    private int textPadding = 20;
    //坐标尺度大小
    private int lengthShortScale = 10;
    private int lengthLongScale = 15;
    //自定义文字的坐标
    private int textX = 100;
    private int textY = 100;

    public CoordinateView(Context context) {
        this(context, null);
    }

    public CoordinateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        setWillNotDraw(false);//一定要设置这个false,否则onDraw是不会执行的
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //添加子view时也要进行测量和布局，否则添加的子view不会显示
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is the plot area plus linePadding on each side: 500 + 2*40 = 580 wide and 400 +
        // 2*40 = 480 high. The parent's specs are ignored.
        setMeasuredDimension(width + linePadding * 2, height + linePadding * 2);
    }

    /**
     * Nothing is positioned here. Only children added through addView(View) get bounds, set once
     * in that override; other addView overloads leave the child unplaced.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    //当添加子view时，设置子view的位置
    @Override
    public void addView(View child) {
        super.addView(child);
        // The child covers the white plot rectangle drawn in draw(), from (40,40) to (540,440).
        child.layout(linePadding, linePadding, linePadding + width, linePadding + height);
    }

    @Override
    public void draw(Canvas canvas) {
        //整个背景
        canvas.drawRGB(240, 240, 240);
        RectF rectF = new RectF(linePadding, linePadding, linePadding + width, linePadding + height);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        canvas.drawRoundRect(rectF, 5, 5, paint);

        paint.setColor(Color.BLACK);
        // There is one tick every widthScale px, and the bound uses a literal 10, so width 500
        // gives i = 0..50. Every 5th tick uses lengthLongScale (15). Every 10th
        // tick gets the label widthScale*i/10, so i = 20 shows "20".
        for (int i = 0; i <= width / 10; i++) {
            canvas.drawLine(linePadding + i * widthScale, linePadding - (i % 5 == 0 ? lengthLongScale : lengthShortScale),
                    linePadding + i * widthScale, linePadding, paint);
            if (i % 10 == 0) {
                canvas.drawText((widthScale * i / 10) + "", linePadding + i * widthScale - 10, textPadding, paint);
            }
        }
        for (int j = 0; j <= height / 10; j++) {
            canvas.drawLine(linePadding - (j % 5 == 0 ? lengthLongScale : lengthShortScale), linePadding + j * widthScale, linePadding,
                    linePadding + j * widthScale, paint);
            if (j % 10 == 0) {
                // Rotating about the label anchor makes the text vertical. The rotate back
                // restores the canvas so later ticks and super.draw are not turned.
                canvas.rotate(-90, textPadding, linePadding + j * widthScale);
                canvas.drawText((widthScale * j / 10) + "", textPadding, linePadding + j * widthScale, paint);
                canvas.rotate(90, textPadding, linePadding + j * widthScale);
            }
        }
        if (customText != null) {
            canvas.drawText(customText, textX, textY, paint);
        }
        // This is called last so children paint over the background, scale and custom text.
        super.draw(canvas);
    }
    /**
     * 设置自定义字的坐标
     *
     * @param str
     */
    public void drawCustomText(String str) {
        // The text is kept and drawn by draw() on every redraw, so it may be set before the first draw.
        customText = str;
        invalidate();
    }
    /**
     * 修改字的位置,需要刷新View,否则画布不刷新
     */
    public void drawCustomText() {
        textX = 200;
        textY = 150;
        //坐标View重绘【刷新】
        invalidate();
    }

    public void updatePosition(View View, MotionEvent event, int downX, int downY) {
        int left, top, right, bottom;
        // The view's position in this parent plus the finger's local movement since the down
        // point (downX, downY, local to the view) gives the new top-left in parent coordinates.
        left = (int) (View.getLeft() + event.getX() - downX);
        top = (int) (View.getTop() + event.getY() - downY);
        // 160 and 50 match CoordinateTextView's fixed measured size.
        right = left + 160;
        bottom = top + 50;
        Log.e("updatePosition", "left = " + left + "  top = " + top + "  right = " + right + "  bottom = " + bottom);
        //参数表示子View在父View中的位置left（子View左边框距离左边父View左边框的距离）
        //top（子View上边框距离顶上父View上边框的距离） right（子View右边框距离左边父View左边框的距离）
        // bottom（子View底边框距离顶上父View上边框的距离）
        View.layout(left, top, right, bottom);
    }
}
