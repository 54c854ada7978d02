/*
 * Shows a gross-profit report as a full-screen dialog. The user picks a start and end date, an
 * optional item text and a category, and a paged table lists per-item sales, cost and profit with
 * a totals row at the bottom. Pressing query resets paging and bumps a query counter, then submit
 * reads one page of up to 100 rows off the main thread and appends it to the data list the adapter
 * shares. Scrolling to the last loaded row asks for the next page until a short page marks the
 * end. A result that arrives after a newer query has started is dropped by comparing the counter.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.GrossProfit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 营业毛利报表
 */

public class GrossProfitFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {


    private Button mBt_query;
    private EditText mEt_item;
    private TableFixHeaders mTable;
    /**
     * Labels for the preset date ranges; onItemClick switches on the chosen position in this same
     * order, so adding or reordering labels needs a matching case there.
     */
    private ArrayList<String> list = new ArrayList<>();
    private XCDropDownListView dropDownListView;
    private TextSampleTableAdapter<GrossProfit> mAdapter;
    /**
     * Rows shown by the table, shared by reference with mAdapter; it is only assigned in adapter()
     * and is afterwards cleared and appended in place, with the adapter notified each time.
     */
    private ArrayList<GrossProfit> mData;
    /**
     * Zero-based page index passed to the read; it is reset to 0 for each new query and advanced
     * only when a page returns rows.
     */
    private int mPage;
    private Read read;
    private EditText mEnd;
    private EditText mStart;
    /**
     * Set once a page returns fewer than 100 rows or none, which stops auto-paging until the next
     * query resets it.
     */
    private boolean isNoData;
    /**
     * True from the start of submit's task until its current result is applied, so scrolling
     * cannot start an overlapping page load.
     */
    private boolean isLoading;
    /**
     * Generation counter: each press of query increments it, and a task applies its result only if
     * the value it captured still matches.
     */
    private int mQueryId;
    private XCDropDownListView dropDownCategory;
    /**
     * Category name sent with each query; an empty string stands for the all-categories entry.
     */
    private String categoryName="";

    public static GrossProfitFragment newInstance() {
        return newInstance("");
    }

