/*
 * Lists point rules as selectable rows and totals the points of the selected ones. Selection state
 * comes from the MultiAdapter base through isSelected and getMap. onBindViewHolder mirrors that
 * state on the row background and on the select icon.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.base.adapter.MultiAdapter;

import java.util.List;

public class VipCustexListAdapter extends MultiAdapter<VipCustexListAdapter.ViewHolder, ItemRule> {

    public VipCustexListAdapter(List<ItemRule> data) {
        super(data);
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_custex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        ItemRule itemRule = getData().get(position);
        // Both branches set all three properties because rows are reused; without the else branch,
        // a recycled row would keep the highlight of an earlier selected item.
        if (isSelected(position)) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selected_bg);
            holder.img_select.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.img_select.setSelected(false);
        }
        holder.itemName.setText(itemRule.getItemName());
        // The point value is shown as the raw string, the same one getSelectedSumPointValue parses
        // as a number.
        holder.pointValue.setText(itemRule.getPointValue());
    }

    public int getSelectedSumPointValue() {
        int pointsSum = 0;
        // Each key of getMap() is used as a position in getData(). Each value is parsed as a
        // double and truncated to int before adding, so "12.9" and "3.5" give 15, not 16.
        for (Integer key : getMap().keySet()) {
            pointsSum += (int) Double.parseDouble(getData().get(key).getPointValue());
        }
        return pointsSum;
    }

    /**
     * Holder whose three views are looked up in bindViews.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView img_select;
        private TextView itemName, pointValue;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            img_select = (ImageView) findViewById(R.id.img_select);
            itemName = (TextView) findViewById(R.id.itemName);
            pointValue = (TextView) findViewById(R.id.pointValue);
        }
    }

}
