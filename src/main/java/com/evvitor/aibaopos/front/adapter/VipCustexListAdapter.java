/*
 * Shows item rules as a striped, multi-selectable list of item name and point value. The selection
 * lives in the base MultiAdapter's map, whose keys are list positions. Two helpers turn those keys
 * back into data: one sums the selected point values, and the other returns the selected ItemRule
 * objects.
 */
package com.evvitor.aibaopos.front.adapter;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VipCustexListAdapter extends MultiAdapter<VipCustexListAdapter.ViewHolder,ItemRule> {

    public VipCustexListAdapter(List<ItemRule> list) {
        super(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_custex,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemRule itemRule = getData().get(position);
        // Odd positions get text_selected_bg and even ones white. Both branches are needed because
        // holders are recycled.
        if (position%2==1){
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // This runs after striping, so selected_bg overrides the stripe. Both the row and its
        // img_select indicator carry the selected state.
        if (isSelected(position)){
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selected_bg);
            holder.img_select.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
            holder.img_select.setSelected(false);
        }
        holder.itemName.setText(itemRule.getItemName());
        // The point value is text here; the same string is parsed as a number in
        // getSelectedSumPointValue.
        holder.pointValue.setText(itemRule.getPointValue());
    }

    /**
     * Each value is parsed as a double and truncated to int before it is added, so "3.5" and "2.5"
     * give 5, not 6. A non-numeric value throws NumberFormatException, and a null value throws
     * NullPointerException. An empty selection returns 0.
     */
    public int getSelectedSumPointValue(){

        Set<Integer> integerSet=getMap().keySet();
        int sumPointValue=0;
        for (Integer integer :integerSet){
            sumPointValue+=(int) Double.parseDouble(getData().get(integer).getPointValue());
        }
        return sumPointValue;
    }



    /**
     * The rules follow the iteration order of the map's key set. A new list is built on each call.
     */
    public List<ItemRule> getSelectedItemRule(){
        Set<Integer> integerSet=getMap().keySet();

        List<ItemRule> itemRuleList=new ArrayList<>();

        for (Integer integer :integerSet){
            itemRuleList.add(getData().get(integer));
        }
        return itemRuleList;
    }

    /**
     * The constructor only passes the row view on; the selection image and the two text views are
     * looked up by id in bindViews.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView img_select;
        private TextView itemName;
        private TextView pointValue;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            img_select= (ImageView) findViewById(R.id.img_select);
            itemName= (TextView) findViewById(R.id.itemName);
            pointValue=(TextView) findViewById(R.id.pointValue);
        }
    }
}
