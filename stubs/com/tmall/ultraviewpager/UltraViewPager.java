// A small replacement of com.tmall.ultraviewpager.UltraViewPager: a ViewPager that can turn its pages on
// a timer (wrapping to the first when looping) and draws a row of page dots as its indicator.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;

public class UltraViewPager extends ViewPager {

    public enum ScrollMode {HORIZONTAL, VERTICAL}

    public enum Orientation {HORIZONTAL, VERTICAL}

    private boolean mInfiniteLoop;
    private int mAutoScrollMs;
    private Indicator mIndicator;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || mAutoScrollMs <= 0) return;
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!mInfiniteLoop) return;
                next = 0;
            }
            // Looping jumps back to the first page without animation, whereas the library's
            // looping adapter keeps scrolling forward.
            setCurrentItem(next, next != 0);
            postDelayed(this, mAutoScrollMs);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only horizontal paging is offered, as a ViewPager does. */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    public void setAutoScroll(int intervalInMillis) {
        removeCallbacks(mAutoScroll);
        mAutoScrollMs = intervalInMillis;
        if (intervalInMillis > 0) postDelayed(mAutoScroll, intervalInMillis);
    }

    public void initIndicator() {
        mIndicator = new Indicator();
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PagerAdapter adapter = getAdapter();
        if (mIndicator == null || !mIndicator.built || adapter == null || adapter.getCount() < 2) return;
        mIndicator.draw(canvas, adapter.getCount(), getCurrentItem());
    }

    public class Indicator {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Orientation orientation = Orientation.HORIZONTAL;
        private int focusColor = Color.WHITE;
        private int normalColor = Color.GRAY;
        private int radius = 8;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private boolean built;

        public Indicator setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Indicator setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public Indicator setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void build() {
            built = true;
            invalidate();
        }

        void draw(Canvas canvas, int count, int current) {
            int step = radius * 3;
            boolean horizontal = orientation == Orientation.HORIZONTAL;
            int length = step * (count - 1);
            int w = getWidth(), h = getHeight();
            float x, y;
            int hg = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            x = hg == Gravity.LEFT ? radius * 2 : hg == Gravity.RIGHT ? w - radius * 2 - (horizontal ? length : 0) : (w - (horizontal ? length : 0)) / 2f;
            y = vg == Gravity.TOP ? radius * 2 : vg == Gravity.BOTTOM ? h - radius * 2 - (horizontal ? 0 : length) : (h - (horizontal ? 0 : length)) / 2f;
            x += getScrollX();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                canvas.drawCircle(horizontal ? x + i * step : x, horizontal ? y : y + i * step, radius, paint);
            }
        }
    }
}
