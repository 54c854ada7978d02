/*
 * Shows one sales number per row from a database cursor as a single-choice list, and marks as
 * selected the row whose position matches the RadioAdapter selection. The cursor supplies both the
 * row count and the text, so it has to stay open for as long as the list is displayed.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.adapter.RadioAdapter;

public class SalesNoAdapter extends RadioAdapter<SalesNoAdapter.ContentViewHolder> {
    private Cursor salesNoCursor;

    public SalesNoAdapter(Cursor salesNoCursor) {
        this.salesNoCursor = salesNoCursor;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_content_panel, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // moveToPosition returns false for a position outside the cursor, and in that case the row
        // keeps whatever text it showed before.
        if (salesNoCursor.moveToPosition(position)) {
            // Column 0 of the cursor holds the sales number.
            String salesNo = salesNoCursor.getString(0);
            holder.tv_content.setText(salesNo);
            holder.tv_content.setSelected(getSelected() == position);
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
            // Forces each row to the full width of the list, whatever width the inflated layout
            // declares.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_content = (TextView) itemView.findViewById(R.id.tv_panel_content);
        }
    }


}
