/*
 * Renders completed sales orders as cards showing order type, number, payment summary and
 * completion time. Each card also breaks the price down into original price, sale price and each
 * kind of discount. The paid and change amounts are not read from the order; they are summed from
 * its payment lines, split by their change flag. A tap anywhere on a card hands the order to the
 * listener set through setOnOrderInfoItemClickListener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;

public class SalesListAdapter extends BaseQuickAdapter<POS_SalesH, SalesListAdapter.SalesViewHolder> {
    public SalesListAdapter(ArrayList<POS_SalesH> orderList) {
        super(R.layout.item_sales_order_select_list, orderList);
    }

    @Override
    protected void convert(SalesViewHolder helper, final POS_SalesH item) {

        // Writes the whole order as JSON to the error log each time a row is bound.
        Log.e("SalesListAdapter", JSONObject.toJSONString(item));
        // The order type is taken from the first payment line, so every order bound here needs at
        // least one POS_SalesPay.
        helper.orderType.setText(item.getPOS_SalesPay().get(0).getSalesTypeName());
        helper.saleNo.setText("订单号：" + item.getSalesNo());
        String payinfo = item.getPayInfo();
        // Drops the last character of the pay info string before showing it. The string must be
        // non-empty, or substring throws.
        helper.orderMoney.setText(payinfo.substring(0, payinfo.length() - 1));
        helper.orderSalesTime.setText("订单完成时间：" + item.getSalesTime());
        helper.orderPriceOrg.setText("原价总价：" + Decimal.getTwoDecimals(item.getRetailAmt()));
        helper.orderPriceSale.setText("销售总价：" + Decimal.getTwoDecimals(item.getSalesAmt()));
        helper.orderFullOrderTTLDiscAmt.setText("整单优惠：" + Decimal.getTwoDecimals(item.getFullOrderTTLDiscAmt()));
        helper.orderDiscountAmt.setText("促销金额：" + Decimal.getTwoDecimals(item.getDiscountAmt()));
        helper.orderVIPDiscAmt.setText("会员折扣：" + Decimal.getTwoDecimals(item.getVIPDiscAmt()));
        helper.orderFullMarkdownAmt.setText("满减折扣：" + Decimal.getTwoDecimals(item.getFullMarkdownAmt()));
        helper.orderSingleTTLDiscAmt.setText("单品折扣：" + Decimal.getTwoDecimals(item.getSingleTTLDiscAmt()));
        helper.orderRoundAmt.setText("抹零金额：" + Decimal.getTwoDecimals(item.getRoundAmt()));
        // Lines with change flag 0 add to the paid total and flag 1 to the change total; other
        // flags count in neither. Lines of 100 (flag 0) and 20 (flag 1) give paid 100 and change
        // 20.
        double payTotal=0;
        double retTotal=0;
        for(POS_SalesPay salesPay:item.getPOS_SalesPay()){
            if(salesPay.getChangeFlag()==0){
                payTotal+=salesPay.getPayAmt();
            }
            if(salesPay.getChangeFlag()==1){
                retTotal+=salesPay.getPayAmt();
            }
        }
        helper.orderPayAmt.setText("实付金额：" + Decimal.getTwoDecimals(payTotal));
        helper.orderRePayAmt.setText("找零金额：" + Decimal.getTwoDecimals(retTotal));

        // Reattached per bind so the handler captures this row's order. It calls the listener
        // without a null check, so a listener needs to be registered before any card is tapped.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    /**
     * Set once; later assignments are ignored while one is present.
     */
    private OnOrderInfoItemClickListener itemClickListener = null;

    public void setOnOrderInfoItemClickListener(OnOrderInfoItemClickListener itemClickListener) {
        if (this.itemClickListener == null)
            this.itemClickListener = itemClickListener;
    }

    public interface OnOrderInfoItemClickListener {
        void onItemClick(POS_SalesH order);
    }

    /**
     * Holds the card's text views, found once per created view so convert only has to set text.
     */
    static class SalesViewHolder extends BaseViewHolder {
        private TextView orderType, saleNo, orderMoney, orderSalesTime;
        //商品总价，销售总价，整单优惠，促销金额，会员折扣，满减折扣，单品折扣，抹零金额，实付金额，找零金额
        private TextView orderPriceOrg, orderPriceSale, orderFullOrderTTLDiscAmt, orderDiscountAmt, orderVIPDiscAmt, orderFullMarkdownAmt,
                orderSingleTTLDiscAmt, orderRoundAmt, orderPayAmt, orderRePayAmt;

        public SalesViewHolder(View view) {
            super(view);
            orderType = view.findViewById(R.id.item_order_type);
            saleNo = view.findViewById(R.id.item_sale_no);
            orderMoney = view.findViewById(R.id.item_order_pay_info);
            orderSalesTime = view.findViewById(R.id.item_order_sales_time);
            orderPriceOrg = view.findViewById(R.id.item_order_price_orig);
            orderPriceSale = view.findViewById(R.id.item_order_price_sale);
            orderFullOrderTTLDiscAmt = view.findViewById(R.id.item_order_FullOrderTTLDiscAmt);
            orderDiscountAmt = view.findViewById(R.id.item_order_DiscountAmt);
            orderVIPDiscAmt = view.findViewById(R.id.item_order_VIPDiscAmt);
            orderFullMarkdownAmt = view.findViewById(R.id.item_order_FullMarkdownAmt);
            orderSingleTTLDiscAmt = view.findViewById(R.id.item_order_SingleTTLDiscAmt);
            orderRoundAmt = view.findViewById(R.id.item_order_RoundAmt);
            orderPayAmt = view.findViewById(R.id.item_order_PayAmt);
            orderRePayAmt = view.findViewById(R.id.item_order_RePayAmt);

        }
    }
}
