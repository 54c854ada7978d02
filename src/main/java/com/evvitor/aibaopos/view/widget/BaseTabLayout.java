package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A scrollable TabLayout whose tabs are each a getTabViewNumber()-th of its width, so that many tabs
 * show at once and the rest scroll.
 */
public abstract class BaseTabLayout extends TabLayout {

    public BaseTabLayout(Context context) {
        super(context);
        setTabMode(MODE_SCROLLABLE);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_SCROLLABLE);
    }

    /** How many tabs share the width. */
    protected abstract int getTabViewNumber();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / getTabViewNumber();
        if (tabWidth > 0 && getChildCount() > 0) {
            ViewGroup strip = (ViewGroup) getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setMinimumWidth(tabWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
