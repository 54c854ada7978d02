/*
 * Shows the items of a rule as a striped, multi-selectable list of item code, item name and
 * two-decimal retail price. Each row carries a delete button that opens a CommonConfirmDialog on
 * the stored Context. On confirm, the item is logically deleted in storage through
 * POS_CustExRuleDetailWrite by its id. It is then dropped from the backing list, and every row is
 * rebound.
 */
package com.evvitor.aibaopos.front.adapter;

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

public class RuleItemListAdapter extends MultiAdapter<RuleItemListAdapter.ViewHolder,POS_Item> {


    /**
     * Used only to build the confirmation dialog. It is the Context given to the constructor, not
     * the RecyclerView parent's.
     */
    private Context mContext;

    public RuleItemListAdapter(Context mContext,List<POS_Item> list) {
        super(list);
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        POS_Item item = getData().get(position);
        // Odd positions (1, 3, 5…) get text_selected_bg and even ones white. Both branches are
        // needed because recycled holders would otherwise keep the previous row's background.
        if (position%2==1){
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // This runs after striping, so selected_bg overrides the stripe on selected rows.
        // Unselected rows keep the stripe just set.
        if (isSelected(position)){
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selected_bg);
        }else{
            holder.itemView.setSelected(false);
        }
        holder.ItemCode.setText(item.getItemCode());
        holder.itemName.setText(item.getItemName());
        holder.item_price.setText(Decimal.getTwoDecimals(item.getRetailPrice()));
        // A fresh listener replaces the holder's previous one on each bind and captures the
        // position as bound.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonConfirmDialog(mContext,"是否删除积分商品?","删除","取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // The id is read from the list before the entry is removed, so the storage
                        // delete must come before remove. The storage delete is logical, by item
                        // id, so it is done through the writer rather than by dropping the row.
                        dialog.dismiss();
                        POS_CustExRuleDetailWrite write=new POS_CustExRuleDetailWrite();
                        write.logically_deleteByItemId(getData().get(position).getId());
                        getData().remove(position);
                        // A full refresh rebinds every row, so later rows get new stripes and
                        // delete listeners with their shifted positions.
                        notifyDataSetChanged();
                    }
                }).show();
            }
        });
    }

    /**
     * The constructor only passes the row view on; the button and text views are looked up by id
     * in bindViews.
     */
    class ViewHolder extends BaseViewHolder {
        private Button btnDelete;
        private TextView ItemCode;
        private TextView itemName;
        private TextView item_price;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            btnDelete = (Button) findViewById(R.id.btn_delete);
            ItemCode = (TextView) findViewById(R.id.ItemCode);
            itemName = (TextView) findViewById(R.id.itemName);
            item_price= (TextView) findViewById(R.id.item_price);
        }
    }
}
