/*
 * Arranges its visible children in rows from left to right, starting a new row when the next child
 * would not fit the padded width, and then stretches each row so that it fills that width.
 * onMeasure rebuilds mLines, one Line per row, and sums the row heights plus the vertical gaps.
 * onLayout only walks the Line objects built by the latest onMeasure, so a measure pass must come
 * before it. Each Line keeps its used width and its tallest child. It shares leftover width
 * equally among its children and centres each one vertically.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TagLayout extends ViewGroup {

    //这是准备每一行的数据
    private List<Line> mLines = new LinkedList<>();
    /**
     * The row receiving children during the current onMeasure pass. It is reset to null at the
     * start of each pass so that the first visible child opens a new row.
     */
    private Line mCurrentLine;

    /**
     * Gap in pixels between neighbouring children in a row, handed to each Line; verticalSpace is
     * the gap between rows.
     */
    private int horizontalSpace = 5;
    private int verticalSpace = 5;



    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //清理数据
        mLines.clear();
        // mLines is rebuilt on every measure pass, so rows from an earlier pass never reach
        // onLayout.
        mCurrentLine = null;

        //获取容器的最大宽度
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Rows may use the spec width minus horizontal padding; a 400 spec with 16 padding on each
        // side gives 368.
        int maxWidth = layoutWidth - getPaddingLeft() - getPaddingRight();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // GONE children get no row and take no space, while INVISIBLE ones still do.
            if (childView.getVisibility() == GONE)
                continue;

            // Each child is measured against the parent's own specs, and that measured width is
            // what the row logic below compares.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            if (mCurrentLine == null) {
                //创建新行，并将view添加到新行
                mCurrentLine = new Line(maxWidth, horizontalSpace);
                mCurrentLine.addView(childView);
                mLines.add(mCurrentLine);

            } else if (mCurrentLine.canAdd(childView)) {
                //可以添加列
                mCurrentLine.addView(childView);

            } else {
                //不可以添加，需要另起一行
                mCurrentLine = new Line(maxWidth, horizontalSpace);
                mLines.add(mCurrentLine);
                mCurrentLine.addView(childView);

            }
        }

        //然后获取控件的高度
        int layoutHeight = getPaddingTop() + getPaddingBottom();
        // Height is the padding plus each row's tallest child plus one gap between rows: three
        // rows of 40 with gap 5 and no padding give 130, and with no visible children it is the
        // padding alone.
        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);
            layoutHeight += line.height;

        }

        //添加行间距
        layoutHeight += Math.max(0, mLines.size() - 1) * verticalSpace;
        // Width is the spec size whatever its mode, so the layout takes all the width it is
        // offered.
        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b bounds are not consulted; each row starts at the left padding and goes
        // below the previous row plus verticalSpace.
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);
            line.layout(currentX, currentY);
            currentY += line.height;
            currentY += verticalSpace;
        }
    }

    //每一行需要保存的数据
    private class Line {
        private List<View> mViews = new ArrayList<>();
        //最大宽度
        private int maxWidth;
        //已经使用了的宽度
        private int usedWidth;
        //列的间距
        private int space;

        //行高
        public int height;

        public Line(int maxWidth, int space) {
            this.maxWidth = maxWidth;
            this.space = space;
        }


        public void addView(View v) {
            //1、获取子view的宽度
            int childViewWidth = v.getMeasuredWidth();
            //2、获取子view的高度
            int childViewHeight = v.getMeasuredHeight();
            //3、控制行高
            if (mViews.size() == 0) {
                //判断child view的宽度是否大于容器的最大宽度
                if (childViewWidth > maxWidth) {
                    // A child wider than the row counts as exactly the row width, so usedWidth
                    // stays within maxWidth and the row is full.
                    usedWidth = maxWidth;
                    height = childViewHeight;
                } else {
                    usedWidth = childViewWidth;
                    height = childViewHeight;
                }
            } else {
                //中间宽度为列间距
                usedWidth += childViewWidth + space;
                // Row height follows the tallest child added so far.
                height = childViewHeight > height ? childViewHeight : height;
            }
            //4、添加view
            mViews.add(v);
        }

        //判断是否还可以添加一列
        public boolean canAdd(View v) {
            int viewWidth = v.getMeasuredWidth();

            if (mViews.size() == 0) {
                // A row with no children accepts anything; onMeasure adds a child to every new row
                // at once.
                return true;
            }

            // With usedWidth 200, space 5 and maxWidth 300, a child 95 wide fits (total 300), but
            // one 96 wide starts a new row.
            return usedWidth + viewWidth + space <= maxWidth;
        }

        //设置child view的位置和调整child viewd的大小
        public void layout(int currentX, int currentY) {
            // 动态调整居中显示
            int dw = (int) ((maxWidth - usedWidth) * 1.0f / mViews.size() + .5f);

            // dw above is the leftover width shared equally and rounded to the nearest pixel:
            // maxWidth 300, usedWidth 250 and three children give 50/3 + 0.5 = 17.17, so each
            // child gains 17.
            for (int i = 0; i < mViews.size(); i++) {
                // The offset computed below centres the child in the row height, rounded: a child
                // 30 high in a row 41 high gets 11/2 + 0.5 = 6.
                View childView = mViews.get(i);
                //获取每一个子view的宽度和高度、
                int childViewWidth = childView.getMeasuredWidth();
                int childViewHeight = childView.getMeasuredHeight();

                // The child is measured again at exactly its width plus dw and at its old height,
                // so the stretched size is the one laid out; dw is 0 when the row is exactly full.
                if (dw > 0) {
                    // 强制刷新 View大小 宽度需要加上多余的 dw，不然没有拉伸的效果
                    childView.measure(MeasureSpec.makeMeasureSpec(childViewWidth + dw, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY));
                    // 重新获取刷新后的宽高
                    childViewWidth = childView.getMeasuredWidth();
                    childViewHeight = childView.getMeasuredHeight();
                }

                //自定义居中显示，优先居中显示，其次拉伸 使格子样式和文字样式都能达到要求
                int toppadding = (int) ((height - childViewHeight) / 2.0f + .5f);

                //基于上面x来确定子view的位置大小
                childView.layout(currentX, toppadding + currentY, currentX + childViewWidth, currentY + toppadding + childViewHeight);
                //先重新赋值currentX
                currentX += childViewWidth + space;
            }
        }
    }
}
