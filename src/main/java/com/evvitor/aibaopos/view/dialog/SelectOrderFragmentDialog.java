/*
 * Presents a searchable list of sales headers read from the local store, filtered by a start and
 * end date, an order number, a payment method and a type, with a cashier picker and a barcode scan
 * that can fill the order number. Pull-to-refresh and the query button both go through queryClick,
 * which resets the paging state, while load-more calls submit directly to fetch the next page.
 * submit reads the filters, runs one AsyncTask at a time and appends each page to mData, which the
 * adapter displays. mPage, isNoData and mData are shared by all three paths, so a reset must
 * happen before a fresh first page is loaded. Tapping an order passes it to the registered
 * listener and closes the dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.activity.ScanCashActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.SalesListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectOrderFragmentDialog extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {
    private EditText mStart;
    private EditText mEnd;
    private Button mBt_query;
    private SmartRefreshLayout smart_layout;
    private EditText mEt_SalesNo;
    /**
     * Zero-based index of the next page to fetch; it rises by one only after a non-empty page
     * arrives.
     */
    private int mPage;
    /**
     * Becomes true once a page comes back empty or with fewer than 200 rows, so load-more stops
     * querying until queryClick clears it.
     */
    private boolean isNoData = false;
    private RecyclerView salesRecycler;
    private SalesListAdapter salesListAdapter;
    private ArrayList<POS_SalesH> mData;
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private XCDropDownListView dropTime;
    private EditText mCashier;
    private POS_Staff mStaff;
    private POS_SalesHRead pos_salesHRead;
    private XCDropDownListView dropDownType;
    private String type = SalesType.S.getDesc();
    private XCDropDownListView dropDownPay;
    private POS_Payment PayCode;
    /**
     * The last query task, kept so submit can refuse to start another while one is still running.
     */
    private AsyncTask<String, Void, ArrayList<POS_SalesH>> asyncTask;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_select_order;
    }

    @Override
    protected void initView() {
        super.initView();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mEt_SalesNo = (EditText) findViewById(R.id.et_SalesNo);
        mCashier = (EditText) findViewById(R.id.Cashier);
        dropTime = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownPay = (XCDropDownListView) findViewById(R.id.drop_down_pay);

        // Created before initAdapter because autoRefresh there can start a query that uses this
        // reader.
        pos_salesHRead = new POS_SalesHRead();

        smart_layout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        salesRecycler = (RecyclerView) findViewById(R.id.sales_list);
        salesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        initDrap();
        // Fills both date fields before initAdapter, since the first automatic query parses them
        // and would fail on empty text.
        initTime();
        initAdapter();
        findViewById(R.id.goScan).setOnClickListener(view -> goScan());


    }

    private void initDrap() {

        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        // The four entries are matched by index in onItemClick, so their order must stay in step
        // with its cases.
        dropTime.setItemsData(list);
        dropTime.setOnItemClickListener(this);


        dropDownType = (XCDropDownListView) findViewById(R.id.drop_down_type_view);
        types.add("全部类型");
        types.add(SalesType.S.getDesc());
        types.add(SalesType.V.getDesc());
        types.add(SalesType.R.getDesc());
        types.add(SalesType.W.getDesc());
        dropDownType.setItemsData(types);

        dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int code) {
                // Index 0 is the "all types" entry and the others follow the SalesType order added
                // above; type holds the chosen label text.
                type = types.get(code);
            }
        });

        // Payment methods load off the main thread; until onPostExecute runs, the pay dropdown has
        // no items and PayCode stays null, which the query sends as an empty code.
        new AsyncTask<Void, Void, List<POS_Payment>>() {
            @Override
            protected List<POS_Payment> doInBackground(Void... voids) {

                return new POS_PaymentRead().getAll();
            }

            @Override
            protected void onPostExecute(List<POS_Payment> pos_payments) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("所有支付");
                for (POS_Payment po : pos_payments) {
                    strings.add(po.getPayName());
                }
                dropDownPay.setItemsData(strings);
                dropDownPay.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            PayCode = null;
                        } else {
                            // Position 0 is the added "all payments" entry, so every other
                            // position is shifted down by one to index pos_payments.
                            PayCode = pos_payments.get(position - 1);
                        }
                    }
                });
            }
        }.execute();

        mCashier.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                // The cashier field is not typed into; the chosen staff comes back through
                // onActivityResult under StaffsFragment.RESULT_OK.
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_AC).show(getChildFragmentManager(), null);
            }
        });

        mBt_query.setOnClickListener(view -> queryClick());

    }

    @Override
    public void onItemClick(int code) {
        Calendar c = Calendar.getInstance();
        // Each case sets the end date first, then the start; an index outside 0 to 3 leaves both
        // fields unchanged.
        switch (code) {
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                // Calendar is lenient by default, so a day of 0 rolls back: on the 1st of a month
                // this gives the last day of the previous month.
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                // Adding the day back and then stepping months gives a range ending yesterday and
                // starting on today's day one month earlier; on the 15th, end is the 14th and
                // start is the 15th of last month.
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                c.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                // Same pattern as case 2 but three months back, so on the 15th the start is the
                // 15th three months earlier.
                c.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
        }
    }

    private void initTime() {
        Calendar c = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });



        mStart.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(EditText et) {
        Calendar c = Calendar.getInstance();
        // The picker opens on the date already in the field, so the field must hold text in
        // yyyy-MM-dd form or parsing fails.
        c.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePickerDialog gives a zero-based month, which is passed on unchanged
                        // to DateUtil for formatting.
                        et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private SalesListAdapter.OnOrderInfoItemClickListener itemClickListener = null;

    private void initAdapter() {
        mData = new ArrayList<>();
        salesListAdapter = new SalesListAdapter(mData);
        salesRecycler.setAdapter(salesListAdapter);

        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Also reset inside queryClick; refresh always restarts from the first page and
                // clears the list.
                mPage = 0;
                queryClick();
            }
        });
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isNoData) {
                    T.showShort("无数据！");
                    refreshLayout.finishLoadMore();
                } else {
                    // Skips queryClick so mPage and mData keep their values and the next page is
                    // appended.
                    submit();
                }
            }
        });
        // Triggers the refresh listener, so the dialog loads its first page as soon as it opens.
        smart_layout.autoRefresh();

        salesListAdapter.setOnOrderInfoItemClickListener(new SalesListAdapter.OnOrderInfoItemClickListener() {
            @Override
            public void onItemClick(POS_SalesH posSalesH) {
                // The listener is called without a null check, so setOnOrderInfoItemClickListener
                // must have been called before any row is tapped.
                itemClickListener.onItemClick(posSalesH);
                dismiss();
            }
        });

    }


    private void queryClick() {
        // Clears the state of the previous search before loading the first page; the list is
        // emptied here but is only redrawn when submit finishes or rejects the dates.
        KeyBoardUtils.closeKeybord(mEt_SalesNo, getContext());
        mPage = 0;
        isNoData = false;
        mData.clear();
        submit();

    }


    private void submit() {
        String startDate = mStart.getText().toString();
        String endDate = mEnd.getText().toString();
        long ss = DateUtil.parseStrToDate(startDate, "yyyy-MM-dd").getTime();
        long ee = DateUtil.parseStrToDate(endDate, "yyyy-MM-dd").getTime();
        // Both dates parse to the start of their day, so equal dates pass and give a one-day
        // range; on rejection both spinners are stopped so the layout does not stay busy.
        if (ss > ee) {
            T.showShort("开始时间不能大于结束时间");
            smart_layout.finishRefresh();
            smart_layout.finishLoadMore();
            salesListAdapter.notifyDataSetChanged();
            return;
        }


        // A second task while one runs could append pages out of order and raise mPage twice, so
        // the request is refused with a message instead.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_SalesH>>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<POS_SalesH> doInBackground(String... strings) {
                // The three strings are start date, end date and order number in the order passed
                // to execute; an empty payment code stands for all payment methods.
                List<POS_SalesH> salesHList = pos_salesHRead.getSalesHList(mPage, strings[0], strings[1], strings[2], PayCode == null ? "" : PayCode.getPayCode());
                for (POS_SalesH po : salesHList) {
                    // Each header's payment accessor is called here, on the worker thread, before
                    // the list is handed to the UI thread; the returned value is not kept.
                    po.getPOS_SalesPay();
                }

                // The cast requires getSalesHList to return an ArrayList, otherwise it throws
                // here.
                return (ArrayList<POS_SalesH>) salesHList;
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesH> list) {
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                    mPage++;
                    // A page of 200 rows is taken as full; with 450 matching rows the pages hold
                    // 200, 200 and 50, and the third sets isNoData.
                    if (list.size() < 200) {
                        isNoData = true;
                    }
                } else {
                    // An empty page after earlier data shows one message, and an empty first
                    // result shows another and sets isNoData.
                    if (isNoData) {
                        T.showShort(getString(R.string.no_data));
                    } else {
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                }
                mActivity.dismissProgressDialog();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
                salesListAdapter.notifyDataSetChanged();
            }
        };
        asyncTask.execute(startDate, endDate, mEt_SalesNo.getText().toString());

    }

    public void goScan() {
        Intent intent = new Intent(getContext(), ScanCashActivity.class);
        intent.putExtra("forCode", true);
        // The scanner's reply is told apart by its result code 3000 in onActivityResult, not by
        // this request code.
        startActivityForResult(intent, 2002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode is checked, so the staff and scan replies must use different codes; a
        // null staff means all staff and clears mStaff.
        if (resultCode == StaffsFragment.RESULT_OK) {
            Serializable staff = data.getSerializableExtra("data");
            if (staff == null) {
                mStaff = null;
                mCashier.setText("全部员工");
            } else {
                mStaff = (POS_Staff) staff;
                mCashier.setText(mStaff.getStaffName());

            }

        }
        if (resultCode == 3000) {//扫码
            String stringExtra = data.getStringExtra("data");
            mEt_SalesNo.setText(stringExtra);
            // Starts a refresh, which resets paging and queries with the scanned number already in
            // the order field.
            smart_layout.autoRefresh();

        }

    }

    public void setOnOrderInfoItemClickListener(final SalesListAdapter.OnOrderInfoItemClickListener itemClickListener) {
        // Only the first listener set is kept and later calls are ignored, unless the first value
        // passed was null.
        if (this.itemClickListener == null) {
            this.itemClickListener = itemClickListener;
        }
    }
}
