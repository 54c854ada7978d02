/*
 * Shows a sales report for a chosen date range, by day or by month, in a table with fixed headers,
 * and exports it to a spreadsheet. The query button checks the range and starts execute(), whose
 * background task reads one page of rows at a time into mData; the adapter draws those rows plus
 * one extra totals row. Scrolling to the end of the loaded rows fetches the next page, and export
 * keeps fetching pages until a short or empty one arrives. The fields mData, mPage, isNoData and
 * start/end hold the paging state that query, scrolling and export share, and only the query
 * button resets it.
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
import com.evvitor.aibaopos.storage.sql.bean.ReportSales;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.DayReportExcel;
import com.evvitor.aibaopos.utils.excel.MonthReportExcel;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives picks from the preset-range dropdown through onItemClick. Its click handling goes
 * through onMultiClick, which setViewClick routes the two buttons to.
 */
public class ReportFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {

    private EditText mStart;
    private EditText mEnd;
    private Button mBt_query;
    private Button mBt_export;
    private TableFixHeaders mTable;
    /**
     * The list object is created once in adapter() and handed to the table adapter, so rows are
     * always added to or cleared from this same list and never replaced.
     */
    private ArrayList<ReportSales> mData;
    private TextSampleTableAdapter<ReportSales> mAdapter;

    /**
     * True builds the daily report with yyyy-MM-dd dates; false builds the monthly report with
     * yyyy-MM dates.
     */
    private boolean isDay;
    private POS_SalesHRead pos_salesHRead;
    /**
     * Zero-based page index passed to reportSales. It is reset to 0 by the query button and goes
     * up by one after each non-empty page.
     */
    private int mPage;

    /**
     * The range saved by the last accepted submit(). execute() reads these fields, not the text
     * boxes, so later pages and export fetches stay on the same range even if the user edits the
     * dates.
     */
    private String start;
    private String end;

    private XCDropDownListView dropDownListView;
    /**
     * Dropdown labels; their order must match the case numbers in onItemClick.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Becomes true once every row of the current range has been loaded. It stops further paging,
     * lets the totals row be filled in, and lets export run at once.
     */
    private boolean isNoData;

    /**
     * The boolean is stored under "data" and read in onCreate as isDay. Creating the fragment any
     * other way leaves getArguments() null, and onCreate would then fail.
     */
    public static ReportFragment newInstance(boolean data) {
        Bundle args = new Bundle();
        args.putBoolean("data", data);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDay = getArguments().getBoolean("data");
        pos_salesHRead = new POS_SalesHRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar.setTitle(isDay ? "销售日报表" : "销售月报表");
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mTable = (TableFixHeaders) findViewById(R.id.table);

        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);

