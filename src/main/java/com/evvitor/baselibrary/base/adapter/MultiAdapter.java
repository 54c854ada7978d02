/*
 * Tracks a set of selected positions for a BaseAdapter as the keys of a HashMap whose values are
 * always 1. setSelectedAndNotifyItemChanged toggles one position and, when multiselect is off,
 * first drops and redraws every other selection. Because keys are data positions, replacing or
 * clearing the data empties the map, and removing one item drops its key and shifts later keys
 * down by one.
 */
package com.evvitor.baselibrary.base.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 说明：普通的二次封装
 */

public abstract class MultiAdapter<VH extends BaseViewHolder, D> extends BaseAdapter<VH, D> {

    private boolean multiselect = true;

    public MultiAdapter(List<D> data) {
        super(data);
    }

    private Map<Integer, Integer> mMap = new HashMap<>();//多选的位置

    //判断当前位置是否选中
    public boolean isSelected(int position) {
        return mMap.containsKey(position);
    }

    public void setSelectedAndNotifyItemChanged(int position) {
        if (mMap.containsKey(position)) {
            mMap.remove(position);
        } else {
            // Single-select mode: old rows are notified before the map is cleared, and their
            // rebind runs on the next layout pass, so it reads the emptied map.
            if (!multiselect) {
                for (Integer old : mMap.keySet()) {
                    notifyItemChanged(old);
                }
                mMap.clear();
            }
            mMap.put(position, 1);
        }
        notifyItemChanged(position);
    }

    /**
     * 获取Map
     */
    public Map<Integer, Integer> getMap() {
        return mMap;
    }

    /**
     * 清除选中状态
     */
    public void clearSelected() {
        mMap.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 全选
     */
    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!mMap.containsKey(i)) {
                mMap.put(i, 1);
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Returns true for an empty list, since the loop never runs.
     */
    public boolean isSelectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!mMap.containsKey(i)) {
                return false;
            }
        }
        return true;
    }


    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }


    /**
     * Keys are data positions, so replacing or clearing the data also clears the selection.
     */
    @Override
    public void setData(List<D> data) {
        mMap.clear();
        super.setData(data);
    }

    @Override
    public void notifyDataSetChanged(List<D> data) {
        mMap.clear();
        super.notifyDataSetChanged(data);
    }

    @Override
    public void clearData() {
        mMap.clear();
        super.clearData();
    }

    @Override
    public int removeData(D d, boolean head) {
        int i = super.removeData(d, head);
        // A result of -1 means nothing was removed, so the selection is left alone.
        if (i != -1) {
            removeSelected(i);
        }
        return i;
    }

    @Override
    public D removeData(int i) {
        D removed = super.removeData(i);
        if (removed != null) {
            removeSelected(i);
        }
        return removed;
    }

    /**
     * 移除一条数据后，去掉它的选中，并把后面的选中位置前移一位
     */
    private void removeSelected(int position) {
        // Rebuilds from a copy of the keys: with {1, 3, 5} selected, removing position 3 gives {1,
        // 4}.
        Set<Integer> keys = new HashSet<>(mMap.keySet());
        mMap.clear();
        for (Integer key : keys) {
            if (key != position) {
                mMap.put(key > position ? key - 1 : key, 1);
            }
        }
    }

    /**
     * 返回选中项的数据
     */
    public List<D> getSelectedData() {
        // Items come out in the HashMap's key iteration order, which the map does not promise to
        // be sorted by position.
        Set set = getMap().keySet();
        List<D> list = new ArrayList<>();
        for (Object aSet : set) {
            list.add(getData().get((int) aSet));
        }
        return list;
    }
}
