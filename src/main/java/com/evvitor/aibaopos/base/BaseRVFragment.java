/*
 * Base for ordinary fragments built around a SwipeMenuRecyclerView list, set up the same way as
 * the dialog variant. Subclasses supply the adapter, layout manager and data list, and the base
 * wires the drag, swipe and click listeners. createDataList runs on an AsyncTask before its result
 * reaches the adapter. Unlike the dialog variant, bindViews and initView here do not call the
 * superclass versions. queryListByOption lets callers replace the list contents later.
 */
package com.evvitor.aibaopos.base;

import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.Collections;
import java.util.List;

/**
 * Fragment带列表的基类 支持长按拖动
 */
public abstract class BaseRVFragment<D> extends MyFragment implements SwipeItemClickListener {

    /**
     * Holds the rows. onItemMove reorders its getData list in place, and queryListByOption
     * replaces its contents.
     */
    protected BaseAdapter<?, D> mAdapter;
    protected SwipeMenuRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected OnItemMoveListener mItemMoveListener;

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;

    /**
     * Becomes true on the first onItemMove call, whether or not the move is allowed, and stays
     * true. This class only ever writes it.
     */
    protected boolean isItemMove;

    @Override
    protected void bindViews() {
        // initView uses mRecyclerView, so this must have run first.
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {
        // Hooks are read once, before the list is configured. A null from a listener hook leaves
        // that setter uncalled.
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        mItemMoveListener = getItemMoveListener();
        mSwipeMenuCreator = getSwipeMenuCreator();
        mSwipeMenuItemClickListener = getSwipeMenuItemClickListener();
        mOnItemStateChangedListener = getOnItemStateChangedListener();
        if (mSwipeMenuCreator != null) {
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        }
        // The item click listener is registered only when a swipe menu creator exists, so a click
        // listener given without a creator is ignored.
        if (mSwipeMenuCreator != null) {
            mRecyclerView.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        }
        if (mItemMoveListener != null) {
            mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        }
        if (mOnItemStateChangedListener != null) {
            mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        }

        // Long-press drag follows isLongPressDragEnabled, which is true unless overridden.
        mRecyclerView.setLongPressDragEnabled(isLongPressDragEnabled());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is attached before the data loads, so the list shows the adapter's initial
        // contents until onPostExecute supplies the loaded list.
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // createDataList runs on a background thread. Only onPostExecute, on the main thread,
        // touches the adapter.
        new AsyncTask<Void, Void, List<D>>() {
            @Override
            protected List<D> doInBackground(Void... params) {
                return createDataList();
            }
            @Override
            protected void onPostExecute(List<D> result) {
                mAdapter.notifyDataSetChanged(result);
            }
        }.execute();

    }

    /**
     * 通过条目选择查询结果 获取列表数据 驱动UI的刷新
     *
     */
    public void queryListByOption(List<D> list) {
        // Replaces the rows with the given list. initView must have run first so that mAdapter
        // exists.
        mAdapter.notifyDataSetChanged(list);
    }

    protected boolean isLongPressDragEnabled() {
        return true;
    }

    protected abstract BaseAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract List<D> createDataList();

    /**
     * Create a decoration, you can set divider.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.bg_dark));
    }

    protected SwipeMenuCreator getSwipeMenuCreator() {
        return null;
    }

    protected OnItemMoveListener getItemMoveListener() {
        return new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 不同的ViewType不能拖拽换位置。
                isItemMove = true;
                // Moves between different view types are refused, and the data stays as it was.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                    return false;

                // Header rows are removed from both positions. With two headers, adapter positions
                // 5 and 2 become data indexes 3 and 0.
                int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++)
                        Collections.swap(mAdapter.getData(), i, i + 1);
                } else {
                    // Moving up, for example from 3 to 0, the swaps (3,2), (2,1), (1,0) carry the
                    // item to 0 and push the items formerly at 0 to 2 down by one.
                    for (int i = fromPosition; i > toPosition; i--)
                        Collections.swap(mAdapter.getData(), i, i - 1);
                }
                // Uses the header-adjusted indexes, so the list animates this one move.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        };
    }


    /**
     * Called when a drag or swipe ends, just before the background is reset. Subclasses override
     * it to react to the end of a drag.
     */
    protected void action_state_idle() {
    }


    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return null;
    }

    protected OnItemStateChangedListener getOnItemStateChangedListener() {
        return new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    // Highlights the row while dragging. A swipe leaves the background untouched,
                    // and idle restores the selector.
                    viewHolder.itemView.setBackgroundResource(R.color.rv_item_drag);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {

                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    action_state_idle();
                    viewHolder.itemView.setBackgroundResource(R.drawable.rv_item_selector);
                }
            }
        };
    }
}
