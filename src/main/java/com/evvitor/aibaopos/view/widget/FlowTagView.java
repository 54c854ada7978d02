/*
 * Keeps one child view per adapter entry. setAdapter registers an observer on the adapter, and
 * each onChanged notification rebuilds every child through fill. fill gives each tag a click
 * handler that reports its index to the current listener.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Flow of tags: one view per adapter entry, laid out in rows by TagLayout; a click on a tag tells the
 * listener its position.
 */
public class FlowTagView extends TagLayout {
    private ListAdapter mAdapter;
    private TagItemClickListener mListener;
    /**
     * Only onChanged triggers a rebuild; an invalidation notice is not handled.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public FlowTagView(Context context) {
        this(context, null);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistered first so the previous adapter's changes no longer rebuild this view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    private void fill() {
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // Views are always created fresh with no convert view, since every child was removed
            // just before.
            View tag = mAdapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setAdapter still
                    // receives clicks.
                    if (mListener != null) mListener.itemClick(position);
                }
            });
            addView(tag);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
