/*
 * Shows a sales-order report as a scrolling table, filtered by a date range, sales number,
 * cashier, sales type and payment type, with a right-hand drawer holding a SalesHFragment for the
 * tapped order. A query resets the paging state and calls submit. submit snapshots the filters,
 * runs pos_salesHRead.report on an AsyncTask and appends each page to mData, the list handed to
 * the table adapter. Scrolling past the end of a full 200-row page fetches the next page. Once a
 * short or empty page arrives, isNoData switches on the totals in the extra last row. The drawer
 * fragment calls back through the SalesHFragment.Listener methods, which insert rows, replace rows
 * or hide the drawer content.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.SalesHFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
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
import java.util.List;

/**
 * Serves as the item listener of the date-preset drop-down through onItemClick, and as the
 * listener of its own SalesHFragment through add, onQuery and onDismiss.
 */
public class ReportSalesHFragment extends MyFragment implements XCDropDownListView.OnItemClickListener, SalesHFragment.Listener {

    /**
     * First entry of the sales-type drop-down and the spinner; its text is what ends up in type
     * when the user picks it.
     */
    private final String AllType = "全部类型";
    private TableFixHeaders mTable;
    private EditText mStart;
    private EditText mEnd;
    private EditText mCashier;
    private EditText mEt_SalesNo;
    private Spinner mSp_type;
    private RadioTextSampleTableAdapter<POS_SalesH> mAdapter;
    /**
     * Rows shown by the table, passed to the adapter's constructor; queries clear it and pages
     * append to it.
     */
    private ArrayList<POS_SalesH> mData;
    /**
     * Count of pages already appended for the current query; passed to report as the page to fetch
     * and reset to 0 by queryClick.
     */
    private int mPage;
    /**
     * Display text of the chosen sales type, converted back with SalesType.getInstance at query
     * time; it stays null until a type is picked.
     */
    private String type;
    /**
     * Cashier filter sent to report; null means all staff.
     */
    private POS_Staff mStaff;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Reader created in onCreate and used by both the paged report and the single-order lookup in
     * onQuery.
     */
    private POS_SalesHRead pos_salesHRead;
    /**
     * True once the last page has arrived, or once a first query found nothing; it stops further
     * paging and makes the footer row show totals.
     */
    private boolean isNoData;
    /**
     * Filter values captured when page 0 is requested, so edits to the fields do not change later
     * pages of the same query.
     */
    private String queryStart, queryEnd, querySalesNo;
    private SalesHFragment mFragment;
    private View mFragment_container;
    /**
     * The paging task; queryClick and submit refuse to start another while this one is RUNNING,
     * and onDestroy cancels it.
     */
    private AsyncTask<String, Void, ArrayList<POS_SalesH>> asyncTask;
    private Button mBt_query;
    private DrawerLayout drawerLayout;
    private XCDropDownListView dropDownPay;
    private XCDropDownListView dropDownType;
    private XCDropDownListView dropTime;
    private ArrayList<String> list = new ArrayList();
    private ArrayList<String> types = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pos_salesHRead = new POS_SalesHRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sales_report;
    }

    @Override
    protected void bindViews() {

        if (isPhone())
            setSupportActionBar();

        mFragment_container = findViewById(R.id.fragment_desc);
        mFragment = new SalesHFragment();
        mFragment.setListener(this);
        // The detail fragment lives in the fragment_desc container, which the drawer layout opens
        // and closes.
        getChildFragmentManager().beginTransaction().replace(mFragment_container.getId(), mFragment).commit();
        mStart = findViewById(R.id.start);
        mEnd = findViewById(R.id.end);
        mBt_query = findViewById(R.id.bt_query);
        mEt_SalesNo = findViewById(R.id.et_SalesNo);
        mCashier = findViewById(R.id.Cashier);
        mSp_type = findViewById(R.id.sp_type);
        mTable = findViewById(R.id.table);
        dropTime=findViewById(R.id.drop_down_list_view);
        dropDownPay = findViewById(R.id.drop_down_pay);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so the user cannot swipe the drawer; only the row click in the adapter's
        // onClick opens or closes it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Fills the three drop-downs: date presets, sales types and payment types, the last loaded
     * from the database in the background.
     */
    private void initDrap() {
        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        // The order of the four presets must match the case numbers in onItemClick.
        dropTime.setItemsData(list);
        dropTime.setOnItemClickListener(this);
        dropDownType = findViewById(R.id.drop_down_type_view);
        // The "all types" entry plus the S, V, R and W descriptions; only the chosen text is kept,
        // in type.
        types.add(AllType);
        types.add(SalesType.S.getDesc());
        types.add(SalesType.V.getDesc());
        types.add(SalesType.R.getDesc());
        types.add(SalesType.W.getDesc());
        dropDownType.setItemsData(types);
        dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedPos) {
                // Only the text is stored; nothing is queried until the query button is pressed.
                type = types.get(selectedPos);
            }
        });

        // Loads all payments off the main thread and builds the payment drop-down only when they
        // arrive, so the listener can index into the same pos_payments list.
        new AsyncTask<Void, Void, List<POS_Payment>>() {
            @Override
            protected List<POS_Payment> doInBackground(Void... voids) {
                return new POS_PaymentRead().getAllPayment();
            }

            @Override
            protected void onPostExecute(List<POS_Payment> pos_payments) {
                ArrayList<String> list = new ArrayList<>();
                list.add("所有支付");
                for (POS_Payment pos_payment : pos_payments) {
                    list.add(pos_payment.getPayName());
                }

                dropDownPay.setItemsData(list);
                dropDownPay.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int selectedPos) {
                        // oldPayment is updated after a query rebuilds the columns, and submit
                        // compares the two to decide whether the payment column must change.
                        // Entry 0 is the "all payments" item, so every other entry maps to
                        // pos_payments at index selectedPos - 1.
                        if (selectedPos == 0) {
                            payment = null;
                        } else
                            payment = pos_payments.get(selectedPos - 1);
                    }
                });
            }
        }.execute();
    }

    /**
     * 选择支付类型
     */
    private POS_Payment  payment;
    /**
     * 旧的支付code
     */
    private POS_Payment  oldPayment;

    @Override
    protected void initView() {
        // The query button goes through onMultiClick; the date presets are set before the fields
        // are given today's date by initTime.
        setViewClick(mBt_query);
        initDrap();
        initTime();
        // The key listener is given the query button, so key input in the sales number field is
        // tied to the same query.
        mEt_SalesNo.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        mSp_type.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new String[]{AllType, SalesType.S.getDesc(), SalesType.V.getDesc(), SalesType.R.getDesc()}));
        mCashier.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent event) {
                // Opens the staff picker in MODE_SELECT_ALL_AC; a result with
                // StaffsFragment.RESULT_OK is read back in onActivityResult.
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_AC).show(getChildFragmentManager(), null);
            }
        });
        initAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code StaffsFragment.RESULT_OK carries the chosen staff member under "data". A null value means "all
        // staff" and clears the cashier filter.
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
    public void onMultiClick(View view) {
        if (view == mBt_query)
            queryClick();
        else
            super.onMultiClick(view);
    }

    /**
     * Starts a fresh query from page 0; further pages come only from the table's visibility
     * listener calling submit.
     */
    private void queryClick() {
        KeyBoardUtils.closeKeybord(mEt_SalesNo, getContext());
        // Checked before anything is cleared, so a press during loading leaves the rows being
        // filled untouched.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }

        mPage = 0;
        isNoData = false;
        // Cleared and redrawn before submit so old rows vanish while the new query runs.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        submit();
    }

    private void initTime() {//初始化的时间为当天
        Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // Touching a date field opens a picker seeded with that field's current text.
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent event) {
                dateDialog(mEnd);
            }
        });
        mStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(final EditText editText) {//下划选择时间的dialog

        Calendar calendar = Calendar.getInstance();
        // The field must hold yyyy-MM-dd text, the same pattern initTime, onItemClick and submit
        // use.
        calendar.setTime(DateUtil.parseStrToDate(editText.getText().toString(), "yyyy-MM-dd"));

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                editText.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds the adapter with 16 fixed columns plus one extra footer row, and hooks the table's
     * scroll callback for paging.
     */
    private void initAdapter() {
        mData = new ArrayList<>();
        mAdapter = new RadioTextSampleTableAdapter<POS_SalesH>(getContext(), mData) {
            {
                // Each id is the case number in getCellString that fills that column, so an id and
                // its case must change together.
                addColumnPanel(getColumnPanel("订单单号").setId(0).setWidth(180));
                addColumnPanel(getColumnPanel("收银机编号").setId(1).setWidth(100));
                addColumnPanel(getColumnPanel("收银员姓名").setId(2));
                addColumnPanel(getColumnPanel("收银员编号").setId(3).setWidth(80));
                addColumnPanel(getColumnPanel("销售时间").setId(4).setWidth(180));
                addColumnPanel(getColumnPanel("零售总价").setId(5).setWidth(80));
                addColumnPanel(getColumnPanel("销售总价").setId(6).setWidth(80));
                addColumnPanel(getColumnPanel("整单优惠").setId(7).setWidth(80));
                addColumnPanel(getColumnPanel("促销金额").setId(8).setWidth(80));
                addColumnPanel(getColumnPanel("会员折扣金额").setId(9).setWidth(100));
                addColumnPanel(getColumnPanel("满减金额").setId(10).setWidth(100));
                addColumnPanel(getColumnPanel("单品优惠").setId(11).setWidth(100));
                addColumnPanel(getColumnPanel("整单/单品折扣").setId(12).setWidth(100));
                addColumnPanel(getColumnPanel("抹零金额").setId(13).setWidth(100));
                addColumnPanel(getColumnPanel("实付金额").setId(14).setWidth(100));
                addColumnPanel(getColumnPanel("找零金额").setId(15).setWidth(100));

            }

            @Override
            public int getRowCount() {
                // One extra row beyond the data, used as the totals footer.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_SalesH pos_salesH) {

                // rowCount is the index of the footer row; with 3 data rows getRowCount() is 4 and
                // the footer is row 3.
                int rowCount = getRowCount() - 1;
                double sum = 0;
                if (row == rowCount) {
                    // Totals stay blank until every page is loaded, since a sum over only part of
                    // the rows would mislead.
                    if (!isNoData)
                        return "";
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";

                        case 5: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getRetailAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 6: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getSalesAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 7: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getFullOrderTTLDiscAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 8: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getDiscountAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 9: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getVIPDiscAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 10: {
                          List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getFullMarkdownAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 11: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getSingleTTLDiscAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 12: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getTTLDiscAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 13: {
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data)
                                sum += pos_salesH1.getRoundAmt();
                            return Decimal.getTwoDecimals(sum);
                        }
                        case 14:
                            List<POS_SalesH> data = getData();
                            for (POS_SalesH pos_salesH1 : data) {
                                // Paid amount sums pay lines with change flag 0 across all loaded
                                // orders.
                                List<POS_SalesPay> pos_salesPays = pos_salesH1.getPOS_SalesPay();
                                for (POS_SalesPay pos_salesPay : pos_salesPays) {
                                    if(pos_salesPay.getChangeFlag()==0)
                                        sum += pos_salesPay.getPayAmt();
                                }

                            }
                            return Decimal.getTwoDecimals(sum);
                        case 15:
                            data = getData();
                            for (POS_SalesH pos_salesH1 : data) {
                                List<POS_SalesPay> pos_salesPays = pos_salesH1.getPOS_SalesPay();
                                for (POS_SalesPay pos_salesPay : pos_salesPays) {
                                    if(pos_salesPay.getChangeFlag()==1)
                                        sum += pos_salesPay.getPayAmt();
                                }
                            }
                            // Change lines are summed and shown as an absolute value: lines of
                            // -5.00 and -2.50 sum to -7.50, shown as 7.50.
                            return Decimal.getTwoDecimals(Math.abs(sum));
                        case 333:
                            // Column 333 is the payment-type column; each row's "PayAmt" temp
                            // value is parsed as a double and summed.
                            for (POS_SalesH pos_salesH1 : getData()) {
                                sum += Double.parseDouble(pos_salesH1.getTmpMap("PayAmt"));
                            }
                            return Decimal.getTwoDecimals(sum);
                        default:
                            return "";
                    }
                } else {
                    // Data rows: text fields are shown as they are, and each amount is formatted
                    // with two decimals.
                    int columnPanelId = getColumnPanelId(column);
                   switch (columnPanelId) {
                        case 0:
                            return pos_salesH.getSalesNo();
                        case 1:
                            return pos_salesH.getPOSId();

                        case 2:
                            return pos_salesH.getCashierName();


                        case 3:
                            return pos_salesH.getCashierCode();


                        case 4:
                            return pos_salesH.getSalesTime();

                        case 5:
                            return Decimal.getTwoDecimals(pos_salesH.getRetailAmt());

                        case 6:
                            return Decimal.getTwoDecimals(pos_salesH.getSalesAmt());

                        case 7:
                            return Decimal.getTwoDecimals(pos_salesH.getFullOrderTTLDiscAmt());

                        case 8:
                            return Decimal.getTwoDecimals(pos_salesH.getDiscountAmt());
                        case 9:
                            return Decimal.getTwoDecimals(pos_salesH.getVIPDiscAmt());
                        case 10:
                            return Decimal.getTwoDecimals(pos_salesH.getFullMarkdownAmt());
                        case 11:
                            return Decimal.getTwoDecimals(pos_salesH.getSingleTTLDiscAmt());
                       case 12:
                           return Decimal.getTwoDecimals(pos_salesH.getTTLDiscAmt());
                        case 13:
                            return Decimal.getTwoDecimals(pos_salesH.getRoundAmt());
                        case 14:
                            // Per-row paid amount: the same change-flag split as the footer,
                            // limited to this order's pay lines.
                            List<POS_SalesPay> pos_salesPays = pos_salesH.getPOS_SalesPay();
                            for (POS_SalesPay pos_salesPay : pos_salesPays) {
                                if(pos_salesPay.getChangeFlag()==0)
                                    sum += pos_salesPay.getPayAmt();
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 15:
                            pos_salesPays = pos_salesH.getPOS_SalesPay();
                            for (POS_SalesPay pos_salesPay : pos_salesPays) {
                                if(pos_salesPay.getChangeFlag()==1)
                                    sum += pos_salesPay.getPayAmt();
                            }
                            return Decimal.getTwoDecimals(Math.abs(sum));
                        case 333:
                            // Shows the "PayAmt" temp value of the row, which the payment-filtered
                            // query is expected to set.
                            return Decimal.getTwoDecimals(pos_salesH.getTmpMap("PayAmt"));

                        default:
                            throw new NullPointerException("item没有内容");
                    }
                }


            }

            @Override
            public boolean onClick(POS_SalesH pos_salesH, int x, int y) {

                // The row is fetched by index x; nothing happens when getItem returns null.
                final POS_SalesH item = getItem(x);
                if (item != null) {
                    // The same click toggles the drawer, so tapping a row while the drawer is open
                    // closes it.
                    if (drawerLayout.isDrawerOpen(mFragment_container))
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    else
                        drawerLayout.openDrawer(Gravity.RIGHT);


                    // The detail fragment is refreshed 300 ms later, after the drawer has started
                    // to move.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refresh(item);
                        }
                    }, 300);
                }
                return false;
            }
        };
        // The payment column is built once with id 333 but is not added here; onPostExecute adds
        // it, renamed, only while a payment filter is chosen.
        payPanel = mAdapter.getColumnPanel("支付").setWidth(100).setId(333).setGravity(Gravity.RIGHT);

        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstPosition, int visibleCount) {

                int size = mData.size();
                // A next page loads only after a full page and once the last visible row passes
                // the data. With 200 rows, firstPosition 180 and visibleCount 21 (the footer
                // included), 200 < 201 and submit runs. isNoFastClick throttles repeated calls
                // while scrolling.
                if (!isNoData && 200 <= size && size < firstPosition + visibleCount && OnMultiClickListener.isNoFastClick()) {
                    submit();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query runs on its own 300 ms after the activity is created, using today's
        // dates set in initTime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryClick();

            }
        }, 300);


    }

    /**
     * Shared column panel for the chosen payment; it is removed and re-added rather than
     * recreated.
     */
    private ColumnPanel payPanel;

    /**
     * Loads one page for the current filters; the rows are appended, so queryClick must clear
     * state before page 0.
     */
    private void submit() {
        // Later pages keep the dates and sales number of the query's first page.
        if (mPage == 0) {
            queryStart = mStart.getText().toString();
            queryEnd = mEnd.getText().toString();
            querySalesNo = mEt_SalesNo.getText().toString();
        }


        // A start date after the end date stops the query with a toast, before any task is
        // created.
        if (DateUtil.parseStrToDate(queryStart, "yyyy-MM-dd").getTime() > DateUtil.parseStrToDate(queryEnd, "yyyy-MM-dd").getTime()) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }

        // Also reached from the scroll callback, so this guard keeps two page requests from
        // overlapping and reusing the same mPage.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_SalesH>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is shown here and dismissed at the end of onPostExecute on
                // every path.
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<POS_SalesH> doInBackground(String... strings) {
                // strings holds start date, end date and sales number, in the order passed to
                // execute below. A null payment is sent as an empty code.
                List<POS_SalesH> report = pos_salesHRead.report(mPage, strings[0], strings[1], strings[2], mStaff, SalesType.getInstance(type),payment==null?"":payment.getPayCode());
                // Pay lines of each header are requested here on the background thread; columns 14
                // and 15 read the same lists later on the main thread.
                for (POS_SalesH pos_salesH : report)
                    pos_salesH.getPOS_SalesPay();

                return (ArrayList<POS_SalesH>) report;
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesH> pos_salesHES) {
                // A non-empty page appends and advances mPage. A page under 200 rows means no more
                // pages, which also turns on the footer totals.
                if (pos_salesHES != null && pos_salesHES.size() > 0) {
                    if (mPage==0)
                        mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                    mData.addAll(pos_salesHES);
                    mPage++;
                    if (pos_salesHES.size() < 200) {
                        isNoData = true;
                    }

                } else if (isNoData || !mData.isEmpty()) {
                    T.showShort(getString(R.string.no_data));
                } else {
                    T.showShort(getString(R.string.no_data_was_queried));
                    isNoData = true;
                }
                // Reference comparison: when the chosen payment type has changed since the columns
                // were last built, the payment column is removed and re-added under the new payment name, or
                // left out for "all payments". The adapter is then set again so the table rebuilds
                // its header columns. A plain refresh would not do that.
                if (oldPayment==payment){

                    mAdapter.notifyDataSetChanged();
                }else{
                    mAdapter.removeColumnPanel(payPanel);
                    if (payment !=null){
                        payPanel.setName(payment.getPayName());
                        mAdapter.addColumnPanel(payPanel);
                    }
                    oldPayment = payment;
                    mTable.setAdapter(mAdapter);
                }
                // The progress dialog from onPreExecute is dismissed here after the table is
                // updated.
                mActivity.dismissProgressDialog();

            }
        };
        asyncTask.execute(queryStart, queryEnd, querySalesNo);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Canceling and dropping the task on destroy keeps a page from being appended to a
        // fragment that is gone.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }

    }

    @Override
    public void onItemClick(int selectedPos) {

        Calendar calendar = Calendar.getInstance();
        // Case numbers follow the preset order built in initDrap. Calendar is lenient, so day 0
        // rolls back to the last day of the previous month.
        switch (selectedPos) {
            case 0: {
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;

            }
            case 1: {
                // The "last 1 day" preset puts yesterday in both fields.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            }
            case 2: {
                // End is yesterday; start steps back to today and then back one month. If today is
                // day 15, end shows day 14 and start shows day 15 of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            }
            case 3: {
                // Same as the month preset, but the start goes back three months from today.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            }


        }

    }

    /**
     * Returns the two-decimal amount of the first pay line whose code equals payTypeCode, or an
     * empty string when none matches; payTypeCode must not be null.
     */
    private String getAmt(List<POS_SalesPay> pos_salesPays, String payTypeCode) {
        for (POS_SalesPay pos_salesPay : pos_salesPays) {
            if (payTypeCode.equals(pos_salesPay.getPayCode()))
                return Decimal.getTwoDecimals(pos_salesPay.getPayAmt());
        }
        return "";
    }


    @Override
    public void onDismiss() {
        // Called by the detail fragment; only the container is hidden, and the drawer state is
        // left as it is.
        mFragment_container.setVisibility(View.GONE);

    }

    @Override
    public void add(POS_SalesH pos_salesH) {
        // A sales header reported by the detail fragment goes in at the top, is selected, and the
        // table scrolls to it.
        mAdapter.setSelected(0);
        mAdapter.getData().add(0,pos_salesH);
        mAdapter.notifyDataSetChanged();
        mTable.scrollTo(0,0);
    }

    @Override
    public void onQuery(final String salesNo, final String date) {

        new AsyncTask<String, Void, POS_SalesH>() {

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
            protected void onPostExecute(POS_SalesH pos_salesH) {
                // The list is cleared before the lookup result is checked, so a miss leaves an
                // empty table.
                mData.clear();
                if (pos_salesH != null) {
                    mData.add(pos_salesH);
                    // The detail fragment is refreshed only while its container is visible, after
                    // the same 300 ms delay used by row clicks.
                    if (mFragment_container.getVisibility() == View.VISIBLE)
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFragment.refresh(mData.get(0));
                            }
                        }, 300);
                } else {
                    T.showShort("没有查询到该订单");
                }
                // Row 0 is selected on both paths, including when the list is empty.
                mAdapter.setSelected(0);

                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute(salesNo);

    }

}