        // Day mode offers four presets and month mode three; onItemClick positions 0 to 3 and 0 to
        // 2 follow this order.
        if (isDay) {
            list.add("当天");
            list.add("最近1天");
            list.add("最近1月");
            list.add("最近3月");
        } else {
            list.add("当月");
            list.add("最近1月");
            list.add("最近3月");
        }

        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);

    }

    @Override
    protected void initView() {
        super.initView();
        fullScreen();

        setViewClick(mBt_query, mBt_export);
        // adapter() creates mData and mAdapter, which the query click clears and refreshes, so it
        // has to run before any query.
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View view) {
        if (view == mBt_query) {
            // Starting a new query resets paging, empties the table and then fetches page 0. If
            // submit() rejects the range, the table stays empty.
            mPage = 0;
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (view == mBt_export) {
            // If not every page is loaded yet, execute(true) fetches the next page and chains
            // itself from onPostExecute until isNoData is set, then exports. Otherwise the export
            // runs directly from mData.
            if (!isNoData) {
                T.showShort("正在导出，请耐心等待...");
                execute(true);//数据未查询完毕
            } else {
                export();
            }
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Writes every loaded row with the day or month exporter. The range text in the sheet comes
     * from the current text boxes. With no rows, only a toast is shown.
     */
    private void export() {
        if (mData != null && mData.size() > 0) {
            if (isDay) {
                DayReportExcel dayReportExcel = new DayReportExcel();
                dayReportExcel.setData(mData);
                dayReportExcel.setDesc(mStart.getText().toString(), mEnd.getText().toString());
                dayReportExcel.exportExecute(mActivity);
            } else {
                MonthReportExcel monthReportExcel = new MonthReportExcel();
                monthReportExcel.setData(mData);
                monthReportExcel.setDesc(mStart.getText().toString(), mEnd.getText().toString());
                monthReportExcel.exportExecute(mActivity);
            }
        } else {
            T.showShort("没有需要导出到数据");
        }
    }

    private void time() {
        String format = isDay ? "yyyy-MM-dd" : "yyyy-MM";
        Calendar calendar = Calendar.getInstance();

        // Both ends start at today, or the current month, so the first automatic query covers one
        // day or one month.
        mEnd.setText(DateUtil.parseDateToStr(calendar, format));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mEnd);
            }
        });

        mStart.setText(DateUtil.parseDateToStr(calendar, format));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mStart);
            }
        });
    }

    /**
     * Opens a date picker seeded from the box's current text, which is parsed with the mode's
     * pattern, and writes the picked date back in the same mode.
     */
    private void dateDialog(final EditText editText) {
        String format = isDay ? "yyyy-MM-dd" : "yyyy-MM";
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parseStrToDate(editText.getText().toString(), format));

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (isDay) {
                    editText.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                } else {
                    editText.setText(DateUtil.parseDateToStr(year, month));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void adapter() {
        // The same list is passed to the adapter, so adding to mData and then calling
        // notifyDataSetChanged is enough to refresh the table.
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<ReportSales>(getContext(), mData) {
            {
                addColumnPanel("销售日期");
                addColumnPanel("销售总额", 80, 5);
                addColumnPanel("销售单数", 80, 5);
                addColumnPanel("销售数量", 80, 5);
                addColumnPanel("退货总额", 80, 5);
                addColumnPanel("退货单数", 80, 5);
                addColumnPanel("退货数量", 80, 5);
                addColumnPanel("取消总额", 80, 5);
                addColumnPanel("取消单数", 80, 5);
                addColumnPanel("取消数量", 80, 5);
                addColumnPanel("合计金额", 80, 5);
                addColumnPanel("合计单数", 80, 5);
                addColumnPanel("合计数量", 80, 5);
            }

            @Override
            public int getRowCount() {
                // One row more than the data, used for the totals row.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, ReportSales item) {
                // The last row index is getRowCount() - 1. With 3 loaded rows that is row 3, while
                // the data rows are 0 to 2.
                if (row == getRowCount() - 1) {//最后一行的 总计数据
                    // While pages are still missing, the totals row stays blank so it never shows
                    // a partial sum.
                    if (!isNoData) {
                        return "";
                    }
                    // These are fresh on each call, so each totals cell sums one column over all
                    // rows. For example, SalesAmt values "10.5" and "2" give 12.5, which is then
                    // passed to Decimal.getTwoDecimals.
                    int sum = 0;
                    double sumAmt = 0;
                    switch (column) {
                        case 0:
                            return "总计";
                        case 1:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.SalesAmt);
                            }
                            return Decimal.getTwoDecimals(sumAmt);
                        case 2:
                            for (ReportSales reportSales : getData()) {
                                // Count columns are parsed with Integer.parseInt, so a value such
                                // as "3.0" or null would throw. Amount and quantity columns use
                                // Double.parseDouble.
                                sum += Integer.parseInt(reportSales.SalesNum);
                            }
                            return String.valueOf(sum);
                        case 3:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.SalesQty);
                            }
                            return MyDecimal.getQty(sumAmt);
                        case 4:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.ReturnAmt);
                            }
                            return Decimal.getTwoDecimals(sumAmt);
                        case 5:
                            for (ReportSales reportSales : getData()) {
                                sum += Integer.parseInt(reportSales.ReturnNum);
                            }
                            return String.valueOf(sum);
                        case 6:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.ReturnQty);
                            }
                            return MyDecimal.getQty(sumAmt);
                        case 7:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.VoidAmt);
                            }
                            return Decimal.getTwoDecimals(sumAmt);
                        case 8:
                            for (ReportSales reportSales : getData()) {
                                sum += Integer.parseInt(reportSales.VoidNum);
                            }
                            return String.valueOf(sum);
                        case 9:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.VoidQty);
                            }
                            return MyDecimal.getQty(sumAmt);
                        case 10:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.TotalAmt);
                            }
                            return Decimal.getTwoDecimals(sumAmt);
                        case 11:
                            for (ReportSales reportSales : getData()) {
                                sum += Integer.parseInt(reportSales.DataCount);
                            }
                            return String.valueOf(sum);
                        case 12:
                            for (ReportSales reportSales : getData()) {
                                sumAmt += Double.parseDouble(reportSales.TotalQty);
                            }
                            return MyDecimal.getQty(sumAmt);
                        default:
                            // Only columns 0 to 12 exist, matching the thirteen panels added
                            // above.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // Data rows format each field: amounts with two decimals, quantities through
                    // MyDecimal.getQty, and dates and counts as stored.
                    switch (column) {
                        case 0:
                            return item.SalesDate;
                        case 1:
                            return Decimal.getTwoDecimals(item.SalesAmt);
                        case 2:
                            return item.SalesNum;
                        case 3:
                            return MyDecimal.getQty(item.SalesQty);
                        case 4:
                            return Decimal.getTwoDecimals(item.ReturnAmt);
                        case 5:
                            return item.ReturnNum;
                        case 6:
                            return MyDecimal.getQty(item.ReturnQty);
                        case 7:
                            return Decimal.getTwoDecimals(item.VoidAmt);
                        case 8:
                            return item.VoidNum;
                        case 9:
                            return MyDecimal.getQty(item.VoidQty);
                        case 10:
                            return Decimal.getTwoDecimals(item.TotalAmt);
                        case 11:
                            return item.DataCount;
                        case 12:
                            return MyDecimal.getQty(item.TotalQty);
                        default:
                            throw new NullPointerException("item没有内容");
                    }
                }
            }
        };
        mTable.setAdapter(mAdapter);
        // Fetches the next page when the visible rows run past the loaded ones. For example, with
        // 200 rows, firstVisibleRow 190 and visibleRowCount 11, 200 < 201 triggers a fetch. A
        // first page under 200 rows never pages, and isNoFastClick only lets a fetch through when
        // it returns true.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                int size = mData.size();
                if (!isNoData && 200 <= size && size < visibleRowCount + firstVisibleRow) {
                    if (OnMultiClickListener.isNoFastClick()) {
                        execute(false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //自动点一次查询按钮
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed click goes through onMultiClick like a user tap, so it clears,
                // checks and loads page 0 for the default range.
                mBt_query.performClick();
            }
        }, 300);
    }

    /**
     * Saves the range for execute() and compares the parsed dates. Equal dates pass, so a single
     * day or month can be queried.
     */
    private void submit() {
        start = mStart.getText().toString();
        end = mEnd.getText().toString();
        if (isDay) {
            long startMillisecond = DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime();
            long endMillisecond = DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime();
            if (startMillisecond > endMillisecond) {
                T.showShort("开始时间不能大于结束时间");
                return;
            }
        } else {
            long startMillisecond = DateUtil.parseStrToDate(start, "yyyy-MM").getTime();
            long endMillisecond = DateUtil.parseStrToDate(end, "yyyy-MM").getTime();
            if (startMillisecond > endMillisecond) {
                T.showShort("开始时间不能大于结束时间");
                return;
            }
        }
        execute(false);
    }

    /**
     * isExport decides whether a page load continues into export once the data is complete. The
     * task is given the saved start and end fields.
     */
    private void execute(final boolean isExport) {
        new AsyncTask<String, Void, ArrayList<ReportSales>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog("正在加载数据...");
            }

            @Override
            protected ArrayList<ReportSales> doInBackground(String... strings) {
                // mPage is read on the background thread. It only changes in onPostExecute, after
                // this call has returned.
                return pos_salesHRead.reportSales(mPage, strings[0], strings[1], isDay);
            }

            @Override
            protected void onPostExecute(ArrayList<ReportSales> reportSales) {
                // A page shorter than 200 rows is taken as the last one. For example, 200 rows
                // then 37 rows gives mPage 2 with isNoData true.
                if (reportSales != null && reportSales.size() > 0) {
                    mData.addAll(reportSales);
                    mPage++;
                    if (reportSales.size() < 200) {
                        isNoData = true;
                    }
                } else {
                    // An empty page after rows were loaded shows "no data". An empty first page
                    // shows "nothing queried". Either way paging ends.
                    if (!mData.isEmpty()) {
                        T.showShort(getString(R.string.no_data));
                        isNoData = true;
                    } else {
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                }
                // The refresh also redraws the totals row, which fills in once isNoData is true.
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();

                // Each export pass fetches one more page and calls itself again until the last
                // page arrives. Then export() writes everything in mData.
                if (isExport){//想要导出文件
                    if (!isNoData) {//数据未查询完毕
                        execute(true);
                    } else {
                        export();
                    }
                }
            }
        }.execute(start, end);
    }

    @Override
    public void onItemClick(int pos) {
        // Fills both boxes from a preset but does not run a query; the user still presses the
        // query button.
        Calendar calendar = Calendar.getInstance();
        if (isDay) {
            switch (pos) {
                case 0:
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    break;
                case 1:
                    // The lenient Calendar turns day 0 into the last day of the previous month. So
                    // on 1 March the range becomes the last day of February.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    break;
                case 2:
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    // Adding the day back and taking one month gives a range that ends yesterday
                    // and starts on today's day in the previous month. For example, on the 15th
                    // the end is the 14th and the start is the 15th of the previous month. If that
                    // month is shorter, for example on the 31st, add() clamps the day to its last
                    // day.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    calendar.add(Calendar.MONTH, -1);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    break;
                case 3:
                    // Same as the one-month case but three months back. On 15 May the end is 14
                    // May and the start is 15 February. On 31 May the start is clamped to the last
                    // day of February.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    calendar.add(Calendar.MONTH, -3);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    break;
                case 1:
                    // The previous month; the day is moved to the 1st first, so a day the target
                    // month lacks cannot roll it into the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // In January, setting the month to -1 is normalised to December of the
                    // previous year.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    break;
                case 2:
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    // Steps back to the current month, then three months earlier. From May the end
                    // is April and the start is February, which covers three whole months. From
                    // January the end is December and the start is October of the previous year.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM"));
                    break;
            }
        }
    }
}
