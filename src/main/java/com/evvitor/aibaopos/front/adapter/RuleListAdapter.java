/*
 * Shows rules as a striped, multi-selectable list of 1-based index, point value and remark.
 * Tapping a row's select frame hands its position to the base class's
 * setSelectedAndNotifyItemChanged. The detail button forwards the position to the listener given
 * at construction. getSelectedCustExRule turns the base class's selection map back into rule
 * objects by using its keys as list indices.
 */
package com.evvitor.aibaopos.front.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.base.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RuleListAdapter extends MultiAdapter<RuleListAdapter.ViewHolder,POS_CustExRule> {

    /**
     * May be null; the detail click checks for null before calling it.
     */
    private OnItemDetailClickListener onItemDetailClickListener;

    public interface OnItemDetailClickListener{
        /**
         * Receives the adapter position the row had when it was last bound.
         */
        void onItemDetailClicked(int position);
    }

    public RuleListAdapter(List<POS_CustExRule> list,OnItemDetailClickListener onItemDetailClickListener) {
        super(list);
        this.onItemDetailClickListener = onItemDetailClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        POS_CustExRule custExRule = getData().get(position);
        // Odd positions get text_selected_bg and even ones white. Both branches are set because
        // holders are recycled.
        if (position%2==1){
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // The selected state goes on fl_select, not on the row view. Only the background of the
        // whole row changes, overriding the stripe.
        if (isSelected(position)){
            holder.itemView.setBackgroundResource(R.color.selected_bg);
            holder.fl_select.setSelected(true);
        }else{
            holder.fl_select.setSelected(false);
        }
        // The parentheses matter: position 0 gives "1", while ""+position+1 would give "01".
        holder.tv_position.setText(""+(position+1));
        // Concatenating with "" turns the point value into text whatever its type.
        holder.pointValue.setText(""+custExRule.getPointValue());
        holder.remark.setText(custExRule.getRemark());
        // Both click listeners are replaced on each bind and capture the position as bound.
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemDetailClickListener!=null){
                    onItemDetailClickListener.onItemDetailClicked(position);
                }
            }
        });
        holder.fl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only path in this class that changes the selection.
                setSelectedAndNotifyItemChanged(position);
            }
        });
    }


    /**
     * The rules come out in the iteration order of the map's key set. A new list is built on each
     * call, and it is empty when nothing is selected.
     */
    public List<POS_CustExRule> getSelectedCustExRule(){
        Set<Integer> integerSet=getMap().keySet();
        List<POS_CustExRule> ruleList=new ArrayList<>();
        for (Integer integer :integerSet){
            ruleList.add(getData().get(integer));
        }
        return ruleList;
    }


    class ViewHolder extends BaseViewHolder {
        private TextView tv_position;
        private FrameLayout fl_select;
        private TextView pointValue;
        private TextView remark;
        private Button btnDetail;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            tv_position= (TextView) findViewById(R.id.tv_position);
            fl_select= (FrameLayout) findViewById(R.id.fl_select);
            pointValue=(TextView) findViewById(R.id.pointValue);
            remark=(TextView) findViewById(R.id.remark);
            btnDetail=(Button) findViewById(R.id.btn_detail);
        }
    }
}
