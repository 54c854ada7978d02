/*
 * Adds a fixed gap below each RecyclerView item and, when built with a color, paints that gap as a
 * bar. Either constructor converts the dp space to pixels, and getItemOffsets and onDraw both use
 * that pixel height.
 */
package com.evvitor.aibaopos.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvitor.baselibrary.util.DensityUtils;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    private Paint mPaint;

    public LinearItemDecoration(int space) {
        this.space = DensityUtils.dp2px(space);
    }

    /**
     * Only this constructor creates the Paint. With the one-argument form mPaint stays null and
     * onDraw draws nothing.
     */
    public LinearItemDecoration(int space, int color) {
        this.space = DensityUtils.dp2px(space);
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getChildAdapterPosition(child);

                // The bar runs from the child's bottom down by space, e.g. a child ending at 200
                // px with space 8 px fills 200 to 208, spanning between the parent's inner padding
                // edges.
                float top = child.getBottom();
                float left = parent.getPaddingLeft();
                float bottom = child.getBottom() + space;
                c.drawRect(
                        left,
                        top,
                        parent.getWidth() - parent.getPaddingRight(),
                        bottom, mPaint);
            }
        }
        super.onDraw(c, parent, state);
    }
}
