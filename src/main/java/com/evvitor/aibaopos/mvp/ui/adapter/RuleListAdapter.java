/*
 * Lists customer exchange rules, one row per rule, with a 1-based row number, point value, remark,
 * a detail button and a selector frame. Rows alternate background colours. A row the base adapter
 * reports as selected gets its own background and a selected frame. Tapping the frame updates that
 * selection through the base adapter, while the detail button reports the row position to the
 * listener given in the constructor.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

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

import java.util.List;

public class RuleListAdapter extends MultiAdapter<RuleListAdapter.ViewHolder,POS_CustExRule> {
    public RuleListAdapter(List<POS_CustExRule> list,OnItemDetailClickListener onItemDetailClickListener) {
        super(list);
        this.onItemDetailClickListener = onItemDetailClickListener;
    }
    private RuleListAdapter.OnItemDetailClickListener onItemDetailClickListener;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rule,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,    final int position ) {

        POS_CustExRule item = getData().get(position);
        // Odd positions take the shaded colour and even ones white, so rows 0, 1 and 2 read white,
        // shaded, white.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // This check runs after the striping so the selected colour overrides it. The frame's
        // selected flag is reset in the else branch because views are reused.
        if (isSelected(position)) {
            holder.itemView.setBackgroundResource(R.color.selected_bg);
            holder.fl_select.setSelected(true);
        } else {
            holder.fl_select.setSelected(false);
        }

        // String concatenation turns the int into text, so position 0 shows 1.
        holder.tv_position.setText(""+(position+1));
        holder.pointValue.setText(""+item.getPointValue());
        holder.remark.setText(item.getRemark());
        //设置明细按钮
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the bind-time position, not the rule, and looks the rule
                // up itself. With a null listener the button does nothing.
                if (onItemDetailClickListener != null) {
                    onItemDetailClickListener.onItemDetailClicked(position);
                }
            }
        });



        holder.fl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotifyItemChanged(position);
            }
        });
    }

    public interface OnItemDetailClickListener {
        void onItemDetailClicked(int position);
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
            tv_position = findViewById(R.id.tv_position);
            fl_select = findViewById(R.id.fl_select);
            pointValue= findViewById(R.id.pointValue);
            remark= findViewById(R.id.remark);
            btnDetail= findViewById(R.id.btn_detail);
        }
    }
}
