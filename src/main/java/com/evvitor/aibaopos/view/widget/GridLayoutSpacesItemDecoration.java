/*
 * Adds spacing around the cells of a RecyclerView grid. Each item gets a top and left offset, and
 * items on the final line get the closing bottom or right offset, so the outer edges are spaced
 * too. The grid's orientation decides which of the two it is. Offsets are worked out for each item
 * from its adapter position, the item count and the span count.
 */
package com.evvitor.aibaopos.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutSpacesItemDecoration extends RecyclerView.ItemDecoration{
    private int leftRight;
    private int topBottom;

    public GridLayoutSpacesItemDecoration(int leftRight,int topBottom){
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast assumes the RecyclerView uses a GridLayoutManager; any other layout manager
        // throws a ClassCastException here.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        //最后一行
        boolean isLastRow = false;
        //最后一列
        boolean isLastColumn = false;
        //子View的总个数
        int childCount = gridLayoutManager.getItemCount();
        //子View的列数
        int spanCount = gridLayoutManager.getSpanCount();
        //最后一行子View的列数
        int lastCount = childCount % spanCount;
        //Pos是当前子View的下标（从0开始）
        int childPos = parent.getChildAdapterPosition(view);

        if(gridLayoutManager.getOrientation()== GridLayoutManager.VERTICAL){
            //判断是否是最后一行
            if(lastCount==0){
                // Example with spanCount 3: 9 items give lastCount 0, so positions above 5 (6, 7,
                // 8) are the last line; 10 items give lastCount 1, so only position 9 is.
                if(childPos>childCount-spanCount-1){
                    isLastRow = true;
                }
            }else{
                if(childPos>childCount-lastCount-1){
                    isLastRow = true;
                }
            }

            //判断是否是最后一列
            if((childPos+1)%spanCount==0){
                // With spanCount 3 this marks positions 2, 5, 8, and so on: the last span of each
                // full line.
                isLastColumn = true;
            }

            outRect.top = topBottom;
            outRect.left = leftRight;

            //是最后一行
            if(isLastRow){
                outRect.bottom = topBottom;
            }
            //是最后一列
            if(isLastColumn){
                outRect.right = leftRight;
            }
        }else{
            // In horizontal mode spans run down a column, so the final group of items is the
            // rightmost column and takes the right offset below, while the last span index takes
            // the bottom offset.
            if(lastCount==0){
                if(childPos>childCount-spanCount-1){
                    isLastRow = true;
                }
            }else{
                if(childPos>childCount-lastCount-1){
                    isLastRow = true;
                }
            }

            //判断是否是最后一列
            if((childPos+1)%spanCount==0){
                isLastColumn = true;
            }

            outRect.top = topBottom;
            outRect.left = leftRight;

            //是最后一行
            if(isLastRow){
                outRect.right = leftRight;
            }
            //是最后一列
            if(isLastColumn){
                outRect.bottom = topBottom;
            }
        }

    }
}
