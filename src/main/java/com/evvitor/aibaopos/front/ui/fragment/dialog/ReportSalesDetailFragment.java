/*
 * Shows sales line details for a date range, optionally narrowed by sales number and item code, in
 * a fixed-header table that ends in a totals row. The filters default to today, or to the date and
 * number of a sale passed in. They can be changed with the quick-range drop-down or with date
 * pickers, and are copied into mQuery when a query starts. submit loads one page at a time on an
 * AsyncTask, and scrolling near the end asks for the next page until a short page marks the end.
 * The rows loaded so far can be exported to Excel.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.ReportSalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.SalesDetailsExcel;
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
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportSalesDetailFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {

    private TableFixHeaders mTable;
    private EditText mStart, mEnd, mEt_SalesNo, mEt_item;
    private Button mBt_query, mBt_export;
    private TextSampleTableAdapter<ReportSalesDetail> mAdapter;
    /**
     * Holds the rows from every page loaded for the current query. It is created in adapter() and
     * shared with the adapter, so it is cleared or appended in place rather than replaced.
     */
    private ArrayList<ReportSalesDetail> mData;
    XCDropDownListView dropDownListView;
    /**
     * Holds the last load started. submit will not start another while this one is RUNNING, and
     * onDestroy cancels it.
     */
    private AsyncTask<String, Void, ArrayList<ReportSalesDetail>> asyncTask;
    private Read read;
    private POS_Item mPosItem;
    private POS_SalesH posSalesH;
    /**
     * Index of the next page to request. A new query resets it to 0, and each non-empty page adds
     * one.
     */
    private int mPage;
    /**
     * Set once a page comes back with fewer than 200 rows or empty. It stops loading on scroll and
     * makes the last table row show totals instead of blanks.
     */
    private boolean isNoData;
    /**
     * Filters of the current query in the order start, end, sales number, item code, which is the
     * order doInBackground passes them to reportSalesDetails.
     */
    private String[] mQuery;
    /**
     * Labels for the drop-down; their positions 0 to 3 are the cases handled in onItemClick.
     */
    ArrayList<String> list = new ArrayList<>();

    /**
     * Either argument may be null. A sale fills in the sales number and both dates, and an item
     * fills in the item code.
     */
    public static ReportSalesDetailFragment newInstance(POS_SalesH posSalesH, POS_Item posItem) {

        Bundle args = new Bundle();
        args.putSerializable("data", posSalesH);
        args.putSerializable("data2", posItem);
        ReportSalesDetailFragment fragment = new ReportSalesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new Read();
        posSalesH = (POS_SalesH) getArguments().getSerializable("data");
        mPosItem = (POS_Item) getArguments().getSerializable("data2");
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mEt_SalesNo = (EditText) findViewById(R.id.et_SalesNo);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        mEt_item.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        mEt_SalesNo.setOnKeyListener(new EnterOnKeyListener(mBt_query));

        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
    }


    @Override
    protected void initView() {
        super.initView();
        fullScreen();
        setViewClick(mBt_query, mBt_export);
        if (mPosItem != null) {
            mEt_item.setText(mPosItem.getItemCode());
        }
        time();

        // adapter() creates mData and mAdapter, which onMultiClick and submit both use.
        adapter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_detail_sales_report;
    }


    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            KeyBoardUtils.closeKeybord(mEt_item, getContext());
            KeyBoardUtils.closeKeybord(mEt_SalesNo, getContext());
            // Resetting the page, the end flag and the rows makes submit treat this as a new first
            // page, so it reads and checks the filters again. If the dates are rejected, the table
            // stays empty.
            mPage = 0;
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (v == mBt_export) {
            // Only rows already loaded are exported, not pages that have not been scrolled to yet.
            // The description uses the field texts as they read now.
            if (mData != null && mData.size() > 0) {
                SalesDetailsExcel excel = new SalesDetailsExcel();
                excel.setData(mData);
                excel.setDesc(mStart.getText().toString(),
                        mEnd.getText().toString(),
                        mEt_SalesNo.getText().toString().trim(),
                        mEt_item.getText().toString().trim());
                excel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * 获取系统当前时间并赋值到对应组件上
     */
    private void time() {
        Calendar calendar = Calendar.getInstance();
        // With a sale passed in, both dates start on the sale's date, so the first query covers
        // that one day; otherwise both are today.
        if (posSalesH != null) {
            mEt_SalesNo.setText(posSalesH.getSalesNo());
            calendar.setTime(DateUtil.parseStrToDate(posSalesH.getSalesDate(), "yyyy-MM-dd"));
        }
        //结束
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // Tapping opens a date picker instead of typing, and the picker starts on the date already
        // in the field.
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });
        //开始
        mStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        // The field holds a yyyy-MM-dd date set by time(), onItemClick or this picker, which gives
        // the picker its starting date.
        Date date = DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd");
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void adapter() {
        mData = new ArrayList<>();
        // The adapter adds one extra row after the data for the totals. Its 16 column headers are
        // set in the instance initializer below.
        mAdapter = new TextSampleTableAdapter<ReportSalesDetail>(getContext(), mData) {

            {
                // The first column is built as a panel so its width can be set to 180; the other
                // columns use addColumnPanel overloads.
                ColumnPanel panel = new ColumnPanel(mContext, "销售单号");
                panel.setWidth(180);
                addColumnPanel(panel);
                addColumnPanel("销售日期", 100);
                addColumnPanel("销售时间");
                addColumnPanel("商品条码", 140);
                addColumnPanel("商品名称", 200, 3);
                addColumnPanel("零售价", 80, 5);
                addColumnPanel("会员价", 80, 5);
                addColumnPanel("销售价", 80, 5);
                addColumnPanel("销售数量", 80, 5);
                addColumnPanel("销售金额", 100, 5);
                addColumnPanel("会员折扣金额", 100, 5);
                addColumnPanel("促销金额", 100, 5);
                addColumnPanel("满减金额", 100, 5);
                addColumnPanel("整单/单品折扣", 100, 5);
                addColumnPanel("单位", 50);
                addColumnPanel("管理库存");
            }

            @Override
            public String getCellString(int row, int column, ReportSalesDetail item) {
                // Each row except the last maps one data item onto columns 0 to 15, and any other
                // column index throws.
                if (row != getRowCount() - 1) {
                    switch (column) {
                        case 0:
                            return item.SalesNo;
                        case 1:
                            return item.SalesDate;
                        case 2:
                            return item.SalesTime;
                        case 3:
                            return item.ItemCode;
                        case 4:
                            return item.ItemName;
                        case 5:
                            return Decimal.getTwoDecimals(item.RetailPrice);
                        case 6:
                            return Decimal.getTwoDecimals(item.VIPPrice);
                        case 7:
                            return Decimal.getTwoDecimals(item.SalesPrice);
                        case 8:
                            return MyDecimal.getQty(item.SalesQty);
                        case 9:
                            return Decimal.getTwoDecimals(item.SalesAmt);
                        case 10:
                            return Decimal.getTwoDecimals(item.VIPDiscAmt);
                        case 11:
                            return Decimal.getTwoDecimals(item.DiscountAmt);
                        case 12:
                            return Decimal.getTwoDecimals(item.FullMarkdownAmt);
                        case 13:
                            // Column 13 adds the whole-order and single-item discounts: TTLDiscAmt
                            // 1.50 and SingleDiscAmt 0.25 give 1.75.
                            return Decimal.getTwoDecimals(Decimal.getTwoDecimals(Double.parseDouble(item.TTLDiscAmt)
                                    + Double.parseDouble(item.SingleDiscAmt)));
                        case 14:
                            return item.UnitName;
                        case 15:
                            return item.IsStock;
                        default:
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // The totals row stays blank until every page of the query is loaded. An empty
                    // first result also sets isNoData, which gives zero sums.
                    if (!isNoData) {
                        return "";
                    }

                    // Each total column parses its field from every loaded row and adds them up.
                    // Column 0 holds the label and the other columns stay empty.
                    double sum = 0d;
                    switch (column) {
                        case 0:
                            return "总计";
                        case 8:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.SalesQty);
                            }
                            return MyDecimal.getQty(sum);
                        case 9:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.SalesAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 10:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.VIPDiscAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 11:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.DiscountAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 12:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.FullMarkdownAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 13:
                            for (ReportSalesDetail t : getData()) {
                                sum += Double.parseDouble(t.TTLDiscAmt) + Double.parseDouble(t.SingleDiscAmt);
                            }
                            return Decimal.getTwoDecimals(sum);

                        default:
                            return "";
                    }
                }

            }

            @Override
            public int getRowCount() {
                // The count is one more than the data rows, for the totals row that getCellString
                // fills at index getRowCount() - 1.
                return super.getRowCount() + 1;
            }
        };
        mTable.setAdapter(mAdapter);

        //监听动态加载
        mTable.setVisibilityListener(new com.inqbarna.tablefixheaders.TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int lastVisibleRow) {
                // The next page is requested when at least one full page of 200 is loaded, the end
                // has not been reached, and the visible rows near the end. For example, with 200
                // rows, first row 95 and last row 110 give 205 > 200, so a load starts.
                // isNoFastClick holds back repeated triggers while scrolling.
                int dataCount = mData.size();
                if (!isNoData && 200 <= dataCount && firstVisibleRow + lastVisibleRow > dataCount) {
                    if (OnMultiClickListener.isNoFastClick()) {
                        submit();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs 300 ms after the activity is created and uses the default filters.
        mPage = 0;
        isNoData = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }, 300);
    }

    private synchronized void submit() {
        // Later pages keep the filters of the query's first page.
        if (mPage == 0) {
        //先取出时间对比大小
        String startS = mStart.getText().toString();
        String endS = mEnd.getText().toString();
        Date start = DateUtil.parseStrToDate(startS, "yyyy-MM-dd");
        Date end = DateUtil.parseStrToDate(endS, "yyyy-MM-dd");
        if (start.getTime() > end.getTime()) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        mQuery = new String[]{startS, endS, mEt_SalesNo.getText().toString(), mEt_item.getText().toString()};
        }

        // Two overlapping loads would both request the same mPage and append duplicate rows.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<ReportSalesDetail>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<ReportSalesDetail> doInBackground(String... params) {
                // mPage is read when the background work runs, and it only moves on in
                // onPostExecute after the rows are added.
                return read.reportSalesDetails(mPage, params[0], params[1], params[2], params[3]);
            }

            @Override
            protected void onPostExecute(ArrayList<ReportSalesDetail> items) {
                // A page of 200 means more may follow, and a shorter page ends the query. With 450
                // rows the pages return 200, 200 and 50, and the third one sets isNoData.
                if (items != null && items.size() > 0) {


                    mData.addAll(items);
                    mPage++;
                    if (items.size() < 200) {
                        isNoData = true;

                    }
                } else if (isNoData) {
                    //没有数据的时候提示
                    T.showShort(getString(R.string.no_data));
                } else {
                    // An empty page with isNoData still false comes from an empty first page, or
                    // from a previous page that held exactly 200 rows. Either way it ends the
                    // query.
                    T.showShort(getString(R.string.no_data_was_queried));
                    isNoData = true;
                }
                // The table is refreshed in every branch, so the totals row appears as soon as
                // isNoData is set.
                mAdapter.notifyDataSetChanged();
                //关闭加载框
                mActivity.dismissProgressDialog();
            }

            @Override
            protected void onCancelled() {
                // A cancelled AsyncTask skips onPostExecute, so the progress dialog has to be
                // closed here.
                mActivity.dismissProgressDialog();
            }
        };
        asyncTask.execute(mQuery);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null) {
            // Cancelling stops onPostExecute from running against the views and mActivity after
            // the fragment is destroyed.
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Each quick range sets both fields counting from today, and options 1 to 3 end yesterday.
        Calendar calendar = Calendar.getInstance();
        switch (position) {
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                // Calendar is lenient by default, so setting DATE one lower rolls back across
                // month ends: on 1 June it gives 31 May.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                // The end is yesterday. The day is then put back so that the month is taken off
                // today: on 15 June the range runs from 15 May to 14 June.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);

                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));

                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                // add() clamps the day to the shorter month. On 31 May the start becomes
                // 30 April.
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                // Works like the one-month range but with three months: on 15 June it runs from 15
                // March to 14 June.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));

                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
        }
    }
}
