/*
 * Gives every RecyclerView item the same gap on its left and bottom edges, sized in dp and
 * converted to pixels once at construction. onDraw only defers to the superclass, so nothing is
 * painted in the gaps.
 */
package com.evvitor.aibaopos.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvitor.baselibrary.util.DensityUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GridItemDecoration(int space) {
        // Stored in pixels, so layout passes use it directly.
        this.space = DensityUtils.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
