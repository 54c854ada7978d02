/*
 * A tab layout that keeps every constructor of its base class and overrides getTabViewNumber to
 * return a fixed count of six.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MyTabLayout extends BaseTabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTabViewNumber() {
        return 6;
    }
}
