// A small replacement of carson badgeview's BadgeImageView: an image view that draws the count the
// caller sets in a red circle at its top right corner.
package com.carson.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BadgeImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mBadgeText;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void showBadge(String badgeText) {
        mBadgeText = badgeText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeText == null || mBadgeText.isEmpty()) return;
        float radius = Math.max(mPaint.measureText(mBadgeText), mPaint.getTextSize()) / 2 + 4;
        float cx = getWidth() - radius, cy = radius;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(mBadgeText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
