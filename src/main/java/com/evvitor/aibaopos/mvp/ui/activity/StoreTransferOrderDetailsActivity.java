/*
 * Read-only screen for one store transfer order. bindViews finds the header text views and gives
 * the detail list a vertical linear layout. initView needs those views and fills them from the
 * StockflowrhWithDetail passed as the Serializable extra "Detail", then hands its detail lines to
 * TransferOrderDetailListAdapter.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.mvp.ui.adapter.TransferOrderDetailListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.Decimal;

/**
 * 门店调货单详情：StoreTransferOrderActivity 以 "Detail" 传入的调货单及其明细
 */
public class StoreTransferOrderDetailsActivity extends MyActivity {

    private TextView orderNo, outStoreName, inStoreName, ttlQty, ttlAmt, remark;
    private RecyclerView detailList;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_store_transfer_order_details;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        orderNo = findViewById(R.id.order_no);
        outStoreName = findViewById(R.id.order_outStoreName);
        inStoreName = findViewById(R.id.order_inStoreName);
        ttlQty = findViewById(R.id.order_ttlQty);
        ttlAmt = findViewById(R.id.order_ttlAmt);
        remark = findViewById(R.id.order_remark);
        detailList = findViewById(R.id.order_details_list);
        detailList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initView() {
        // The extra must be present and of this type: a missing extra gives null and the next line
        // throws, and a different Serializable type throws ClassCastException.
        StockflowrhWithDetail detail = (StockflowrhWithDetail) getIntent().getSerializableExtra("Detail");
        orderNo.setText(detail.getOrderNo());
        outStoreName.setText(detail.getOutStoreName());
        inStoreName.setText(detail.getInStoreName());
        // The quantity is shown unformatted through String.valueOf; only the amount goes through
        // the currency formatter with C.currency.
        ttlQty.setText(String.valueOf(detail.getTtlQty()));
        ttlAmt.setText(Decimal.money￥(C.currency, detail.getTtlAmt()));
        remark.setText(detail.getRemark());
        detailList.setAdapter(new TransferOrderDetailListAdapter(R.layout.item_transfer_order_detail, detail.getPosStockflowdetailList()));
    }
}
