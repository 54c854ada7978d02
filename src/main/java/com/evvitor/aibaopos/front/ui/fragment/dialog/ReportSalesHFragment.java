/*
 * Shows a paged sales report table with date, sales number, cashier, payment method and sales type
 * filters, plus a side pane with the details of a chosen sale. A query starts in onMultiClick,
 * which resets mPage, isNoData and mData and then calls submit. submit runs POS_SalesHRead.report
 * on an AsyncTask, and onPostExecute appends each page of up to 200 rows and advances mPage. The
 * table's visibility listener calls submit again for later pages until a short or empty page sets
 * isNoData, which also turns on the footer totals. The child SalesHFragment calls back through
 * onDismiss, add and onQuery, and these change the same mData list the adapter renders.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.SalesHFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.EnterOnKeyListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.ColumnPanel;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the time-range drop-down, and as the SalesHFragment.Listener that
 * receives callbacks from the detail pane.
 */
public class ReportSalesHFragment extends MyFragment implements XCDropDownListView.OnItemClickListener, SalesHFragment.Listener {




    private Button mBt_query;
    private EditText mStart;
    private EditText mEnd;
    private EditText mEt_SalesNo;
    private EditText mCashier;
    private Spinner mSp_type;
    private TableFixHeaders mTable;
    /**
     * The detail pane placed inside mFragment_container; it is refreshed with the row the user
     * taps.
     */
    private SalesHFragment mFragment;
    private View mFragment_container;
    /**
     * Renders mData, plus one extra row at the end that serves as the footer.
     */
    private RadioTextSampleTableAdapter<POS_SalesH> mAdapter;
    private POS_SalesHRead pos_salesHRead;
    /**
     * The cashier filter passed to report; null selects all staff.
     */
    private POS_Staff mStaff;
    /*下拉筛选*/
    private XCDropDownListView dropTime;
    private XCDropDownListView dropDownPay;

    private XCDropDownListView dropDownType;
    /**
     * The label of the chosen sales type; submit turns it into a SalesType through
     * SalesType.getInstance. It stays null until the type drop-down is used.
     */
    private String type ;
    /**
     * A single reusable column for the chosen payment method, with id 333. onPostExecute removes
     * it and adds it back when PayCode changes.
     */
    private ColumnPanel payPanel;

