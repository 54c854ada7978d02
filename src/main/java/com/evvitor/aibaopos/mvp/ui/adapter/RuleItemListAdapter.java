/*
 * Lists the items attached to a points rule as striped rows showing code, name and a two-decimal
 * retail price, each row with a delete button. Tapping delete opens a confirmation dialog.
 * Confirming marks the item's rule detail as deleted in the database by item id, then removes the
 * row from the adapter's list and redraws every row. Selection state comes from the MultiAdapter
 * base and overrides the row stripe.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.base.adapter.MultiAdapter;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

/**
 * 积分规则（查看商品）
 */
public class RuleItemListAdapter extends MultiAdapter<RuleItemListAdapter.ViewHolder, POS_Item> {

    /**
     * Context used to open the confirmation dialog; view inflation uses the parent's context
     * instead.
     */
    private Context mContext;

    public RuleItemListAdapter(Context context, List<POS_Item> data) {
        super(data);
        this.mContext = context;
    }

    @Override
    public RuleItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule_item, parent, false);
        return new RuleItemListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleItemListAdapter.ViewHolder holder,final int position) {
        POS_Item itemBean = getData().get(position);
        // Odd positions get the tinted stripe and even ones white, so position 3 is tinted and
        // position 4 is white.
        if(position % 2 == 1){
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        // Runs after the stripe so a selected row always shows the selected colour, while an
        // unselected row keeps its stripe.
        if (isSelected(position)) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selected_bg);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.ItemCode.setText(itemBean.getItemCode());
        holder.itemName.setText(itemBean.getItemName());
        holder.item_price.setText(Decimal.getTwoDecimals(itemBean.getRetailPrice()));
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonConfirmDialog(mContext,"是否删除积分商品?","删除","取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                //逻辑删除
                                POS_CustExRuleDetailWrite custExRuleDetailWrite = new POS_CustExRuleDetailWrite();
                                // The item id is read from the list before the row is removed;
                                // removing first would shift the list and read the next item's id,
                                // or fail on the last row.
                                custExRuleDetailWrite.logically_deleteByItemId(getData().get(position).getId());
                                //通知列表更新
                                getData().remove(position);
                                // A full refresh is used because every row after the removed one
                                // changes parity and needs its stripe recomputed.
                                notifyDataSetChanged();
                            }
                        }).show();
            }
        });

    }

    class ViewHolder extends BaseViewHolder {
        private TextView ItemCode;
        private TextView itemName;
        private TextView item_price;
        private Button btnDelete;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            btnDelete = (Button)findViewById(R.id.btn_delete);
            ItemCode = (TextView) findViewById(R.id.ItemCode);
            itemName = (TextView) findViewById(R.id.itemName);
            item_price = (TextView) findViewById(R.id.item_price);
        }
    }

}
