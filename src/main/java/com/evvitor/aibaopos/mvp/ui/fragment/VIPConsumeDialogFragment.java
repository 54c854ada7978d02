/*
 * Shows a member's consumption records in a dialog as a paged, pull-to-refresh list, filtered by a
 * start date and an end date. newInstance stores the customer in the arguments, and bindViews
 * reads it back, labels the dialog and seeds the two date fields. initView then wires the list,
 * the date pickers and the refresh layout, and calls autoRefresh for the first load. Refresh, date
 * changes and load-more all go through listSalesDetailPage, which shares currentPage and the
 * recordBeans list with the adapter: a reset sets the page to 1 and clears the list, while
 * load-more raises the page and appends.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.VipConsumeRecordBean;
import com.evvitor.aibaopos.mvp.ui.activity.VipConsumeOrderDetailActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.VipConsumeOrderNoListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VIPConsumeDialogFragment extends MyDialogFragment {

    /**
     * Backing list handed to the adapter in initView; it is changed in place, cleared on a reset
     * and appended on each successful page, and the adapter sees the changes after
     * notifyDataSetChanged.
     */
    private List<VipConsumeRecordBean.RecordBean> recordBeans;

    private RecyclerView orderNoList;
    private VipConsumeOrderNoListAdapter orderNoListAdapter;
    private POS_Customer customer;
    private SmartRefreshLayout smart_layout;
    private TextView dateStart, dateEnd;

    /**
     * One-based page number sent with each request; reset to 1 by a refresh or a date change,
     * raised by load-more and stepped back when a later page fails.
     */
    private int currentPage = 1;
    /**
     * Epoch values of the current range as strings, rebuilt on every request from the two date
     * fields.
     */
    private String startDate, endDate;

    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_dialog_vip_concume_record;
    }

    public static VIPConsumeDialogFragment newInstance(POS_Customer customer) {

        Bundle args = new Bundle();
        // The key must match the one read in bindViews; the customer travels as a Serializable.
        args.putSerializable("customer", customer);
        VIPConsumeDialogFragment fragment = new VIPConsumeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        recordBeans = new ArrayList<>();
        orderNoListAdapter = new VipConsumeOrderNoListAdapter(R.layout.item_vip_consume_order_no, recordBeans);
        // A one-column grid, which lays the rows out like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        orderNoList.setLayoutManager(layoutManager);
        orderNoList.setAdapter(orderNoListAdapter);

        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog(dateStart);
            }
        });
        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog(dateEnd);
            }
        });

        // Opens the detail screen for a tapped record, passing it as the serializable extra
        // recordBean.
        orderNoListAdapter.setOnItemClickListener(new VipConsumeOrderNoListAdapter.OnItemClickListener() {
            @Override
            public void onClick(VipConsumeRecordBean.RecordBean recordBean) {
                Intent intent = new Intent(getContext(), VipConsumeOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordBean", recordBean);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and empties the list first, because onSuccess
                // only appends.
                currentPage = 1;
                recordBeans.clear();
                listSalesDetailPage();
            }
        });
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onFailure undoes this so that a retry
                // asks for the same page.
                currentPage++;
                listSalesDetailPage();
            }
        });
        // Triggers the first load through onRefresh, so the list is filled with page 1 when the
        // dialog opens.
        smart_layout.autoRefresh();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        orderNoList = (RecyclerView) findViewById(R.id.order_no_list);

        // initView and listSalesDetailPage rely on customer and on the views bound in this method,
        // so it must have run before them.
        customer = (POS_Customer) getArguments().getSerializable("customer");

        TextView tvName = (TextView) findViewById(R.id.CustName);
        // The mobile number is appended in parentheses only when it is neither null nor empty.
        if (customer.getCustMobile() == null || customer.getCustMobile().equals(""))
            tvName.setText("会员：" + customer.getCustName());
        else
            tvName.setText("会员：" + customer.getCustName() + "（" + customer.getCustMobile() + "）");

        dateStart = (TextView) findViewById(R.id.start);
        Calendar calendar = Calendar.getInstance();
        // The start field defaults to the first day of the current month and the end field to
        // today, both as yyyy-MM-dd, so the initial range is month-to-date.
        dateStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM") + "-01");
        dateEnd = (TextView) findViewById(R.id.end);
        Calendar calendar2 = Calendar.getInstance();
        dateEnd.setText(DateUtil.parseDateToStr(calendar2, "yyyy-MM-dd"));

        smart_layout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
    }

    private void listSalesDetailPage(){
        // The loading dialog is created once and reused for later pages.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // Padding the start with midnight and the end with 23:59:59 makes the range cover the
        // whole of both chosen days, also when start and end are the same day.
        String strStart = dateStart.getText().toString() + " 00:00:00";
        String strEnd = dateEnd.getText().toString() + " 23:59:59";
        startDate = "" + DateUtils.getStringToDate(strStart);
        endDate = "" + DateUtils.getStringToDate(strEnd);
        VersionRequest.listSalesDetailPage(getContext(),
                customer.getId(),
                startDate,
                endDate,
                currentPage, new DisposeDataListener<VipConsumeRecordBean>() {
                    @Override
                    public void onSuccess(VipConsumeRecordBean responseObj) {
                        // Records are appended, so page 2 follows page 1; any caller that wants a
                        // fresh list must clear recordBeans first.
                        recordBeans.addAll(responseObj.getData().getRecords());
                        orderNoListAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        // Both finish calls are made because the same callback serves a refresh
                        // and a load-more, whichever of the two is running.
                        smart_layout.finishLoadMore();
                        smart_layout.finishRefresh();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("获取赊帐明细失败：" + e.getEmsg());
                        // Undoes the increment from load-more so the failed page is requested
                        // again next time; the page is never lowered below 1.
                        if (currentPage > 1)
                            currentPage--;
                        orderNoListAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        smart_layout.finishLoadMore();
                        smart_layout.finishRefresh();
                    }
                });
    }

    private void dateDialog(TextView tv) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date currently shown in the field, parsed as yyyy-MM-dd.
        calendar.setTime(DateUtil.parseStrToDate(tv.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tv.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                        // A new date makes the loaded pages stale, so the list is cleared and
                        // reloaded from page 1 with the updated range.
                        currentPage = 1;
                        recordBeans.clear();
                        listSalesDetailPage();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
