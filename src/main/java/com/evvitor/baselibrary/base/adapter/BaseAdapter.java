/*
 * Keeps a RecyclerView adapter's item list in step with the view: each edit method changes mData
 * first and then sends the matching notify call, so positions and getItemCount agree when rows
 * rebind. The head flag only shifts the notified position by one; the returned index is always the
 * data index. setData swaps the list without any notify call, while notifyDataSetChanged(List)
 * swaps it and refreshes everything.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 通用适配器
 */
public abstract class BaseAdapter<VH extends BaseViewHolder, D> extends RecyclerView.Adapter<VH> {
    private List<D> mData;

    public BaseAdapter(List<D> data) {
        // A null list becomes an empty ArrayList, so mData is never null and getItemCount gives 0;
        // a non-null list is kept by reference, so later edits change the caller's list too.
        mData = data == null ? new ArrayList<D>() : data;
    }

    public BaseAdapter() {
        mData = new ArrayList<>();
    }

    /**
     * 获取数据集合，不能直接赋值数据源，应该添加到原数据源
     */
    public List<D> getData() {
        return mData;
    }

    /**
     * 添加一条数据
     * @return 该条数据在列表中的位置
     */
    public int insertData(D d) {
        return insertData(d, false);
    }

    /**
     * 添加一条数据
     * @param head the list shows a head cell at position 0 (the item grid's 新增商品 tile), so
     *             data index n is shown at position n + 1
     * @return 该条数据在数据源中的位置
     */
    public int insertData(D d, boolean head) {
        if (d != null) {
            mData.add(d);
            // With head true, an item appended at data index 3 is notified at view position 4,
            // while 3 is returned.
            int i = mData.size() - 1;
            notifyItemInserted(head ? i + 1 : i);
            return i;
        }
        return -1;
    }

    /**
     * 刷新某一项
     */
    public void changeData(D d) {
        changeData(d, false);
    }

    /**
     * 刷新某一项; head as in insertData(d, head)
     */
    public void changeData(D d, boolean head) {
        if (d != null) {
            int i = mData.indexOf(d);
            if (i != -1) {
                // Removing and re-adding at the same index puts the passed object into the slot
                // that indexOf matched by equals, so an equal but newer object replaces the old
                // one without moving.
                mData.remove(i);
                mData.add(i, d);
                notifyItemChanged(head ? i + 1 : i);
            }
        }
    }

    /**
     * 在数据源中移除一条数据
     *
     * @return 该条数据在列表中的位置
     */
    public int removeData(D d) {
        return removeData(d, false);
    }

    /**
     * 在数据源中移除一条数据; head as in insertData(d, head)
     */
    public int removeData(D d, boolean head) {
        if (d != null) {
            int i = mData.indexOf(d);
            if (i != -1) {
                mData.remove(i);
                notifyItemRemoved(head ? i + 1 : i);
            }
            // i is -1 here when d was not in the list, and then nothing was removed or notified.
            return i;
        }
        return -1;
    }

    /**
     * 在数据源中移除一条数据，返回原数据
     */
    public D removeData(int i) {
        // No head offset applies in this overload: the notified position equals the data index i.
        if (i != -1 && mData.size() > i) {
            D removed = mData.remove(i);
            if (removed != null) {
                notifyItemRemoved(i);
                return removed;
            }
        }
        return null;
    }

    /**
     * 清空数据源
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取一条数据
     */
    public D getItem(int i) {
        if (i >= 0 && mData.size() > i) {
            return mData.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 设置数据源（不刷新）
     */
    public void setData(List<D> data) {
        // Unlike notifyDataSetChanged(List), no notify call follows, so refreshing the view is
        // left to the caller.
        mData = data == null ? new ArrayList<D>() : data;
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged(List<D> data) {
        mData = data == null ? new ArrayList<D>() : data;
        notifyDataSetChanged();
    }
}
