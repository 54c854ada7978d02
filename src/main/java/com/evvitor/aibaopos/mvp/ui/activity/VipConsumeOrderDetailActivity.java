/*
 * Shows one member purchase record passed in the intent: a header with the amount prefixed by ￥,
 * the sales number and the creation time, followed by its line items. bindViews finds the views
 * and gives the list a one-column vertical layout. initView reads the record, attaches an adapter
 * built over salesDetails and requests the order lines by sales number. The success callback adds
 * the returned records to salesDetails and calls notifyDataSetChanged on the adapter, and both
 * callbacks dismiss the loading dialog.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SalesDetail;
import com.evvitor.aibaopos.http.bean.SalesDetailBean;
import com.evvitor.aibaopos.http.bean.VipConsumeRecordBean;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccounOrderDetailAdapter;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VipConsumeOrderDetailActivity extends MyActivity {
    private TextView tvTtlAmt;
    private TextView tvCreatedTime;
    private TextView tvTransNo;
    private RecyclerView orderDetailsList;

    private VipConsumeRecordBean.RecordBean recordBean;
    private List<SalesDetail> salesDetails = new ArrayList<>();
    private ChargeAccounOrderDetailAdapter detailAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();
        tvTtlAmt = (TextView) findViewById(R.id.charge_ttlAmt);
        tvCreatedTime = (TextView) findViewById(R.id.charge_createdTime);
        tvTransNo = (TextView) findViewById(R.id.charge_transNo);
        orderDetailsList = (RecyclerView) findViewById(R.id.order_details_list);
        // A span count of 1 makes the grid behave like a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        orderDetailsList.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initView() {
        // Read under the key "recordBean"; the header texts and the detail request below all come
        // from this object.
        recordBean = (VipConsumeRecordBean.RecordBean) getIntent().getSerializableExtra("recordBean");
        tvTtlAmt.setText("￥"+recordBean.getSalesAmt());
        tvTransNo.setText(recordBean.getSalesNo());
        tvCreatedTime.setText(recordBean.getCreatedTime());
        detailAdapter = new ChargeAccounOrderDetailAdapter(R.layout.item_charge_account_order_detail,salesDetails,VipConsumeOrderDetailActivity.this);
        orderDetailsList.setAdapter(detailAdapter);

        getOrderDetail(recordBean.getSalesNo());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vip_consume_order_detail;
    }

    /**
     * 获取订单信息
     */
    private void getOrderDetail(String salesNo){
        // The dialog is created on first use and reused on later calls.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(VipConsumeOrderDetailActivity.this);
        }
        loadingDialog.show();
        VersionRequest.getOrderDetailByOrderNo(VipConsumeOrderDetailActivity.this, salesNo, new DisposeDataListener<SalesDetailBean>() {
            @Override
            public void onSuccess(SalesDetailBean model) {
                salesDetails.addAll(model.getRecords());
                // Drops the last returned record before display, so four records show as three;
                // the emptiness check keeps remove from being called with index -1.
                if (!salesDetails.isEmpty()) {
                    salesDetails.remove(salesDetails.size()-1);
                }
                detailAdapter.notifyDataSetChanged();
                // Dismissed after the adapter is notified; the failure branch below also dismisses
                // it, so the dialog closes either way.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showShort("获取订单明细失败："+failure.getEmsg());
                loadingDialog.dismiss();
            }
        });
    }
}
