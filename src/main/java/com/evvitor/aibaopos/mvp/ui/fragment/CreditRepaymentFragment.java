/*
 * Shows one customer's credit orders in a dialog fragment, filtered by date range and repayment
 * status, and lets the user select orders and pass them to a payment screen. A paged server query
 * fills mData, which the adapter displays. A data observer on the adapter keeps the select-all
 * icon and the payable and discount totals in line with the current selection. Filter changes,
 * date picks, an EventBus message with what 9999 and a return from the payment screen all reset
 * currentPage to 0 before calling query, so the response replaces the list. Load-more calls query
 * without the reset, so it appends the next page.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.mvp.ui.activity.ChargeAccountDetailActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ChargePayActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccountQuickAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreditRepaymentFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final int PAGE_SIZE = 10;
    private POS_Customer pos_customer;
    private ChargeAccountQuickAdapter mAdapter;
    private List<ChargeAccount> mData;
    private ImageView select_all;
    private RecyclerView recyclerView;
    private Button btn_confirm;
    /**
     * Last page number requested. query pre-increments it, so 0 means the next request asks for
     * page 1 and the response replaces the list.
     */
    private int currentPage = 0;
    /**
     * Last page that returned records. A failed load-more falls back to it so the same page is
     * asked for again.
     */
    private int lastPage;
    private TextView mStart, mEnd, mCustName;
    private TextView repayTotal, repayDiscount;
    private Switch aSwitch;
    private XCDropDownListView dropStatus;
    private ArrayList<String> list = new ArrayList();
    /**
     * Status filter sent with each query. It is empty for all statuses, otherwise one code or a
     * comma-separated list chosen in onItemClick.
     */
    private String transStatus = "";
    private LinearLayout submitContent;
    public static final int REQUESTCODE_PAY = 1001;
    public static final int requestCode = 3001;



    /**
     * The customer travels in the arguments bundle so initView can read it back. initView assumes
     * the argument is present and not null.
     */
    public static CreditRepaymentFragment newInstance(POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("pos_customer", pos_customer);
        CreditRepaymentFragment fragment = new CreditRepaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Registered here and unregistered in onDestroy, so onEvent only gets refresh messages
        // while the fragment exists.
        EventBus.getDefault().register(this);
        mStart = findViewById(R.id.start);
        mEnd = findViewById(R.id.end);
        mCustName = findViewById(R.id.CustName);
        dropStatus = findViewById(R.id.drop_down_list_view);

        select_all = findViewById(R.id.select_all);
        btn_confirm = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.recyclerView);

        // Exceptions thrown while laying out children are printed and swallowed, so a failed
        // layout pass does not crash the dialog.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mData = new ArrayList<>();
        mAdapter = new ChargeAccountQuickAdapter(R.layout.item_credit_repayment, mData, getContext());
        recyclerView.setAdapter(mAdapter);
        // Both full and ranged adapter changes, including selection toggles, refresh the
        // select-all icon and the totals.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                select_all.setSelected(mAdapter.isSelectAll());
                totalRepay();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                select_all.setSelected(mAdapter.isSelectAll());
                totalRepay();
            }
        });

        select_all.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        aSwitch = findViewById(R.id.print);
        aSwitch.setChecked(Sp.isPrintCharge());
        // The print choice is saved as soon as it is toggled, and its current state is also handed
        // to the payment screen on confirm.
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> Sp.setPrintCharge(isChecked));

        mAdapter.setOnLoadMoreListener(this, recyclerView);
        // Opens the detail screen with the tapped order serialized to JSON under the extra key
        // ChargeAccount.
        mAdapter.setOnItemClickListener(new ChargeAccountQuickAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ChargeAccount chargeAccount) {
                Intent intent = new Intent(getContext(), ChargeAccountDetailActivity.class);
                intent.putExtra("ChargeAccount", JSONObject.toJSONString(chargeAccount));
                startActivity(intent);
            }
        });

        repayTotal = findViewById(R.id.repay_total);
        repayDiscount = findViewById(R.id.repay_discount);
        submitContent = findViewById(R.id.submit_content);
    }


    @Override
    protected void initView() {
        super.initView();

        pos_customer = (POS_Customer) getArguments().getSerializable("pos_customer");
        // The mobile number is appended in parentheses only when it is not empty.
        if (TextUtils.isEmpty(pos_customer.getCustMobile())) {
            mCustName.setText("赊账人：" + pos_customer.getCustName());
        } else {
            mCustName.setText("赊账人：" + pos_customer.getCustName() + "（" + pos_customer.getCustMobile() + "）");
        }

        // The date fields must be filled before any query, because query parses them. totalRepay
        // shows zero totals while nothing is selected.
        initTime();
        initDrap();
        totalRepay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Only what 9999 triggers a reload from the first page; other messages are ignored.
        if (msg.what == 9999) {
            currentPage = 0;
            query();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Acts as a toggle: a full selection is cleared, and any partial or empty
                // selection becomes a full one.
                if (mAdapter.isSelectAll()) {
                    mAdapter.clearSelected();
                } else {
                    mAdapter.selectAll();
                }
                break;
            case R.id.btn_confirm:
                // At least one selected order is required before the payment screen opens.
                if (mAdapter.getSelectedData().size() == 0) {
                    T.showShort("请选择赊账订单");
                } else {
                    // REQUESTCODE_PAY makes onActivityResult reload the list when the payment
                    // screen returns.
                    ChargePayActivity.launch(getActivity(), pos_customer, (ArrayList) mAdapter.getSelectedData(), aSwitch.isChecked(), REQUESTCODE_PAY);
                }
                break;
            default:
                super.onMultiClick(v);
        }
    }

    private void query() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        long startTime = DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime();
        long endTime = DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime();

        // Only a start after the end is rejected. Equal dates pass, so a single-day range is
        // allowed, and no page is consumed on rejection.
        if (startTime > endTime) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }

        // ++currentPage moves the page forward before the call, so both callbacks see the page
        // this request asked for. For example, after a reset to 0 this requests page 1.
        VersionRequest.getCustChargeList(getContext(), startTime, endTime, pos_customer.getId(), pos_customer.getCustCode(), transStatus, ++currentPage, PAGE_SIZE, new DisposeDataListener<ChargeAccountBean>() {
            @Override
            public void onSuccess(ChargeAccountBean data) {
                // Page 1 means a fresh query, so old rows and any selection from the previous
                // filter are dropped first.
                if (currentPage == 1) {
                    mData.clear();
                    mAdapter.clearSelected();
                }
                // A null response, null records or an empty page all end load-more. If this was
                // page 1, the list stays empty.
                if (data == null || data.getRecords() == null || data.getRecords().size() == 0) {
                    mAdapter.loadMoreEnd(false);
                } else {
                    for (ChargeAccount account : data.getRecords()) {
                        // The amount still owed is total minus already paid. For example, 100.00
                        // with 30.00 paid gives needAmt 70.00. partRepay starts at 70.00, so a
                        // selected order repays in full by default.
                        account.setNeedAmt(BigDecimalUtil.sub(account.getTtlAmt(), account.getAlreadyPayAmt()));
                        account.setPartRepay(account.getNeedAmt());
                        mData.add(account);
                    }
                    mAdapter.loadMoreComplete();
                    // Recorded only when records arrive, so a later failure can fall back to this
                    // page.
                    lastPage = currentPage;
                }
                totalRepay();
            }

            @Override
            public void onFailure(OkHttpException error) {
                T.showShort("获取赊帐明细失败：" + error.getEmsg());
                // Rolls the counter back so the failed page is requested again. For example, with
                // lastPage 2, a failed request for page 3 sets currentPage to 2, and the next
                // load-more asks for page 3. A failed first page returns to 0.
                currentPage = currentPage == 1 ? 0 : lastPage;
                mAdapter.loadMoreFail();
                totalRepay();
            }
        });
    }

    /**
     * Sums only the selected orders, adding each order's partRepay and repayDiscount through
     * BigDecimalUtil. With nothing selected both labels show 0.0.
     */
    private void totalRepay() {
        double repayTotalAmt = 0;
        double repayDiscountAmt = 0;
        for (ChargeAccount account : mAdapter.getSelectedData()) {
            repayTotalAmt = BigDecimalUtil.add(repayTotalAmt, account.getPartRepay());
            repayDiscountAmt = BigDecimalUtil.add(repayDiscountAmt, account.getRepayDiscount());
        }
        repayTotal.setText("需支付：" + repayTotalAmt);
        repayDiscount.setText("优惠总额：" + repayDiscountAmt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the payment request, whatever its resultCode, reloads from page 1 so
        // orders just paid show their new state.
        if (requestCode == REQUESTCODE_PAY) {
            currentPage = 0;
            query();
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_credit_repayment;
    }

    /**
     * Sets the default range: the end is today and the start is the same date one year earlier.
     * Both fields open a date picker when tapped.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog(mEnd);
            }
        });
        // The end field is set first because this call changes the shared calendar in place.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        mStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd");
        calendar.setTime(date);

        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));

                currentPage = 0;
                query();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    /**
     * Opens a picker on the field's current date. Calendar.MONTH and the picker both count months
     * from 0, so the month passes straight through. Picking a date writes it back and reloads from
     * page 1.
     */
    private void dateDialog(final TextView tv) {
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtil.parseStrToDate(tv.getText().toString(), "yyyy-MM-dd");
        calendar.setTime(date);

        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));

                currentPage = 0;
                query();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    /**
     * Labels read all, unpaid, partly repaid, repaid, voided, and unpaid plus partly repaid. Their
     * positions must match the indexes handled in onItemClick. The last entry is selected by
     * default.
     */
    private void initDrap() {
        list.add("全部");
        list.add("未还款");
        list.add("部分还款");
        list.add("已还款");
        list.add("已作废");
        list.add("未还&部分还款");
        dropStatus.setItemsData(list);
        dropStatus.setOnItemClickListener(this);
        dropStatus.selectItem(list.size()-1);
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                transStatus = "";
                submitContent.setVisibility(View.VISIBLE);
                break;
            case 1:
                transStatus = "0";
                submitContent.setVisibility(View.VISIBLE);
                break;
            case 2:
                transStatus = "3";
                submitContent.setVisibility(View.VISIBLE);
                break;
            case 3:
                transStatus = "1";
                submitContent.setVisibility(View.GONE);
                break;
            case 4:
                transStatus = "2";
                submitContent.setVisibility(View.GONE);
                break;
            case 5:
                transStatus = "0,3";
                submitContent.setVisibility(View.VISIBLE);
                break;
        }
        // Every status change restarts paging so the new filter replaces the list.
        currentPage = 0;
        query();
    }

    @Override
    public void onLoadMoreRequested() {
        query();
    }

}
