/*
 * Binds each stock-transfer record to one list row, turning its status code into a labelled status
 * line and deciding per row whether the edit button shows. The edit button's visibility depends on
 * the status and on whether the current store, C.StoreId, is the sending or the receiving side, so
 * the same record can look different in each store. The other fields are plain labelled text. Taps
 * on the row and on the edit button go to the one listener registered through
 * setOnItemClickListener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class TransferOrderListAdapter extends MultiQuickAdapter<StockflowrhWithDetail, BaseViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called, and both click handlers do nothing while
     * it is null.
     */
    private PurchaseOrderListAdapter.OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onClickInfo(StockflowrhWithDetail order);

        void onClickEdit(StockflowrhWithDetail order);
    }

    public TransferOrderListAdapter(List<StockflowrhWithDetail> data) {
        super(R.layout.item_flow_order_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StockflowrhWithDetail item) {
        holder.setText(R.id.order_no, "单号：" + item.getOrderNo());
        View item_edit = holder.itemView.findViewById(R.id.item_edit);
        // Logs the whole record as JSON each time a row is bound.
        Log.e("Stockflowrh", JSONObject.toJSONString(item));
        //操作方式（0待确认出货 1已完成出货 2已拒绝出货 3待确认收货 4已完成收货 5已拒绝收货 6待确认退货 7已完成退货 8已拒绝退货
        String OrderStatus = "状态：";
        // The status code is a string matched against fixed codes. A code not listed leaves only
        // the bare "状态：" prefix and does not touch the edit button, so the button keeps the
        // visibility from the row's previous binding.
        switch (item.getTransStatus()) {
            case "-1":
                OrderStatus += "草稿";
                item_edit.setVisibility(View.VISIBLE);
                break;
            // Code 0: the sender may still edit, but the button is hidden when the current store
            // is the receiver. The receiver check runs last, so it wins if both ids equal the
            // store id.
            case "0":
                OrderStatus += "待确认出货";
                item_edit.setVisibility(View.VISIBLE);
                if (item.getOutStoreId().equals(C.StoreId)) {
                    item_edit.setVisibility(View.VISIBLE);
                }
                if (item.getInStoreId().equals(C.StoreId)) {
                    item_edit.setVisibility(View.GONE);
                }
                break;
            // Code 1 reads differently per side: the sender sees shipping done and no edit button,
            // while the receiver sees goods waiting to be received and can act on them. A store on
            // neither side gets just the prefix and the previous visibility.
            case "1":
                if (item.getOutStoreId().equals(C.StoreId)) {
                    OrderStatus += "已完成出货";
                    item_edit.setVisibility(View.GONE);
                }
                if (item.getInStoreId().equals(C.StoreId)) {

                    OrderStatus += "待确认收货";
                    item_edit.setVisibility(View.VISIBLE);

                }
                break;
            case "2":
                OrderStatus += "已拒绝出货";
                item_edit.setVisibility(View.GONE);
                break;
            // Code 3: only the receiving store gets the edit button; the sender's is hidden, and a
            // store on neither side keeps the previous visibility.
            case "3":
                OrderStatus += "待确认收货";
                if (item.getOutStoreId().equals(C.StoreId)) {
                    item_edit.setVisibility(View.GONE);
                }
                if (item.getInStoreId().equals(C.StoreId)) {
                    item_edit.setVisibility(View.VISIBLE);
                }
                break;
            case "4":
                OrderStatus += "已完成收货";
                item_edit.setVisibility(View.GONE);
                break;
            case "5":
                OrderStatus += "已拒绝收货";
                item_edit.setVisibility(View.GONE);
                break;
            case "6":
                OrderStatus += "待确认退货";
                item_edit.setVisibility(View.VISIBLE);
                break;
            case "7":
                OrderStatus += "已完成退货";
                item_edit.setVisibility(View.GONE);
                break;
            case "8":
                OrderStatus += "已拒绝退货";
                item_edit.setVisibility(View.GONE);
                break;
            case "11":
                OrderStatus += "待财务确认";
                item_edit.setVisibility(View.GONE);
                break;
        }
        holder.setText(R.id.order_status, OrderStatus);
        holder.setText(R.id.order_ttlQty, "货流量：" + item.getTtlQty());
        holder.setText(R.id.order_ttlAmt, "总金额：" + Decimal.money￥(C.currency, item.getTtlAmt()));
        holder.setText(R.id.order_outStoreName, "出库方：" + item.getOutStoreName());
        holder.setText(R.id.order_inStoreName, "入库方：" + item.getInStoreName());
        // When StringUtils.isEmpty reports a time as empty, only the label is printed, e.g.
        // "出库时间：" with nothing after it.
        holder.setText(R.id.order_outDate, "出库时间：" + (StringUtils.isEmpty(item.getOutByTime()) ? "" : item.getOutByTime()));
        holder.setText(R.id.order_inDate, "入库时间：" + (StringUtils.isEmpty(item.getInByTime()) ? "" : item.getInByTime()));
        holder.setText(R.id.order_createdByTime, "下单时间：" + item.getCreatedByTime());
        holder.setText(R.id.order_createdByCode, "制单人：" + item.getCreatedByCode());
        // Listeners are set again on every bind because rows are reused. Each handler captures the
        // item bound now, so a tap reports the record currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickInfo(item);
                }
            }
        });
        holder.itemView.findViewById(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickEdit(item);
                }
            }
        });

    }

    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setOnItemClickListener(PurchaseOrderListAdapter.OnItemClickListener clickListener) {
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }
}
