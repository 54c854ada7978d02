/*
 * A ViewPager that ignores one-finger swipes by default and turns multi-finger flings into
 * one-page moves that wrap around. While noScroll is true it neither consumes nor intercepts
 * touches, so child views get them and a drag never moves the page. Every event passed to
 * onInterceptTouchEvent is also fed to a gesture detector. An event with more than one pointer
 * sets isMulti, and a later horizontal fling faster than 200 then moves one page. onDown clears
 * isMulti at the start of each new gesture.
 */
package com.evvitor.baselibrary.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so swiping is off until setNoScroll(false) hands touches back to the normal
     * ViewPager handling.
     */
    private boolean noScroll = true;
    private String TAG = "NoScrollViewPager";
    /**
     * Built in both constructors, so it exists before any touch event reaches
     * onInterceptTouchEvent.
     */
    private GestureDetectorCompat mDetector;

    public NoScrollViewPager(Context context) {
        super(context);
        //这里实例化一下
        mDetector = new GestureDetectorCompat(context, new MytGestureListener());
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //这里实例化一下
        mDetector = new GestureDetectorCompat(context, new MytGestureListener());
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so a drag cannot move the pager while
        // noScroll is set.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs before the noScroll check so the detector sees every intercepted event in both
        // modes; this is how flings are caught even though the pager itself consumes nothing.
        mDetector.onTouchEvent(ev);
        if (noScroll) {
            // Only marks the gesture as multi-finger and still returns false, so the children keep
            // receiving the events.
            if (ev.getPointerCount() > 1)
                isMulti = true;
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces the smooth animation, so the page changes made by onFling animate rather than
        // jump.
        super.setCurrentItem(item, true);
    }

    /**
     * Set by onInterceptTouchEvent when more than one pointer is down and cleared by onDown;
     * onFling acts only while it is true.
     */
    boolean isMulti;

    // 多指滑动时按滑动方向循环切换页面
    private class MytGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing here means a one-finger gesture that follows a multi-finger one cannot
            // trigger a page change.
            isMulti = false;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Single-finger flings fall through to the default handling and change nothing.
            if (isMulti) {
                int pos = getCurrentItem();
                // A positive velocity goes back one page; with 5 pages, current 0 and velocityX
                // 300, pos becomes -1, so the pager wraps to page 4.
                if (velocityX > 200) {
                    if (--pos < 0) {
                        setCurrentItem(getAdapter().getCount() - 1);
                    } else {
                        setCurrentItem(pos);
                    }

                } else if (velocityX < -200) {
                    pos++;
                    // A negative velocity goes forward; from page 4 of 5, pos becomes 5, which
                    // equals the count, so the pager wraps to page 0. Speeds between -200 and 200
                    // change nothing.
                    if (pos == getAdapter().getCount()) {
                        setCurrentItem(0);
                    } else {
                        setCurrentItem(pos);
                    }
                }
            }

            // The return value is taken from the base listener, whether or not the page was
            // changed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }
}
