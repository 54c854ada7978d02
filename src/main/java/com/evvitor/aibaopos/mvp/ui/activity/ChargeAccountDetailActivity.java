/*
 * Shows one credit-sale record, passed in as a JSON string, and loads the goods lines of its
 * document from the server. bindViews looks up the views and sets up the list; initView fills the
 * header fields from the parsed record. It then hands the shared salesDetails list to the adapter
 * and requests the details by the record's document number. The request callback fills that same
 * list and refreshes the adapter.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.SalesDetail;
import com.evvitor.aibaopos.http.bean.SalesDetailBean;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccounOrderDetailAdapter;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 赊账流水明细界面
 */
public class ChargeAccountDetailActivity extends MyActivity {

    private TextView tvTtlAmt;//总金额
    private TextView tvAlreadyPayAmt;//已还款金额
    private TextView tvCreatedTime;//账单日期
    private TextView tvLastUpdateTime;//最后更新时间
    private TextView tvTransName;//单据名称
    private TextView tvTransNo;//单据编号
    private RecyclerView orderDetailsList;//商品明细列表
    private TextView tvPayInfo;//支付信息

    /**
     * Handed to the adapter in initView, and getOrderDetail appends to it before notifying, so it
     * must stay the same list instance for the refresh to show the new rows.
     */
    private List<SalesDetail> salesDetails = new ArrayList<>();
    private ChargeAccounOrderDetailAdapter detailAdapter;

    /**
     * Created lazily on the first request and reused after that; both the success and the failure
     * callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_charge_account_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();

        tvTtlAmt = (TextView) findViewById(R.id.charge_ttlAmt);
        tvAlreadyPayAmt = (TextView) findViewById(R.id.charge_alreadyPayAmt);
        tvCreatedTime = (TextView) findViewById(R.id.charge_createdTime);
        tvLastUpdateTime = (TextView) findViewById(R.id.charge_lastUpdateTime);
        tvTransName = (TextView) findViewById(R.id.charge_transName);
        tvTransNo = (TextView) findViewById(R.id.charge_transNo);
        orderDetailsList = (RecyclerView) findViewById(R.id.order_details_list);
        tvPayInfo = (TextView) findViewById(R.id.charge_payInfo);

        // 初始化RecycleView
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        // A span count of 1 makes the grid behave as a single-column vertical list.
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        orderDetailsList.setLayoutManager(layoutManager);
    }

    @Override
    protected void initView() {

        // 界面初始化
        ChargeAccount chargeAccount = JSONObject.toJavaObject(JSONObject.parseObject(getIntent().getStringExtra("ChargeAccount")),ChargeAccount.class);
        // The record arrives as a JSON string under the "ChargeAccount" extra and is parsed just
        // above. Amounts are shown by plain string concatenation after a ￥ sign, with no number
        // formatting.
        tvTtlAmt.setText("￥" + chargeAccount.getTtlAmt());
        tvAlreadyPayAmt.setText("￥" + chargeAccount.getAlreadyPayAmt());
        tvTransName.setText(chargeAccount.getTransName() + "：");
        tvTransNo.setText(chargeAccount.getTransNo());
        tvCreatedTime.setText(chargeAccount.getCreatedTime());
        tvLastUpdateTime.setText(chargeAccount.getLastUpdateTime());

        // The pay-info block is hidden only when payInfo is null; an empty string still leaves it
        // visible.
        if (chargeAccount.getPayInfo() == null) {
            findViewById(R.id.pay_info_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_info_content).setVisibility(View.VISIBLE);
        }
        tvPayInfo.setText(chargeAccount.getPayInfo());

        // 商品明细适配器
        detailAdapter = new ChargeAccounOrderDetailAdapter(R.layout.item_charge_account_order_detail, salesDetails, this);
        orderDetailsList.setAdapter(detailAdapter);
        // Details are looked up by transNo, the same number shown in tvTransNo.
        getOrderDetail(chargeAccount.getTransNo());

    }

    /**
     * 根据订单号获取订单详情
     *
     * @param orderNo 订单号
     */
    private void getOrderDetail(String orderNo) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        VersionRequest.getOrderDetailByOrderNo(this, orderNo, new DisposeDataListener<SalesDetailBean>() {
            @Override
            public void onSuccess(SalesDetailBean response) {
                // Records are appended to the list the adapter already holds, and then the final
                // entry of the combined list is dropped before the refresh. An empty response
                // removes nothing.
                salesDetails.addAll(response.getRecords());
                if (salesDetails.size() > 0) {
                    // 去掉最后一条
                    salesDetails.remove(salesDetails.size() - 1);
                }
                // 刷新显示界面
                ChargeAccountDetailActivity.this.detailAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(OkHttpException failure) {
                // On failure the list keeps whatever it held, and only a short toast with the
                // error message appears.
                T.showShort("获取赊帐明细失败：" + failure.getEmsg());
                loadingDialog.dismiss();
            }
        });
    }

}
