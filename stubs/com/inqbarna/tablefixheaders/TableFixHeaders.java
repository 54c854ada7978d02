// A small replacement of com.inqbarna:tablefixheaders' TableFixHeaders: a ViewGroup that lays out the
// adapter's corner cell, header row (row -1), header column (column -1) and the body cells that are in
// view, reusing cell views per view type, and scrolls the body by dragging or flinging while the headers
// stay fixed. The adapters (BaseTableAdapter and its subclasses) are in the project.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library, this stub draws no shadow edges beside the fixed headers, and it rebuilds
 * every visible cell on each layout instead of keeping the cells still in view and adding or
 * removing them only at the edges.
 */
public class TableFixHeaders extends ViewGroup {

    /** Told after each layout which data rows are in view. */
    public interface VisibilityListener {
        void visibility(int firstVisibleRow, int visibleRowCount);
    }

    private BaseTableAdapter adapter;
    private VisibilityListener visibilityListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            sizesDirty = true;
            requestLayout();
            invalidate();
        }
    };

    private int[] widths = new int[1];   // index 0 is column -1
    private int[] heights = new int[1];  // index 0 is row -1
    private boolean sizesDirty = true;
    private int scrollX, scrollY;

    private final Map<View, Integer> viewTypes = new IdentityHashMap<>();
    private List<List<View>> recycled = new ArrayList<>();

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling, maxFling;
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setWillNotDraw(false);
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        removeAllViewsInLayout();
        viewTypes.clear();
        recycled = new ArrayList<>();
        scroller.forceFinished(true);
        scrollX = scrollY = 0;
        sizesDirty = true;
        requestLayout();
        invalidate();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        scroller.forceFinished(true);
        scrollX = x;
        scrollY = y;
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollX + x, scrollY + y);
    }

    private void computeSizes() {
        if (!sizesDirty || adapter == null) return;
        int columns = adapter.getColumnCount(), rows = adapter.getRowCount();
        widths = new int[columns + 1];
        for (int c = -1; c < columns; c++) widths[c + 1] = adapter.getWidth(c);
        heights = new int[rows + 1];
        for (int r = -1; r < rows; r++) heights[r + 1] = adapter.getHeight(r);
        if (recycled.size() != adapter.getViewTypeCount()) {
            recycled = new ArrayList<>();
            for (int i = 0; i < adapter.getViewTypeCount(); i++) recycled.add(new ArrayList<View>());
        }
        sizesDirty = false;
    }

    private static int sum(int[] values, int from) {
        int total = 0;
        for (int i = from; i < values.length; i++) total += values[i];
        return total;
    }

    private int maxScrollX() {
        return Math.max(0, sum(widths, 0) - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, sum(heights, 0) - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        computeSizes();
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) w = sum(widths, 0);
        else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) w = Math.min(w, sum(widths, 0));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) h = sum(heights, 0);
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) h = Math.min(h, sum(heights, 0));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Integer type = viewTypes.get(child);
            if (type != null && type >= 0 && type < recycled.size()) recycled.get(type).add(child);
        }
        removeAllViewsInLayout();
        if (adapter == null) return;
        computeSizes();
        scrollX = Math.max(0, Math.min(scrollX, maxScrollX()));
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY()));
        int width = r - l, height = b - t;
        int headerW = widths[0], headerH = heights[0];

        // columns and rows of the body in view, and where the first one starts
        int firstCol = 0, left = headerW - scrollX;
        while (firstCol < widths.length - 1 && left + widths[firstCol + 1] <= headerW) left += widths[++firstCol];
        int firstRow = 0, top = headerH - scrollY;
        while (firstRow < heights.length - 1 && top + heights[firstRow + 1] <= headerH) top += heights[++firstRow];

        int lastCol = firstCol;
        for (int x = left; lastCol < widths.length - 1 && x < width; lastCol++) x += widths[lastCol + 1];
        int lastRow = firstRow;
        for (int y = top; lastRow < heights.length - 1 && y < height; lastRow++) y += heights[lastRow + 1];

        // body first, so the headers are drawn over it
        int y = top;
        for (int row = firstRow; row < lastRow; row++) {
            int x = left;
            for (int column = firstCol; column < lastCol; column++) {
                addCell(row, column, x, y);
                x += widths[column + 1];
            }
            y += heights[row + 1];
        }
        int x = left;
        for (int column = firstCol; column < lastCol; column++) {
            addCell(-1, column, x, 0);
            x += widths[column + 1];
        }
        y = top;
        for (int row = firstRow; row < lastRow; row++) {
            addCell(row, -1, 0, y);
            y += heights[row + 1];
        }
        addCell(-1, -1, 0, 0);

        if (visibilityListener != null) visibilityListener.visibility(firstRow, lastRow - firstRow);
    }

    private void addCell(int row, int column, int x, int y) {
        int type = adapter.getItemViewType(row, column);
        List<View> pool = type >= 0 && type < recycled.size() ? recycled.get(type) : null;
        View convertView = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        View view = adapter.getView(row, column, convertView, this);
        viewTypes.put(view, type);
        int w = widths[column + 1], h = heights[row + 1];
        LayoutParams params = view.getLayoutParams();
        if (params == null) params = generateDefaultLayoutParams();
        addViewInLayout(view, -1, params, true);
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        view.layout(x, y, x + w, y + h);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - event.getX()), dy = (int) (lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                scrollBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int vx = (int) velocityTracker.getXVelocity(), vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
                    scroller.fling(scrollX, scrollY, -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            scrollY = scroller.getCurrY();
            requestLayout();
            postInvalidateOnAnimation();
        }
    }
}
