/*
 * Keeps one selected position for a BaseAdapter and caches the item read at it; the selected row
 * reports view type TYPE_SELECTED so it can be drawn apart from the others. setSelected changes
 * state without redrawing, setSelectedAndNotifyItemChanged clamps the position and refreshes the
 * whole list, and the move and remove helpers shift the stored index after list edits.
 */
package com.evvitor.baselibrary.base.adapter;

import java.util.List;

/**
 * <b>用途：</b>单选adapter的基类 <br/>
 */

public abstract class BaseRadioAdapter<VH extends BaseViewHolder, D> extends BaseAdapter<VH, D> {
    public final int NO_SELECTED = -1;

    private D mSelectItem;
    /**
     * 当前状态 默认未选中
     */
    private int mSelected = NO_SELECTED;

    /**
     * Returned by getItemViewType for the selected row; every other row gets type 0.
     */
    protected final int TYPE_SELECTED = -111;

    public BaseRadioAdapter(List<D> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getSelected() ? TYPE_SELECTED : 0;
    }

    public int getSelected() {
        return mSelected;
    }

    public D getSelectItem() {
        return mSelectItem;
    }

    /**
     * 设置选中的position
     */
    public D setSelectedAndNotifyItemChanged(int position) {
        // Clamps into range: with five items, -3 becomes 0 and 9 becomes 4.
        mSelected = position < 0 ? 0 : (position >= getItemCount() ? getItemCount() - 1 : position);
        notifyDataSetChanged();
        mSelectItem = getItem(mSelected);
        return mSelectItem;
    }

    public boolean isSelected() {
        return mSelected >= 0;
    }

    /**
     * 不刷新ui
     */
    public D setSelected(int position) {
        mSelected = position;
        mSelectItem = getItem(mSelected);
        return mSelectItem;
    }

    /**
     * 两项交换位置后，选中跟着它所在的那一项走；不刷新ui
     */
    protected void moveSelected(int fromPosition, int toPosition) {
        // Example: with 2 selected, swapping 2 and 5 moves the selection to 5.
        if (mSelected == fromPosition) {
            setSelected(toPosition);
        } else if (mSelected == toPosition) {
            setSelected(fromPosition);
        }
    }

    /**
     * 移除一项后：移除的是选中项则取消选中，选中在它后面则前移一位；不刷新ui
     */
    protected void removeSelected(int position) {
        if (mSelected == position) {
            setSelected(NO_SELECTED);
        } else if (mSelected > position) {
            setSelected(mSelected - 1);
        }
    }

    /**
     * 清除数据 因为单选 所以清除时也要取消选中
     */
    @Override
    public void clearData() {
        super.clearData();
        setSelected(NO_SELECTED);
    }
}
