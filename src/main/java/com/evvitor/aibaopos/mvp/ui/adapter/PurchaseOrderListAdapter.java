/*
 * Shows purchase stock-flow orders as cards with number, status, quantity, amounts, creation time,
 * creator and vendor, each prefixed with a Chinese label. The transfer status code chooses both
 * the status text and whether the edit button is shown. Taps on the info area and on the edit
 * button are passed, with the row's order, to one listener registered through
 * setOnItemClickListener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class PurchaseOrderListAdapter extends MultiQuickAdapter<StockflowrhWithDetail, BaseViewHolder> {
    public PurchaseOrderListAdapter(int layoutResId, List<StockflowrhWithDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StockflowrhWithDetail item) {
        helper.setText(R.id.order_no, "单号：" + item.getOrderNo());
        // The edit button is looked up directly because its visibility is switched per status
        // below. The same id is used again for its click handler.
        TextView tv_edit = helper.itemView.findViewById(R.id.item_edit);
        String status = "状态：";
        // Codes -1, 0, 3 and 6 (draft and the awaiting-confirmation states) keep the edit button
        // visible, while 1, 2, 4, 5, 7, 8 and 11 hide it. A code not listed adds nothing after the
        // label and leaves the button as the reused view had it.
        switch (item.getTransStatus()) {
            case "-1":
                status += "草稿";
                tv_edit.setVisibility(View.VISIBLE);
                break;
            case "0":
                status += "待确认出货";
                tv_edit.setVisibility(View.VISIBLE);
                break;
            case "1":
                status += "已完成出货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "2":
                status += "已拒绝出货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "3":
                status += "待确认收货";
                tv_edit.setVisibility(View.VISIBLE);
                break;
            case "4":
                status += "已完成收货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "5":
                status += "已拒绝收货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "6":
                status += "待确认退货";
                tv_edit.setVisibility(View.VISIBLE);
                break;
            case "7":
                status += "已完成退货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "8":
                status += "已拒绝退货";
                tv_edit.setVisibility(View.GONE);
                break;
            case "11":
                status += "待财务确认";
                tv_edit.setVisibility(View.GONE);
                break;
        }
        helper.setText(R.id.order_status, status);
        helper.setText(R.id.order_ttlQty, "货流量：" + item.getTtlQty());
        helper.setText(R.id.order_ttlAmt, "总金额：￥" + item.getTtlAmt());
        helper.setText(R.id.order_prepayAmt, "预付款：￥" + item.getPrepayAmt());
        helper.setText(R.id.order_createdByTime, "下单时间：" + item.getCreatedByTime());
        helper.setText(R.id.order_createdByCode, "制单人：" + item.getCreatedByCode());
        helper.setText(R.id.order_vendorName, "供应商：" + item.getVendorName());
        // Handlers are reattached on every bind so each captures the order of the row currently
        // shown. With no listener set, both taps do nothing.
        helper.itemView.findViewById(R.id.order_info_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickInfo(item);
            }
        });

        helper.itemView.findViewById(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickEdit(item);
            }
        });

    }

    /**
     * Shared by every row and set at most once.
     */
    private OnItemClickListener clickListener;

    /**
     * The first non-null assignment wins; once a listener is set, later calls are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        if (this.clickListener == null)
            this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onClickInfo(StockflowrhWithDetail order);
        void onClickEdit(StockflowrhWithDetail order);
    }
}
