/*
 * Renders each sales detail line of an order as one row of a RecyclerView. onCreateViewHolder
 * inflates item_order_different. onBindViewHolder takes the detail at the bound position from
 * getData() and fills the row with a 1-based number, the item name, the quantity with its unit,
 * the unit price and the line amount.
 */
package com.evvitor.aibaopos.front.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.Decimal;

public class OrderPresentationAdapter extends BaseAdapter<OrderPresentationAdapter.ViewHolder, POS_SalesDetail> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_different,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        POS_SalesDetail salesDetail = getData().get(position);
        // The parentheses-free expression still adds first: position+1 is an int sum before it
        // meets "", so position 0 shows "1", not "01".
        holder.no.setText(position+1+"");
        holder.tv_item.setText(salesDetail.getItemName());
        // The unit name is appended with no separator, so a formatted quantity "2" and unit "kg"
        // show as "2kg".
        holder.tv_salesQty.setText(MyDecimal.getQty(salesDetail.getSalesQty())+salesDetail.getUnitName());
        // The unit price always shows two decimals through Decimal.getTwoDecimals, while the line
        // amount below is formatted by Decimal.money￥ with C.currency.
        holder.tv_salesPrice.setText(Decimal.getTwoDecimals(salesDetail.getSalesPrice()));
        holder.tv_salesAmt.setText(Decimal.money￥(C.currency,salesDetail.getSalesAmt()));
    }



    /**
     * The constructor only passes the row view to BaseViewHolder; the five text views are looked
     * up by id in bindViews.
     */
    class ViewHolder extends BaseViewHolder {

        private TextView no;
        private TextView tv_item;
        private TextView tv_salesQty;
        private TextView tv_salesPrice;
        private TextView tv_salesAmt;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            no = (TextView) findViewById(R.id.no);
            tv_item = (TextView) findViewById(R.id.tv_item);
            tv_salesQty = (TextView) findViewById(R.id.tv_salesQty);
            tv_salesPrice = (TextView) findViewById(R.id.tv_salesPrice);
            tv_salesAmt = (TextView) findViewById(R.id.tv_salesAmt);
        }
    }
}
