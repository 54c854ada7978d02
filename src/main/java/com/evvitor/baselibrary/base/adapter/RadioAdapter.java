/*
 * Tracks one selected position for a RecyclerView adapter, starting at NO_SELECTED; isSelected is
 * true only for positions 0 and up, and setSelectedAndNotifyItemChanged redraws both the old and
 * new rows.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView的单选Adapter
 */

public abstract class RadioAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final int NO_SELECTED = -1;
    protected int TYPE_SELECTED = -111;
    private int mSelected = NO_SELECTED;

    public int getSelected() {
        return mSelected;
    }

    public void setSelectedAndNotifyItemChanged(int i) {
        int previous = mSelected;
        mSelected = i;
        // Skipping -1 avoids notifying a row that does not exist, e.g. moving from -1 to 2 redraws
        // only row 2.
        if (previous != NO_SELECTED) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(i);
    }

    public boolean isSelected() {
        return mSelected >= 0;
    }

    public void setSelected(int i) {
        mSelected = i;
    }

}