    // 分页变量
    private AsyncTask<String, Void, ArrayList<POS_SalesH>> asyncTask;
    /**
     * The rows shown in the table; each loaded page is appended here.
     */
    private ArrayList<POS_SalesH> mData;
    /**
     * The page index submit asks report for. It is reset to 0 on each new query and incremented
     * after each non-empty page.
     */
    private int mPage;
    /**
     * Becomes true once a page shorter than 200 rows or an empty page arrives. It stops further
     * paging and lets the footer show totals.
     */
    private boolean isNoData;
    /**
     * The first entry of the type drop-down; choosing it stores this label in type.
     */
    private final String AllType = "全部类型";




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The single reader that both the page query and the single-sale lookup use.
        pos_salesHRead = new POS_SalesHRead();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sales_report;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mFragment_container = findViewById(R.id.fragment_desc);
        // The detail fragment is created here and put into the container with replace, so the
        // container holds only this instance.
        mFragment = new SalesHFragment();
        mFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(mFragment_container.getId(), mFragment).commit();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mEt_SalesNo = (EditText) findViewById(R.id.et_SalesNo);
        mCashier = (EditText) findViewById(R.id.Cashier);
        mSp_type = (Spinner) findViewById(R.id.sp_type);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropTime = (XCDropDownListView)this.findViewById(R.id.drop_down_list_view);
        dropDownPay = (XCDropDownListView)this.findViewById(R.id.drop_down_pay);
    }
    /**
     * The time-range labels; their positions 0 to 3 map to the cases in onItemClick.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    /**
     * Fills the three filter drop-downs. The time drop-down writes dates into the fields at once,
     * while the payment and type drop-downs only store the choice, which takes effect at the next
     * submit.
     */
    private void initDrap()
    {

        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        this.dropTime.setItemsData(list);
        this.dropTime.setOnItemClickListener(this);
        ArrayList<String> list2 = new ArrayList<>();
        list2.add("所有支付");
        list2.add("现金");
        list2.add("微信");
        list2.add("支付宝");
        list2.add("微信离线");
        list2.add("支付宝离线");
        list2.add("银行卡");
        list2.add("储值卡");
        list2.add("随行付");
        this.dropDownPay.setItemsData(list2);
        this.dropDownPay.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Maps each drop-down position to the payment code sent to report and matched in
                // onPostExecute, so this switch must follow the order of list2. For example,
                // position 2 gives "WX", and position 0 gives "" for all payments.
                switch (position)
                {
                    case 0:PayCode ="";
                        break;
                    case 1:PayCode ="RB";
                        break;
                    case 2:PayCode ="WX";
                        break;
                    case 3:PayCode ="ZFB";
                        break;
                    case 4:PayCode ="WXO";
                        break;
                    case 5:PayCode ="ZFBO";
                        break;
                    case 6:PayCode ="CU";
                        break;
                    case 7:PayCode ="AD";
                        break;
                    case 8:PayCode ="SXF";
                        break;
                    default:
                        break;
                }
            }
        });
        // The type drop-down is looked up here rather than in bindViews.
        this.dropDownType = (XCDropDownListView)this.findViewById(R.id.drop_down_type_view);
        types.add(AllType);
        types.add(SalesType.S.getDesc());
        types.add(SalesType.V.getDesc());
        types.add(SalesType.R.getDesc());
        types.add(SalesType.W.getDesc());
        dropDownType.setItemsData(types);
        this.dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // Stores the label itself, not the position; position 0 stores AllType.
               type= types.get(position);
            }
        });


    }
    @Override
    protected void initView() {
        super.initView();
        // Registers the query button with the base click handling, which sends it to onMultiClick.
        setViewClick(mBt_query);
        initDrap();
        initTime();
        mEt_SalesNo.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        mSp_type.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, new String[]{"全部类型", SalesType.S.getDesc(), SalesType.V.getDesc(), SalesType.R.getDesc()}));
        // Touching the cashier field opens the staff picker; the choice comes back through
        // onActivityResult.
        mCashier.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_EXCLUDE_S).show(getChildFragmentManager(), null);
            }
        });

        // initAdapter creates mData. It has to run before any query, because onMultiClick clears
        // mData.
        initAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code StaffsFragment.RESULT_OK is handled. A null extra means all staff, which clears the cashier
        // filter.
        if (resultCode == StaffsFragment.RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("data");
            if (serializable == null) {
                mStaff = null;
                mCashier.setText("全部员工");
            } else {
                mStaff = (POS_Staff) serializable;
                mCashier.setText(mStaff.getStaffName());
            }
        }
    }

    @Override
    public void onMultiClick(View v) {
        // The paging state is reset and the table cleared before submit runs, so submit fetches
        // page 0 and the footer goes blank until the result set is known to be complete.
        if (v == mBt_query) {
            KeyBoardUtils.closeKeybord(mEt_SalesNo, getContext());
            mPage = 0;
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else {
            super.onMultiClick(v);
        }
    }
    /*初始化时间*/
    private void initTime() {
        // Both fields start as today's date, in the yyyy-MM-dd format that submit and dateDialog
        // parse.
        Calendar instance = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });
        mStart.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }
    /*弹出日期dialog*/
    private void dateDialog(final EditText et) {
        // The picker opens at the date currently in the field, and the chosen date is written back
        // into that same field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    private void initAdapter() {
        // The same list object is shared with the adapter, so changes to mData show up after
        // notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new RadioTextSampleTableAdapter<POS_SalesH>(getContext(), mData) {
            {
                // Each column id selects a branch in getCellString's switches; the pay column's id
                // 333 is set on payPanel further down.
                addColumnPanel(this.getColumnPanel("订单单号").setId(0).setWidth(180));
                addColumnPanel(this.getColumnPanel("收银机编号").setId(1).setWidth(100));
                addColumnPanel(this.getColumnPanel("收银员姓名").setId(2));
                addColumnPanel(this.getColumnPanel("收银员编号").setId(3).setWidth(80));
                addColumnPanel(this.getColumnPanel("销售时间").setId(4).setWidth(180));
                addColumnPanel(this.getColumnPanel("零售总价").setId(5).setWidth(80));
                addColumnPanel(this.getColumnPanel("销售总价").setId(6).setWidth(80));
                addColumnPanel(this.getColumnPanel("促销金额").setId(7).setWidth(80));
                addColumnPanel(this.getColumnPanel("会员折扣金额").setId(8).setWidth(100));
                addColumnPanel(this.getColumnPanel("满减金额").setId(9).setWidth(100));
                addColumnPanel(this.getColumnPanel("整单/单品折扣").setId(10).setWidth(100));
                addColumnPanel(this.getColumnPanel("抹零金额").setId(11).setWidth(100));
                addColumnPanel(this.getColumnPanel("实付金额").setId(12).setWidth(100));
                addColumnPanel(this.getColumnPanel("找零金额").setId(13).setWidth(100));

            }

            @Override
            public int getRowCount() {
                // One more row than there are data rows; the last row is the footer.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_SalesH item) {
                // The footer row stays blank while more pages may still arrive. Totals appear only
                // after isNoData is set, so they cover every loaded row.
                final int footer = getRowCount() - 1;
                if (row == footer) {
                    if (!isNoData) {
                        return "";
                    }
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 5:
                            // Each amount column sums its field over every row. For example,
                            // retail amounts of 10.5 and 4.5 give 15.0, which is then passed to
                            // getTwoDecimals.
                            double Amt= 0.0;
                            for (POS_SalesH s:getData()) {
                                Amt+=s.getRetailAmt();
                            }
                            return Decimal.getTwoDecimals(Amt);

                        case 6:
                            double RetailAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                RetailAmt+=s.getSalesAmt();
                            }
                            return Decimal.getTwoDecimals(RetailAmt);

                        case 7:
                            double DiscountAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                DiscountAmt+=s.getDiscountAmt();
                            }
                            return Decimal.getTwoDecimals(DiscountAmt);


                        case 8:
                            double VIPDiscAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                VIPDiscAmt+=s.getVIPDiscAmt();
                            }
                            return Decimal.getTwoDecimals(VIPDiscAmt);

                        case 9:
                            double FullMarkdownAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                FullMarkdownAmt+=s.getFullMarkdownAmt();
                            }
                            return Decimal.getTwoDecimals(FullMarkdownAmt);

                        case 10:
                            double TTLDiscAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                TTLDiscAmt+=s.getTTLDiscAmt();
                            }
                            return Decimal.getTwoDecimals(TTLDiscAmt);

                        case 11:
                            double RoundAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                RoundAmt+=s.getRoundAmt();
                            }
                            return Decimal.getTwoDecimals(RoundAmt);

                        // The pay column total parses each row's "PayAmt" temp-map entry as a
                        // double and adds them up.
                        case 333:

                            double PayAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                PayAmt+=Double.parseDouble(s.getTmpMap("PayAmt"));
                            }
                            return Decimal.getTwoDecimals(PayAmt);

                        // The paid total adds the pay lines with ChangeFlag 0, and the change
                        // total in column 13 adds the lines with flag 1. For example, a sale with
                        // lines of 100 (flag 0) and 20 (flag 1) adds 100 to paid and 20 to change.
                        case 12:
                            double fafuAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                for (POS_SalesPay pos_salesPay:s.getPOS_SalesPay()) {
                                    if(pos_salesPay.getChangeFlag()==0)
                                        fafuAmt+=pos_salesPay.getPayAmt();
                                }
                            }
                            return Decimal.getTwoDecimals(fafuAmt);
                        case 13:
                            double zhaolingAmt= 0.0;
                            for (POS_SalesH s:getData()) {
                                for (POS_SalesPay pos_salesPay:s.getPOS_SalesPay()) {
                                    if(pos_salesPay.getChangeFlag()==1)
                                        zhaolingAmt+=pos_salesPay.getPayAmt();
                                }
                            }
                            return Decimal.getTwoDecimals(zhaolingAmt);

                        default:
                            return "";
                    }
                }
                // The cells of a data row, chosen by column id.
                switch (getColumnPanelId(column)) {
                    case 0:
                        return item.getSalesNo();
                    case 1:
                        return item.getPOSId();
                    case 2:
                        return item.getCashierName();
                    case 3:
                        return item.getCashierCode();
                    case 4:
                        return item.getSalesTime();
                    case 5:
                        return Decimal.getTwoDecimals(item.getRetailAmt());
                    case 6:
                        return Decimal.getTwoDecimals(item.getSalesAmt());
                    case 7:
                        return Decimal.getTwoDecimals(item.getDiscountAmt());
                    case 8:
                        return Decimal.getTwoDecimals(item.getVIPDiscAmt());
                    case 9:
                        return Decimal.getTwoDecimals(item.getFullMarkdownAmt());
                    case 10:
                        return Decimal.getTwoDecimals(item.getTTLDiscAmt());
                    case 11:
                        return Decimal.getTwoDecimals(item.getRoundAmt());
                    case 12:

                        // The amount paid for this sale is the sum of its pay lines that have
                        // ChangeFlag 0.
                        double PayAmt= 0.0;
                        for (POS_SalesPay pos_salesPay : item.getPOS_SalesPay()) {
                            if (pos_salesPay.getChangeFlag() == 0)
                                PayAmt += pos_salesPay.getPayAmt();
                        }
                        return Decimal.getTwoDecimals(PayAmt);
                    case 333:
                        return Decimal.getTwoDecimals(item.getTmpMap("PayAmt"));

                    case 13:
                        double Amt= 0.0;
                        for (POS_SalesPay pos_salesPay : item.getPOS_SalesPay()) {
                            if (pos_salesPay.getChangeFlag() == 1)
                                Amt += pos_salesPay.getPayAmt();
                        }
                        return Decimal.getTwoDecimals(Amt);
                    default:
                        // Any column id not listed above throws.
                        throw new NullPointerException("item没有内容");
                }
            }

            @Override
            public boolean onClick(POS_SalesH item, int row, int column) {
                // A tap on column 0 opens the detail dialog for the sale; a tap on any other
                // column shows the row in the side pane.
                if (column == 0) {// 点击单号查看明细
                    ReportSalesDetailFragment.newInstance(item, null).show(getChildFragmentManager(), null);
                } else {
                    // The item is fetched again by row. A null item returns at once without
                    // showing the pane.
                    item = getItem(row);
                    if (item == null) {
                        return false;
                    }
                    if (mFragment_container.getVisibility() == View.GONE) {
                        mFragment_container.setVisibility(View.VISIBLE);
                    }
                    final POS_SalesH finalItem = item;
                    // The pane is made visible first, and its refresh is posted 300 ms later on
                    // mHandler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refresh(finalItem);
                        }
                    }, 300);
                }
                // Returns false in every branch.
                return false;
            }

            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                convertView = super.getView(row, column, convertView, parent);
                TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                // Only the header cell of column 0 (row -1) gets the ic_open icon. Every other
                // cell has its drawables cleared, because a recycled convertView could still carry
                // the icon.
                if (row == -1 && column == 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, convertView.getContext().getResources().getDrawable(R.mipmap.ic_open), null);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                return convertView;
            }
        };

        // payPanel is created here but not added to the table; onPostExecute adds it only when
        // PayCode is not empty.
        payPanel = mAdapter.getColumnPanel("支付");
        payPanel.setWidth(100).setId(333).setGravity(Gravity.RIGHT);

        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int lastVisibleRow) {
                int mDataLastRow = mData.size();
                // Loads the next page only when more data may exist, at least 200 rows are loaded,
                // and first + last visible row goes past the loaded count; isNoFastClick limits
                // how often this fires. For example, with 200 rows, a first row of 150 and a last
                // row of 60 give 210 > 200, so submit runs.
                if (!isNoData && mDataLastRow >= 200 && mDataLastRow < (firstVisibleRow + lastVisibleRow) && OnMultiClickListener.isNoFastClick()) {
                    // 请求数据
                    submit();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query starts 300 ms after the activity is created, through performClick, so it
        // takes the same reset path in onMultiClick as a manual tap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    /**
     * Checks the date range, refuses to run while an earlier load is still in progress, then
     * queries page mPage with the current filters.
     */
    private void submit() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        Date date1 = DateUtil.parseStrToDate(start, "yyyy-MM-dd");
        Date date2 = DateUtil.parseStrToDate(end, "yyyy-MM-dd");
        // A start date later than the end date shows a message and does not query.
        if (date1.getTime() > date2.getTime()) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        // Only one page load runs at a time. A call made while the task is RUNNING shows the
        // loading message and is dropped.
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
                // The arguments are the page, start date, end date, sales number, staff, sales
                // type and payment code. The strings come from execute in that same order.
                List<POS_SalesH> reportResultHS = pos_salesHRead.report(mPage, strings[0], strings[1], strings[2], mStaff, SalesType.getInstance(type),PayCode);
                // The returned list is discarded. The call runs on the background thread, before
                // getCellString reads each row's pay lines on the UI thread.
                for (POS_SalesH s:reportResultHS) {
                    s.getPOS_SalesPay();
                }

                // The cast requires report to return an ArrayList.
                return (ArrayList<POS_SalesH>) reportResultHS;
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesH> list) {
                // A non-empty page clears the selection when it is the first page, is appended,
                // and advances mPage; a page under 200 rows marks the end. For example, 250
                // matching rows load as 200 and then 50, and isNoData becomes true after the
                // second page.
                if (list != null && list.size() > 0) {
                    if (mPage == 0) {
                        mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                    }
                    mData.addAll(list);
                    mPage++;
                    if (list.size() < 200) {
                        isNoData = true;
                    }
                } else if (isNoData) {
                    T.showShort(getString(R.string.no_data));
                } else {
                    T.showShort(getString(R.string.no_data_was_queried));
                    isNoData = true;
                }
                // The pay column is rebuilt only when the code differs from oldPayCode, the code the
                // columns were last built for. It is removed first so payPanel is never added twice,
                // and the table gets the adapter again so the new column set is shown.
                if(oldPayCode.equals(PayCode))
                {
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    mAdapter.removeColumnPanel(payPanel);
                    // Sets the column label for the code and adds the column. An empty code leaves
                    // the column removed.
                    switch (PayCode)
                    {
                        case "":


                            break;
                        case "RB":
                            payPanel.setName("现金");
                            mAdapter.addColumnPanel(payPanel);

                            break;

                        case "WX":
                            payPanel.setName("微信");
                            mAdapter.addColumnPanel(payPanel);
                            break;

                        case "ZFB":
                            payPanel.setName("支付宝");
                            mAdapter.addColumnPanel(payPanel);
                            break;

                        case "WXO":
                            payPanel.setName("微信离线");
                            mAdapter.addColumnPanel(payPanel);
                            break;

                        case "ZFBO":
                            payPanel.setName("支付宝离线");
                            mAdapter.addColumnPanel(payPanel);
                            break;

                        case "CU":
                            payPanel.setName("银行卡");
                            mAdapter.addColumnPanel(payPanel);
                            break;
                        case "AD":
                            payPanel.setName("储值卡");
                            mAdapter.addColumnPanel(payPanel);
                            break;
                        case "SXF":
                            payPanel.setName("随行付");
                            mAdapter.addColumnPanel(payPanel);
                            break;
                        default:
                            break;
                    }
                    oldPayCode = PayCode;
                    mTable.setAdapter(mAdapter);
                }
                // The progress dialog is dismissed on every result path.
                mActivity.dismissProgressDialog();
            }
        };
        // Passes start, end and the sales number as strings[0], strings[1] and strings[2].
        asyncTask.execute(start, end, mEt_SalesNo.getText().toString());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task means AsyncTask will not call onPostExecute, so a load still running
        // cannot update views after destroy.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

    /**
     * PayCode is set by the payment drop-down, and oldPayCode is the code the columns were last
     * built for. Both start as "", which means no pay column.
     */
    private  String PayCode ="";
    private  String oldPayCode ="";
    /*时间筛选下拉*/
    @Override
    public void onItemClick(int position) {
        // Case 0 sets both fields to today, and case 1 sets both to yesterday. Cases 2 and 3 set
        // the end to yesterday, then add the day back and go back one or three months for the
        // start. Calendar is lenient by default, so on the 1st of a month, setting day 0 moves to
        // the last day of the previous month, and adding 1 to that day count rolls back to the
        // 1st.
        Calendar calendar = Calendar.getInstance();
        switch (position) {
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
        }
    }

    /*获取支付金额*/
    private String getAmt(List<POS_SalesPay> posSalesPays,String PayCode )
    {
        for (POS_SalesPay pay :posSalesPays)
        {
            if(PayCode.equals(pay.getPayCode()))
                return  Decimal.getTwoDecimals(pay.getPayAmt());
        }
        return  "";
    }


    /*隐藏右边详情*/
    @Override
    public void onDismiss() {
        // Called by the detail pane to hide itself.
        mFragment_container.setVisibility(View.GONE);
    }

    @Override
    public void add(POS_SalesH item) {
        // A new sale is inserted at the top and selected, and the table scrolls to the top so the
        // sale is in view.
        mAdapter.setSelected(0);
        mAdapter.getData().add(0, item);
        mAdapter.notifyDataSetChanged();
        mTable.scrollTo(0, 0);
    }

    @Override
    public void onQuery(final String salesNo, String asn) {
        new AsyncTask<String, Void, POS_SalesH>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected POS_SalesH doInBackground(String... strings) {
                return pos_salesHRead.salesNo(salesNo);
            }

            @Override
            protected void onPostExecute(POS_SalesH salesH) {
                mData.clear();
                if (salesH != null) {
                    mData.add(salesH);
                    if (mFragment_container.getVisibility() == View.VISIBLE) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFragment.refresh(mData.get(0));
                            }
                        }, 300);
                    }
                } else {
                    T.showShort("没有查询到该订单");
                }
                mAdapter.setSelected(0);
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute(salesNo);
    }
}
