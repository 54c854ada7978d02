/*
 * Lists saved orders as single-choice rows, each backed by a map of sales-detail lists. Each row
 * shows only a date-time read from its map's first key. The row at the base adapter's selected
 * index is drawn in its selected state.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EntryOrders1Adapter extends BaseRadioAdapter<EntryOrders1Adapter.ContentViewHolder,Map<String, ArrayList<POS_SalesDetail>>> {

    public EntryOrders1Adapter(List<Map<String, ArrayList<POS_SalesDetail>>> list) {
        super(list);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row layout params, which the
        // holder constructor needs when it sets the width.
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_content_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        Map<String, ArrayList<POS_SalesDetail>> item = getData().get(position);
        // 键的第一段是下单时间戳
        Long aLong = Long.parseLong(new String(item.keySet().iterator().next()).split("_")[0]);
        String dateStr = DateUtil.parseDateToStr(new Date(aLong), "yyyy-MM-dd HH:mm:ss");

        holder.tv_content.setText(dateStr);
        // This is set on every bind so a recycled row drops a highlight left from its previous
        // position.
        holder.tv_content.setSelected(getSelected() == position);
    }

    class ContentViewHolder extends BaseViewHolder {

        public TextView tv_content;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // Each row fills the list width.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_content = (TextView) itemView.findViewById(R.id.tv_panel_content);
        }

        @Override
        protected void bindViews() {

        }
    }
}
