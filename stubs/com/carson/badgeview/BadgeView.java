// A small replacement of carson badgeview's BadgeView: a text view showing the count the caller sets.
// When dragable, dragging it further than its own size hides it and tells the dismiss delegate.
package com.carson.badgeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.carson.badgeview.util.BadgeDragable;
import com.carson.badgeview.util.DismissDelegate;

public class BadgeView extends TextView implements BadgeDragable {
    private boolean mDragable;
    private DismissDelegate mDelegate;
    private float mDownX, mDownY;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showBadge(String badgeText) {
        setText(badgeText);
        setVisibility(View.VISIBLE);
    }

    public BadgeDragable getBadgeFactory() {
        return this;
    }

    @Override
    public void setDragable(boolean dragable) {
        mDragable = dragable;
    }

    public void setDragDismissDelegage(DismissDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragable) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY) > Math.max(getWidth(), getHeight())) {
                    setVisibility(View.GONE);
                    if (mDelegate != null) mDelegate.onDismiss(this);
                }
                return true;
        }
        return true;
    }
}
