/*
 * Shows sales numbers read from a Cursor, one per row, taking the text of the cursor's first
 * column. A single row is highlighted when the base RadioAdapter's selected position equals the
 * row position. Both the row count and the row text are read directly from the Cursor, one row per
 * bind.
 */
package com.evvitor.aibaopos.front.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.adapter.RadioAdapter;

public class SalesNoAdapter extends RadioAdapter<SalesNoAdapter.ContentViewHolder> {

    /**
     * Given by the caller and kept for the adapter's lifetime; this class never moves it beyond
     * binding, replaces it or closes it.
     */
    private Cursor salesNoCursor;

    public SalesNoAdapter(Cursor salesNoCursor) {
        this.salesNoCursor = salesNoCursor;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_content_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {
        // moveToPosition returns false for a position outside the cursor. In that case nothing is
        // written, and the recycled view keeps its previous text and selection.
        if (salesNoCursor.moveToPosition(position)){
            String salesNo = salesNoCursor.getString(0);
            holder.tv_content.setText(salesNo);
            // The selected state is set on the text view, not on the row view.
            holder.tv_content.setSelected((getSelected()==position));
        }
    }

    @Override
    public int getItemCount() {
        return salesNoCursor.getCount();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_content;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // Forces the inflated row to full width. This relies on inflating with the parent,
            // which gives the row non-null layout params.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_content = (TextView) itemView.findViewById(R.id.tv_panel_content);
        }
    }
}
