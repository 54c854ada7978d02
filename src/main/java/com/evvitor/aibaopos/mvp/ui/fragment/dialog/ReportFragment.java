/*
 * Shows a sales report as a day or month table with fixed headers, loading rows in batches from
 * POS_SalesHRead on a background AsyncTask and exporting them to Excel. The boolean from
 * newInstance becomes isDay, which selects the date format, the title, the quick-range presets and
 * the exporter. onActivityCreated clicks the query button after a 300 ms delay. A query resets the
 * paging state, checks the date range in submit and calls execute, which appends each batch to the
 * list the adapter shows. Further batches load when the table scrolls past the loaded rows, or in
 * a chain started by export until the last batch arrives.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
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
import java.util.Date;

public class ReportFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {

    private EditText mStart, mEnd;
    private Button mBt_query, mBt_export;
    private TableFixHeaders mTable;
   /**
    * The "data" argument is true for the day report and false for the month report; onCreate reads
    * it back, so the fragment should be created through this method.
    */
   public static ReportFragment newInstance(boolean data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data",data);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report;
    }

    /**
     * Day mode uses "yyyy-MM-dd" and month mode uses "yyyy-MM" throughout: in time, dateDialog,
     * submit and onItemClick.
     */
    private boolean isDay;
    private POS_SalesHRead pos_salesHRead;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so creating the fragment without
        // newInstance would make this call throw.
        isDay = getArguments().getBoolean("data");
        pos_salesHRead = new POS_SalesHRead();
    }

    @Override
    protected void bindViews() {
        // The toolbar title is set only on phone layouts; other layouts skip the action bar setup.
        if(isPhone()){
            setSupportActionBar();
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mToolbar.setTitle(isDay?"销售日报表":"销售月报表");
        }
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        // The order of these labels must match the position cases in onItemClick: four presets in
        // day mode and three in month mode.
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
        // time fills both date fields here, before the delayed click in onActivityCreated makes
        // submit read them.
        setViewClick(mBt_query,mBt_export);
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View v) {
        if(v == mBt_query){
            // mData is cleared in place rather than replaced, because the adapter holds this same
            // list object.
            mPage = 0;//重置页数
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        }else if(v == mBt_export){
            //Excel
            if(!isNoData){
                T.showShort("正在导出，请耐心等待...");
                execute(true);
            }else {
                export();
            }
        }else super.onMultiClick(v);
    }

    /**
     * 导出
     */
    private void export() {
        if(mData != null && mData.size() > 0){
            if(isDay){
                DayReportExcel dayReportExcel = new DayReportExcel();
                dayReportExcel.setData(mData);
                // start and end are the values captured by the last submit, not the current field
                // text, so the title matches the data that was loaded.
                dayReportExcel.setDesc(start,end);
                dayReportExcel.exportExecute(mActivity);
            }else {
                MonthReportExcel monthReportExcel = new MonthReportExcel();
                monthReportExcel.setData(mData);
                monthReportExcel.setDesc(start,end);
                monthReportExcel.exportExecute(mActivity);
            }
        }else {
            T.showShort("没有需要导出到数据");
        }
    }

    private void time() {
        // Both fields start at the current date (day mode) or the current month (month mode),
        // giving a one-day or one-month range.
        String mFormat = isDay?"yyyy-MM-dd":"yyyy-MM";
        Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar, mFormat));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent e) {
                dateDialog(mEnd);
            }
        });
        mStart.setText(DateUtil.parseDateToStr(calendar, mFormat));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent e) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(final EditText et){
        String mFormat = isDay?"yyyy-MM-dd":"yyyy-MM";
        Calendar calendar = Calendar.getInstance();
        // The dialog opens at the date already in the field rather than at today.
        Date date = DateUtil.parseStrToDate(et.getText().toString(), mFormat);
        calendar.setTime(date);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // In month mode the chosen day is discarded and only the year and month are
                // written back.
                if (isDay)
                    et.setText(DateUtil.parseDateToStr(year,month,dayOfMonth));
                else et.setText(DateUtil.parseDateToStr(year,month));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private ArrayList<ReportSales> mData;
    private TextSampleTableAdapter<ReportSales> mAdapter;
    private void adapter() {
        // The adapter keeps this list, so all later loads must add to it and then call
        // notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<ReportSales>(getContext(),mData){
            {
                addColumnPanel("销售日期");
                addColumnPanel("销售总额",80,5);
                addColumnPanel("销售单数",80,5);
                addColumnPanel("销售数量",80,5);
                addColumnPanel("退货总额",80,5);
                addColumnPanel("退货单数",80,5);
                addColumnPanel("退货数量",80,5);
                addColumnPanel("取消总额",80,5);
                addColumnPanel("取消单数",80,5);
                addColumnPanel("取消数量",80,5);
                addColumnPanel("合计金额",80,5);
                addColumnPanel("合计单数",80,5);
                addColumnPanel("合计数量",80,5);
            }
            @Override
            public int getRowCount() {
                int rowCount = super.getRowCount();
                return rowCount+1;
            }
            @Override
            public String getCellString(int row, int column, ReportSales item) {
                int count;
                double allCount;
                // Any row other than the last shows the item's own fields; money columns use two
                // decimals and quantity columns use MyDecimal.getQty.
                if(row != getRowCount()-1) {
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
                }else {
                    // Totals stay blank until every batch has loaded. For example, with batches of
                    // 200, 200 and 50 rows, sums over the first 400 are never shown; the row fills
                    // in only after the 50-row batch sets isNoData.
                    if(!isNoData)return "";
                    switch (column) {
                        case 0:
                            return "总计";
                        case 1:
                            allCount = 0 ;
                            // The fields are strings, so each total re-parses and sums every
                            // loaded row each time the cell is drawn.
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.SalesAmt);
                            return Decimal.getTwoDecimals(allCount);
                        case 2:
                            count = 0 ;
                            // Count columns (orders, returns, voids, data count) are summed as
                            // integers; amounts and quantities are summed as doubles.
                            for (ReportSales ite : getData())
                                count += Integer.parseInt(ite.SalesNum);
                            return String.valueOf(count);
                        case 3:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.SalesQty);
                            return MyDecimal.getQty(allCount);
                        case 4:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.ReturnAmt);
                            return Decimal.getTwoDecimals(allCount);
                        case 5:
                            count = 0 ;
                            for (ReportSales ite : getData())
                                count += Integer.parseInt(ite.ReturnNum);
                            return String.valueOf(count);
                        case 6:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.ReturnQty);
                            return MyDecimal.getQty(allCount);
                        case 7:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.VoidAmt);
                            return Decimal.getTwoDecimals(allCount);
                        case 8:
                            count = 0 ;
                            for (ReportSales ite : getData())
                                count += Integer.parseInt(ite.VoidNum);
                            return String.valueOf(count);
                        case 9:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.VoidQty);
                            return MyDecimal.getQty(allCount);
                        case 10:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.TotalAmt);
                            return Decimal.getTwoDecimals(allCount);
                        case 11:
                            count = 0 ;
                            for (ReportSales ite : getData())
                                count += Integer.parseInt(ite.DataCount);
                            return String.valueOf(count);
                        case 12:
                            allCount = 0 ;
                            for (ReportSales ite : getData())
                                allCount += Double.parseDouble(ite.TotalQty);
                            return MyDecimal.getQty(allCount);
                        default:
                            throw new NullPointerException("item没有内容");
                    }
                }
            }
        };
        mTable.setAdapter(mAdapter);
        // This listener fetches the next batch while scrolling, so the table grows without a
        // button press.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
                @Override
                public void visibility(int firstRow, int visibleRows) {
                int count = mData.size();
                // A load starts only when more batches remain, at least 200 rows are loaded, and
                // the visible window reaches past the last loaded row. For example, 200 rows with
                // firstRow 190 and 15 visible rows gives 205 > 200, which triggers a load.
                if(!isNoData && (200<=count && count < firstRow+visibleRows)){
                    // Loading is also gated by OnMultiClickListener.isNoFastClick, so a burst of
                    // scroll callbacks does not start a load for each one.
                    if (OnMultiClickListener.isNoFastClick()){
                        execute(false);
                    }
                }
            }
        });
    }

    /**
     * Holds the dropdown labels added in bindViews; each index is handled by position in
     * onItemClick.
     */
    private ArrayList<String> list = new ArrayList<>();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The delay lets the views and their click listeners be ready; performClick then takes the
        // same path as a user tapping query, using the default dates.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载数据
                mBt_query.performClick();
            }
        },300);
    }

    /**
     * start and end are snapshotted on each query and reused for every later batch and for export,
     * so editing the fields between batches does not mix ranges.
     */
    private String start,end;
    /**
     * Batch index passed to reportSales; it goes up by one after each non-empty result and is
     * reset to 0 by a new query.
     */
    private int mPage;
    /**
     * Set once a batch returns fewer than 200 rows or nothing; it stops further loads and enables
     * the totals row.
     */
    private boolean isNoData;
    private void submit() {
        start = mStart.getText().toString();
        end = mEnd.getText().toString();
        if(isDay){
            // Only a start later than the end is rejected; equal dates give a single-day or
            // single-month report.
            if(DateUtil.parseStrToDate(start,"yyyy-MM-dd").getTime() > DateUtil.parseStrToDate(end,"yyyy-MM-dd").getTime()){
                T.showShort("开始时间不能大于结束时间");
                return;
            }
        }else{
            if(DateUtil.parseStrToDate(start,"yyyy-MM").getTime() > DateUtil.parseStrToDate(end,"yyyy-MM").getTime()){
                T.showShort("开始时间不能大于结束时间");
                return;
            }
        }
        execute(false);
    }

    /**
     * state true means the load belongs to an export chain: after this batch, either the next
     * batch loads or the export runs.
     */
    private void execute(final boolean state) {
        new AsyncTask<String,Void,ArrayList<ReportSales>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog("正在加载数据...");
            }
            @Override
            protected ArrayList<ReportSales> doInBackground(String... strings) {
                // strings[0] and strings[1] are the start and end passed to execute(start, end)
                // below.
                return pos_salesHRead.reportSales(mPage,strings[0], strings[1] ,isDay);
            }
            @Override
            protected void onPostExecute(ArrayList<ReportSales> item) {
                // A full batch of exactly 200 rows leaves isNoData false. The next load may then
                // come back empty, which sets isNoData and shows the "no more data" message.
                if(item!=null&&item.size()>0){
                    mData.addAll(item);
                    mPage++;
                    if(item.size()<200)
                        isNoData = true;
                }else {
                    // With rows already loaded, the empty result means no more data; with none
                    // loaded, it means the query found nothing.
                    if(!mData.isEmpty())
                        T.showShort(mActivity.getString(R.string.no_data));
                        else {
                        T.showShort(mActivity.getString(R.string.no_data_was_queried));
                    }
                    isNoData = true;
                }
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
                // This chain runs one batch per AsyncTask and then calls execute(true) again, so a
                // long export is a series of short loads, each showing and dismissing the progress
                // dialog.
                if(state) {
                    if(!isNoData) ReportFragment.this.execute(true);
                    else export();//Excel
                }
            }
        }.execute(start,end);
    }
    private XCDropDownListView dropDownListView;
    @Override
    public void onItemClick(int position) {
        // Quick ranges only rewrite the date fields; the user still has to press query to load
        // them.
        Calendar calendar  = Calendar.getInstance();
        if(isDay){
            switch (position){
                case 0:
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    break;
                case 1:
                    // Lenient Calendar normalizes day 0. For example, on the first of a month,
                    // DATE-1 becomes the last day of the previous month, so "yesterday" is still
                    // correct.
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    break;
                case 2:
                    // The end is yesterday; adding the day back and subtracting one month makes
                    // the start today's day-of-month in the previous month. On day D of month M,
                    // the range is day D of M-1 through day D-1 of M.
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
                    calendar.add(Calendar.MONTH, -1);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    break;
                case 3:
                    // Same as case 2 but three months back: on day D of month M the range is day D
                    // of M-3 through day D-1 of M.
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
                    calendar.add(Calendar.MONTH, -3);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                    break;
            }
        }else {
            switch (position){
                case 0:
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    break;
                case 1:
                    // "Last month" in month mode sets both fields to the previous month.
                    calendar.add(Calendar.MONTH, -1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    break;
                case 2:
                    // The end is the previous month. The +1 and then -3 leave the start three
                    // months back, so on month M the range covers the three full months M-3
                    // through M-1.
                    calendar.add(Calendar.MONTH, -1);
                    mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.MONTH, -3);
                    mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM"));
                    break;

            }
        }
    }

}
