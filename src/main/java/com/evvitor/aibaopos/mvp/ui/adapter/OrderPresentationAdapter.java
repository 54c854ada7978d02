/*
 * Lists the POS_SalesDetail rows of an order in item_order_different, numbering rows from 1 and
 * showing item name, quantity with unit, unit price and line amount. Rows come from the base
 * adapter's getData list, and ViewHolder looks up its five text views once in bindViews.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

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

    @Override
    public OrderPresentationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_different, parent, false);
        return new OrderPresentationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderPresentationAdapter.ViewHolder holder, int position) {
        POS_SalesDetail item = getData().get(position);
        // The display number is one-based: position 0 shows 1, position 9 shows 10.
        holder.no.setText((position + 1) + "");
        holder.tv_item.setText(item.getItemName());
        // The unit name is appended directly after MyDecimal.getQty's output, with no space
        // between them.
        holder.tv_salesQty.setText(MyDecimal.getQty(item.getSalesQty()) + item.getUnitName());
        // The price goes through Decimal.getTwoDecimals; the amount below goes through
        // Decimal.money￥ with C.currency.
        holder.tv_salesPrice.setText(Decimal.getTwoDecimals(item.getSalesPrice()));
        holder.tv_salesAmt.setText(Decimal.money￥(C.currency, item.getSalesAmt()));
    }

    /**
     * Caches the row's five text views so binding does no lookups.
     */
    class ViewHolder extends BaseViewHolder {

        private TextView no;
        private TextView tv_item;
        private TextView tv_salesQty;
        private TextView tv_salesPrice;
        private TextView tv_salesAmt;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            no = findViewById(R.id.no);
            tv_item = findViewById(R.id.tv_item);
            tv_salesQty = findViewById(R.id.tv_salesQty);
            tv_salesPrice = findViewById(R.id.tv_salesPrice);
            tv_salesAmt = findViewById(R.id.tv_salesAmt);
        }

    }
}
