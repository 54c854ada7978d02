/*
 * Fills each row of a sales order's item list from a SalesDetail: code, name, category, vendor,
 * original price, sale price, quantity with unit, and line amount. Rows whose item code is "-"
 * show "-" in place of category, vendor and unit, but still read all other fields from the item.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.SalesDetail;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class ChargeAccounOrderDetailAdapter extends MultiQuickAdapter<SalesDetail, BaseViewHolder> {

    private Context mContext;

    public ChargeAccounOrderDetailAdapter(int layoutResId, List<SalesDetail> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, SalesDetail item) {
        // An item code of "-" selects the placeholder text; any other code shows the category,
        // vendor and unit names, so a quantity of 2 with unit name U gives "2（U）". The check calls
        // equals on the code, so the code must not be null.
        if (item.getItemCode().equals("-")) {
            holder.setText(R.id.pos_item_code, item.getItemCode());
            holder.setText(R.id.pos_item_name, item.getItemName());
            holder.setText(R.id.pos_item_category, "类别：" + "-");
            holder.setText(R.id.pos_item_vendor, "供应商：" + "-");
            holder.setText(R.id.pos_item_retail_price, "原价：￥" + item.getRetailPrice());//原价
            holder.setText(R.id.pos_item_sales_price, "￥" + item.getSalesPrice());
            holder.setText(R.id.pos_item_sales_qty, item.getSalesQty() + "（" + "-" + "）");
            holder.setText(R.id.pos_item_sales_amt, "￥" + item.getSalesAmt());//销售额
        } else {
            holder.setText(R.id.pos_item_code, item.getItemCode());
            holder.setText(R.id.pos_item_name, item.getItemName());
            holder.setText(R.id.pos_item_category, "类别：" + item.getCategoryName());
            holder.setText(R.id.pos_item_vendor, "供应商：" + item.getVendorName());
            holder.setText(R.id.pos_item_retail_price, "原价：￥" + item.getRetailPrice());//原价
            holder.setText(R.id.pos_item_sales_price, "￥" + item.getSalesPrice());
            holder.setText(R.id.pos_item_sales_qty, item.getSalesQty() + "（" + item.getUnitName() + "）");
            holder.setText(R.id.pos_item_sales_amt, "￥" + item.getSalesAmt());//销售额
        }
    }
}
