/*
 * Base for dialog fragments that show a SwipeMenuRecyclerView list, with long-press drag
 * reordering on by default. bindViews finds the list by android.R.id.list. initView relies on that
 * view being bound first: it asks the subclass for a layout manager, decoration, listeners and
 * adapter through overridable hooks and wires them in. createDataList then runs on an AsyncTask
 * background thread, and its result is handed to the adapter on the main thread. Dragging swaps
 * items in the adapter's data list and recolours the dragged row until it is dropped.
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
public abstract class BaseRVDialogFragment<D> extends MyDialogFragment implements SwipeItemClickListener {

    /**
     * Set in initView. Its getData list is the one onItemMove reorders in place.
     */
    protected BaseAdapter<?, D> mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected OnItemMoveListener mItemMoveListener;

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;

    /**
     * Set true on every onItemMove call, including refused ones, and never reset in this class.
     * Subclasses can read it to learn that a drag happened.
     */
    protected boolean isItemMove;
    protected SwipeMenuRecyclerView mRecyclerView;

    @Override
    protected void bindViews() {
        // Calls super first, so the parent's views are bound before the list is looked up.
        super.bindViews();
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {
        super.initView();
        // Each hook is called once per initView. A null listener from a hook leaves that setter
        // uncalled.
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        mItemMoveListener = getItemMoveListener();
        mSwipeMenuCreator = getSwipeMenuCreator();
        mSwipeMenuItemClickListener = getSwipeMenuItemClickListener();
        mOnItemStateChangedListener = getOnItemStateChangedListener();
        if (mSwipeMenuCreator != null) {
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        }
        // The swipe menu item click listener is registered only when a swipe menu creator was
        // supplied.
        if (mSwipeMenuCreator != null) {
            mRecyclerView.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        }
        if (mItemMoveListener != null) {
            mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        }
        if (mOnItemStateChangedListener != null) {
            mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        }
        // Override isLongPressDragEnabled to turn dragging off.
        mRecyclerView.setLongPressDragEnabled(isLongPressDragEnabled());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        // Item clicks go to this fragment as a SwipeItemClickListener, so subclasses implement
        // onItemClick.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // createDataList runs off the main thread, so it must not touch views. onPostExecute
        // passes its result, even null, to the adapter on the main thread.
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

    protected boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * You need create adapter.
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * You need create layoutmanager.
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * You need create data list.
     */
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
                // Moves across view types are refused, and the data stays unchanged.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                    return false;

                // Adapter positions count header rows but data indexes do not. With one header,
                // adapter position 3 is data index 2.
                int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                // Adjacent swaps move the dragged item one step at a time. From 1 to 4 the swaps
                // are (1,2), (2,3), (3,4), so the item lands at 4 and the items formerly at 2 to 4
                // shift to 1 to 3.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++)
                        Collections.swap(mAdapter.getData(), i, i + 1);
                } else {
                    for (int i = fromPosition; i > toPosition; i--)
                        Collections.swap(mAdapter.getData(), i, i - 1);
                }
                // Reports a single move, so the list animates just that item rather than
                // refreshing everything.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
    }

    /**
     * Hook run when a drag or swipe ends, before the row's background is reset. It is empty by
     * default.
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
                    // The dragged row shows the drag colour until the state returns to idle.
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
