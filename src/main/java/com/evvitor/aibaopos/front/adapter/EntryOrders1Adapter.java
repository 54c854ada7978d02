/*
 * Lists saved orders as a single-choice list, one row per map in the data list. Each row shows the
 * time parsed from the leading millisecond timestamp of the map's first key, and the row at
 * getSelected() is drawn as selected.
 */
package com.evvitor.aibaopos.front.adapter;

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

/**
 * 选择订单的适配器
 */
public class EntryOrders1Adapter extends BaseRadioAdapter<EntryOrders1Adapter.ContentViewHolder, Map<String, ArrayList<POS_SalesDetail>>> {


    public EntryOrders1Adapter(List<Map<String, ArrayList<POS_SalesDetail>>> datas) {
        super(datas);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.listitem_content_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ContentViewHolder h = (ContentViewHolder) holder;
        //键的首段为毫秒时间戳
        Long time = Long.parseLong(new String( getData().get(position).keySet().iterator().next()).split("_")[0]);
        String tempString = DateUtil.parseDateToStr(new Date(time), "yyyy-MM-dd HH:mm:ss");
        h.tv_content.setText(tempString);

        // Setting selected on every bind clears the highlight on recycled rows that are no longer
        // the chosen one.
        h.tv_content.setSelected(getSelected() == position);
    }

    class ContentViewHolder extends BaseViewHolder {
        public TextView tv_content;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // Forces full width on the inflated row's layout params; this relies on inflate having
            // been given the parent, which supplies those params.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_content = itemView.findViewById(R.id.tv_panel_content);
        }

        /**
         * Left empty because the constructor already looks up tv_content.
         */
        @Override
        protected void bindViews() {

        }
    }
}
