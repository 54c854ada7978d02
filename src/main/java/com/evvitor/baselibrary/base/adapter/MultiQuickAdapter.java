/*
 * Same position-keyed selection map as MultiAdapter, built on BaseQuickAdapter and its mData list.
 * clearSelected and selectAll redraw with notifyDataSetChanged, and isSelectAll is false for an
 * empty list. Nothing in this class shifts or clears keys when the list changes.
 */
package com.evvitor.baselibrary.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 说明：quick封装
 */

public abstract class MultiQuickAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder>
                                             extends BaseQuickAdapter<T, K> {

    private boolean multiselect = true;

    public MultiQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    private Map<Integer, Integer> mMap = new HashMap<>();//多选的位置

    //判断当前位置是否选中
    public boolean isSelected(int position) {
        return mMap.containsKey(position);
    }

    public void setSelectedAndNotifyItemChanged(int position) {
        // A selected position is toggled off the same way in both modes.
        if (mMap.containsKey(position)) {
            mMap.remove(position);
        } else {
            if (!multiselect) {
                // Copies the old keys, clears, then notifies them so those rows rebind as
                // unselected.
                List<Integer> previous = new ArrayList<>(mMap.keySet());
                mMap.clear();
                for (int p : previous) {
                    notifyItemChanged(p);
                }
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
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        for (int i = 0; i < mData.size(); i++) {
            if (!mMap.containsKey(i)) {
                mMap.put(i, 1);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        // Starts false for an empty list; for any other list the loop decides.
        boolean res = mData.size() != 0;
        for (int i = 0; i < mData.size(); i++) {
            if (!mMap.containsKey(i)) {
                return false;
            }
        }
        return res;
    }


    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }


    /**
     * 返回选中项的数据
     */
    public List<T> getSelectedData() {
        // Order follows the HashMap key set, which is not sorted by contract.
        Set set = getMap().keySet();
        List<T> list = new ArrayList<>();
        for (Object aSet : set) {
            list.add(getData().get((int) aSet));
        }
        return list;
    }
}
