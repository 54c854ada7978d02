// A small replacement of com.yanzhenjie:loading's LoadingView (the load-more footer of the served
// recyclerview-swipe library inflates it): a plain indeterminate progress spinner in the given colours.
package com.yanzhenjie.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** The spinner takes the first colour; the other two are what the three-ball view would cycle through. */
    public void setCircleColors(int color1, int color2, int color3) {
        setIndeterminateTintList(ColorStateList.valueOf(color1));
    }
}