    /**
     * Stores the initial item text under "data"; initView copies it into the item field, and the
     * no-argument form passes an empty string.
     */
    public static GrossProfitFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        GrossProfitFragment fragment = new GrossProfitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Created once per fragment and used on the background thread of every submit.
        read =new Read();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_gross_profit;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mStart=(EditText) findViewById(R.id.start);
        mEnd=(EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);
        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");

        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);



        // Position 0 is the all-categories label, followed by each stored category's name, so any
        // position n above 0 maps to the name at index n of this list.
        ArrayList<String> categories = new ArrayList<>();
        categories.add("全部分类");
        for (POS_Category posCategory : new POS_CategoryRead().getAll()) {
            categories.add(posCategory.getCateName());
        }
        dropDownCategory.setItemsData(categories);
        dropDownCategory.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The label at position 0 is display text only and is never sent as a category.
                if (position==0){
                    categoryName="";
                }else{
                    categoryName=categories.get(position);
                }

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        fullScreen();
        mEt_item.setText(getArguments().getString("data"));

        setViewClick(mBt_query);

        // Both date fields start at today, so the first query covers today only.
        time();
        // Must run before any query, since onMultiClick and submit use the mData and mAdapter it
        // creates.
        adapter();
    }


    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            KeyBoardUtils.closeKeybord(mEt_item, getContext());
            // Reset before submit so the new query asks for page 0 onto an empty table; bumping
            // the counter makes any task still running for the previous query discard its result.
            mPage=0;
            isNoData=false;
            mQueryId++;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else {
            super.onMultiClick(v);
        }
    }

    private void time() {
        Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar,"yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });
        mStart.setText(DateUtil.parseDateToStr(calendar,"yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(final EditText editText ) {
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker with the date already in the field rather than today, so reopening it
        // starts from the current choice.
        Date date = DateUtil.parseStrToDate(editText.getText().toString(), "yyyy-MM-dd");
        calendar.setTime(date);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month here is zero-based, as DatePicker reports it, and is passed to
                // DateUtil unchanged.
                editText.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }



    private void adapter() {
        mData = new ArrayList<>();
        // The initializer block defines eleven columns, indices 0 to 10, which both branches of
        // getCellString's switch follow.
        mAdapter = new TextSampleTableAdapter<GrossProfit>(getContext(), mData) {
            {
                addColumnPanel("商品条码",100);
                addColumnPanel("分类名称", 80);
                addColumnPanel("商品名称",180, Gravity.START);
                addColumnPanel("单位", 40);
                addColumnPanel("销售单价", 70, Gravity.END);
                addColumnPanel("销售总价", 80, Gravity.END);
                addColumnPanel("销售数量", 70, Gravity.END);
                addColumnPanel("成本单价", 70, Gravity.END);
                addColumnPanel("成本总价", 80, Gravity.END);
                addColumnPanel("毛利", 70, Gravity.END);
                addColumnPanel("毛利率（%）", 70, Gravity.END);
            }

            @Override
            public int getRowCount() {
                // One row beyond the base count is reserved for totals, so the last index is
                // always the totals row.
                return super.getRowCount()+1;
            }

            @Override
            public String getCellString(int row, int column, GrossProfit grossProfit) {
                // With 3 loaded rows the count is 4 and row 3 is the totals row. Only sales
                // amount, quantity, cost amount and profit are summed; unit prices and profit rate
                // stay blank. Sums cover only the pages loaded so far, not the whole query.
                if (row==getRowCount()-1){
                    double total = 0;
                    switch (column) {
                        case 0:
                            return "总计";
                        case 5:
                            for (GrossProfit item : getData()) {
                                // Each field is a numeric string; a value Double.parseDouble
                                // cannot read throws here while the table is drawn.
                                total+=Double.parseDouble(item.SalesAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 6:
                            for (GrossProfit item : getData()) {
                                total+=Double.parseDouble(item.SalesQty);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 8:
                            for (GrossProfit item : getData()) {
                                total+=Double.parseDouble(item.costAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 9:
                            for (GrossProfit item : getData()) {
                                total+=Double.parseDouble(item.profitAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        default:
                            return "";
                    }
                }else {
                    switch (column) {
                        case 0:
                            return grossProfit.ItemCode;
                        case 1:
                            return grossProfit.CateName;
                        case 2:
                            return grossProfit.ItemName;
                        case 3:
                            return grossProfit.UnitName;
                        case 4:
                            return Decimal.getTwoDecimals(grossProfit.SalesPrice);
                        case 5:
                            return Decimal.getTwoDecimals(grossProfit.SalesAmt);
                        case 6:
                            return Decimal.getTwoDecimals(grossProfit.SalesQty);
                        case 7:
                            return Decimal.getTwoDecimals(grossProfit.CostPrice);
                        case 8:
                            return Decimal.getTwoDecimals(grossProfit.costAmt);
                        case 9:
                            return Decimal.getTwoDecimals(grossProfit.profitAmt);
                        case 10:
                            return Decimal.getTwoDecimals(grossProfit.profitRate);
                        default:
                            // Any column outside 0 to 10 has no data and throws.
                            throw new NullPointerException("item没有内容");
                    }
                }
            }
        };
        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int min, int count) {
                // Number of loaded rows, not counting the totals row.
                int dataCount = mData.size();
                // Auto-paging: fetch the next page once the last loaded row scrolls into view.
                // This runs only after at least one full page of 100 rows and while more may
                // exist. Example: 100 rows loaded, min 90, count 15 gives 100 < 105, so the next
                // page is loaded. isNoFastClick throttles repeated calls while scrolling, and no
                // page is requested while one is loading.
                if (!isNoData && !isLoading && 100 <= dataCount && dataCount < min + count) {
                    if (OnMultiClickListener.isNoFastClick())
                        submit();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posts a click on the query button shortly after the activity is ready, so the report
        // opens with today's results without user action.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mBt_query.performClick();
            }
        },300);

    }

    private void submit() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();

        // The dates are compared as parsed instants; equal dates give a diff of 0 and are allowed.
        Date sDate = DateUtil.parseStrToDate(start, "yyyy-MM-dd");
        Date eDate = DateUtil.parseStrToDate(end, "yyyy-MM-dd");
        long diff = sDate.getTime() - eDate.getTime();
        // An inverted range only shows a toast; the paging flags stay as they are and nothing is
        // loaded.
        if (diff>0) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }

        // Captured for the stale check in onPostExecute; mPage itself is read later, in
        // doInBackground.
        final int queryId = mQueryId;
        isLoading = true;
        new AsyncTask<String, Void, ArrayList<GrossProfit>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The progress dialog is dismissed on both exit paths of onPostExecute.
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<GrossProfit> doInBackground(String... param) {
                // Arguments arrive in execute order: start date, end date, item text, category
                // name.
                return read.grossProfit(mPage,param[0],param[1],param[2],param[3]);
            }

            @Override
            protected void onPostExecute(ArrayList<GrossProfit> data) {
                // A newer query has started and its own task fills the table, so this result is
                // discarded.
                if (queryId != mQueryId) {
                    mActivity.dismissProgressDialog();
                    return;
                }
                isLoading = false;
                // A full page of 100 keeps paging open; for example pages of 100 and then 37 rows
                // load both, and the 37-row page sets isNoData.
                if (data != null && 0 < data.size()) {
                    mData.addAll(data);
                    mPage += 1;
                    if (data.size() < 100) isNoData = true;
                } else if (isNoData || mPage > 0) {
                    T.showShort(mActivity.getString(R.string.no_data));
                    isNoData = true;
                } else {
                    T.showShort(mActivity.getString(R.string.no_data_was_queried));
                    isNoData = true;
                }
                // Notified in every branch so appended rows and the totals row redraw.
                mAdapter.notifyDataSetChanged();

                mActivity.dismissProgressDialog();

            }
        }.execute(start, end,mEt_item.getText().toString(),categoryName);
    }

    @Override
    public void onItemClick(int index) {

        Calendar calendar=Calendar.getInstance();
        switch (index) {
            case 0://当天
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                break;
            case 1://最近1天
                // Subtracting one from day-of-month relies on the lenient calendar: on the 1st it
                // becomes day 0, which rolls to the last day of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                break;
            case 2://最近1月
                // End is yesterday. The day is then restored and the month stepped back, so start
                // is today's day-of-month one month earlier. For example, on the 15th the range is
                // the 15th of last month to the 14th. A day that the earlier month lacks is
                // clamped to its last day.
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
                calendar.add(Calendar.MONTH,-1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                break;

            case 3://最近3月

                // Same steps as the one-month case but three months back, so on the 15th the range
                // runs from the 15th three months earlier to yesterday, the 14th.
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
                calendar.add(Calendar.MONTH,-3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                break;

        }

    }
}
