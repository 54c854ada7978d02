/*
 * Gross-profit report screen that reads the local database in pages of up to 200 rows and shows
 * them in a fixed-header table with a totals row. The user picks a date range by pickers or
 * presets, a category, an item text and whether to exclude zero rows. The query button resets the
 * paging state, and scrolling near the end of the loaded rows fetches the next page. mData, mPage,
 * isNoData, isLoading and mQueryId are shared between the button, the scroll listener and each
 * AsyncTask callback, and a result is dropped if a newer query started. Cost columns are masked
 * without the staff permission. Export writes only the rows loaded so far.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.GrossProfit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.GrossProfitExcel;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.EnterOnKeyListener;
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
import java.util.List;

public class GrossProfitFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {

    /**
     * Labels for the date preset dropdown. Their order must match the cases in onItemClick.
     */
    private List<String> list = new ArrayList<>();
    private XCDropDownListView dropDownListView;
    private EditText mStart;
    private EditText mEnd;
    private Button mBt_query;
    private TableFixHeaders mTable;
    private TextSampleTableAdapter<GrossProfit> mAdapter;
    private ArrayList<GrossProfit> mData;
    /**
     * Number of pages loaded so far, passed to read.grossProfit as the page index. It goes up by
     * one per non-empty result and is reset to 0 by the query button.
     */
    private int mPage;
    /**
     * Becomes true once a page returns fewer than 200 rows or none, which stops scroll-triggered
     * loading until the next query.
     */
    private boolean isNoData;
    private boolean isLoading;
    /**
     * Incremented on each query press. Every AsyncTask captures it and compares it on completion
     * to detect a superseded query.
     */
    private int mQueryId;
    private Read read;
    private EditText mEt_item;
    private Button mBt_export;
    private XCDropDownListView dropDownCategory;
    /**
     * Empty means no category filter. It is set from the category dropdown.
     */
    private String categoryName = "";
    /**
     * queryStart through queryItem are snapshots of the filters taken when page 0 is requested.
     * Export uses them to describe what the loaded rows were queried with, whatever the fields
     * hold now.
     */
    private String queryStart = "";
    private String queryEnd = "";
    private String queryCategory = "";
    private String queryItem = "";
    private CheckBox mExclude0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because doInBackground in submit uses it on a worker thread.
        read = new Read();
    }

    @Override
    protected void bindViews() {
        if(isPhone())
            setSupportActionBar();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);
        mEt_item.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        mExclude0 = (CheckBox) findViewById(R.id.exclude0);
        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);

        // Position 0 is the all-categories entry, and each later position p maps to
        // categories.get(p). The DB categories follow in getAll order, so the listener below can
        // read the name back by index.
        final ArrayList<String> categories = new ArrayList<>();
        categories.add("全部分类");
        List<POS_Category> posCategories = new POS_CategoryRead().getAll();
        for (POS_Category posCategory : posCategories) {
            categories.add(posCategory.getCateName());
        }
        dropDownCategory.setItemsData(categories);
        dropDownCategory.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    categoryName = "";
                } else {
                    categoryName = categories.get(position);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // An optional "data" string extra pre-fills the item field before the first query.
        String data = mActivity.getIntent().getStringExtra("data");
        if (data != null)
            mEt_item.setText(data);
        setViewClick(mBt_query, mBt_export);
        // time() must fill both date fields and adapter() must create mData before any submit,
        // because submit parses the dates and onPostExecute appends to mData.
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View view) {

        // Resets paging before a fresh query. Incrementing mQueryId makes any still-running task
        // from an earlier query discard its result instead of appending to the cleared list.
        if (view == mBt_query) {
            KeyBoardUtils.closeKeybord(mEt_item, getContext());
            mPage = 0;
            isNoData = false;
            mQueryId++;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (view == mBt_export) {
            // Only rows already loaded are exported. Rows not yet paged in are not in mData.
            if (mData != null && mData.size() > 0) {
                GrossProfitExcel excel = new GrossProfitExcel();
                excel.setData(mData);
                excel.setDesc(queryStart, queryEnd, queryCategory, queryItem);
                excel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Both fields start at today's date, and tapping either one opens a date picker for it.
     */
    private void time() {
        Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });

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
        // The picker opens on the date the field currently holds.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog mDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        et.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
                    }
                }
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    /**
     * Builds the table. The adapter reads mData directly, so the list must be changed through this
     * same instance and followed by notifyDataSetChanged.
     */
    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<GrossProfit>(getContext(), mData) {
            {
                addColumnPanel("商品条码", 100);
                addColumnPanel("分类名称", 80);
                addColumnPanel("商品名称", 200, Gravity.START);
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
                // One extra row beyond the data is appended to hold the totals.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, GrossProfit item) {
                // Every row except the last maps columns to fields of the item. The last row,
                // index getRowCount() - 1, is the totals row.
                if (row != getRowCount() - 1) {
                    switch (column) {
                        case 0:
                            return item.ItemCode;
                        case 1:
                            return item.CateName;
                        case 2:
                            // The name is looked up by item code each time the cell is drawn.
                            // "(color-size)" is appended only when both are non-empty, e.g. "Tee",
                            // "Red", "M" gives "Tee(Red-M)". An unknown code shows an empty cell.
                            POS_Item i = new POS_ItemRead().code(item.ItemCode);
                            if (i != null) {
                                if (!TextUtils.isEmpty(i.getSize()) && !TextUtils.isEmpty(i.getColor()))
                                    return i.getItemName().concat("(" + i.getColor() + "-" + i.getSize() + ")");
                                else
                                    return i.getItemName();
                            } else
                                return "";
                        case 3:
                            return item.UnitName;
                        case 4:
                            return Decimal.getTwoDecimals(item.SalesPrice);
                        case 5:
                            return Decimal.getTwoDecimals(item.SalesAmt);
                        case 6:
                            return MyDecimal.getQty(item.SalesQty);
                        case 7:
                            // Columns 7 to 10 show "****" unless the current staff has the
                            // purchase-price permission.
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return Decimal.getTwoDecimals(item.CostPrice);
                            } else {
                                return "****";
                            }
                        case 8:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return Decimal.getTwoDecimals(item.costAmt);
                            } else {
                                return "****";
                            }
                        case 9:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return Decimal.getTwoDecimals(item.profitAmt);
                            } else {
                                return "****";
                            }
                        case 10:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return Decimal.getTwoDecimals(item.profitRate);
                            } else {
                                return "****";
                            }
                        case 11:
                            return item.CreatedTime;
                        case 12:
                            return item.SalesNo;
                        default:
                            // A column index not handled above throws instead of returning text.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // The totals row labels column 0 and sums columns 5, 6, 8 and 9 over the
                    // loaded rows only. For example, SalesAmt values "1.50" and "2.25" total 3.75.
                    // Values are parsed with Double.parseDouble, so a non-numeric string throws.
                    // Columns 8 and 9 are masked without permission, and all other columns stay
                    // blank.
                    if (column == 0) {
                        return "总计";
                    } else if (column == 5) {
                        double totalAmt = 0;
                        for (GrossProfit orderDetail : getData()) {
                            totalAmt += Double.parseDouble(orderDetail.SalesAmt);
                        }
                        return Decimal.getTwoDecimals(totalAmt);
                    } else if (column == 6) {
                        double qty = 0;
                        for (GrossProfit orderDetail : getData()) {
                            qty += Double.parseDouble(orderDetail.SalesQty);
                        }
                        return MyDecimal.getQty(qty);
                    } else if (column == 8) {
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            double totalPrice = 0;
                            for (GrossProfit orderDetail : getData()) {
                                totalPrice += Double.parseDouble(orderDetail.costAmt);
                            }
                            return Decimal.getTwoDecimals(totalPrice);
                        } else {
                            return "****";
                        }
                    } else if (column == 9) {
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            double totalPrice = 0;
                            for (GrossProfit orderDetail : getData()) {
                                totalPrice += Double.parseDouble(orderDetail.profitAmt);
                            }
                            return Decimal.getTwoDecimals(totalPrice);
                        } else {
                            return "****";
                        }
                    }
                }
                return "";
            }
        };
        mTable.setAdapter(mAdapter);

        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int lastVisibleRow) {

                // The next page loads only when all of these hold: the data is not exhausted, at
                // least one full page (200 rows) is loaded, firstVisibleRow + lastVisibleRow
                // exceeds the loaded count, the call is not a fast repeat, and no load is running.
                // For example, with 200 rows loaded and rows 90 to 115 visible, 205 > 200 triggers
                // page 1.
                if (!(!isNoData && !isLoading &&
                        200 <= mData.size() &&
                        mData.size() < firstVisibleRow + lastVisibleRow &&
                        OnMultiClickListener.isNoFastClick())) {
                    return;
                }
                submit();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query runs 300 ms after the activity is created, posted on mHandler, using
        // today's dates and any pre-filled item text.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }, 300);
    }

    private void submit() {
        final String start = mStart.getText().toString();
        final String end = mEnd.getText().toString();
        // A start date later than the end date shows a toast and sends no query. Equal dates are
        // allowed.
        if (DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime() > DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime()) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        // Filters are snapshotted only for the first page, so the export description keeps
        // describing the query that produced page 0.
        if (mPage == 0) {
            queryStart = start;
            queryEnd = end;
            queryCategory = categoryName;
            queryItem = mEt_item.getText().toString();
        }
        // Captured so onPostExecute can tell whether the query button was pressed again while this
        // task ran.
        final int queryId = mQueryId;
        isLoading = true;
        new AsyncTask<String, Void, ArrayList<GrossProfit>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<GrossProfit> doInBackground(String... params) {
                // params are start, end, the trimmed item text and categoryName in that order.
                // mPage and the exclude-zero checkbox are read when the background work runs.
                return read.grossProfit(mPage,params[0], params[1], params[2], params[3],mExclude0.isChecked());
            }

            @Override
            protected void onPostExecute(ArrayList<GrossProfit> detailArrayList) {
                // A stale result only closes the progress dialog. It leaves mData, mPage and
                // isNoData to the newer query.
                if (queryId != mQueryId) {
                    mActivity.dismissProgressDialog();
                    return;
                }
                isLoading = false;
                // A non-empty page is appended and mPage advances. A short page marks the end,
                // e.g. 200 rows leaves more to load, while 57 rows sets isNoData.
                if (detailArrayList != null && detailArrayList.size() > 0) {
                    mData.addAll(detailArrayList);
                    mPage++;
                    if(detailArrayList.size()<200){
                        isNoData=true;
                    }
                } else {
                    // An empty first page shows the nothing-queried message. An empty later page
                    // shows the no-more-data message. Either way, further paging stops.
                    if(isNoData || mPage > 0){
                        T.showShort(mActivity.getString(R.string.no_data));
                    }else{
                        T.showShort(mActivity.getString(R.string.no_data_was_queried));
                    }
                    isNoData = true;
                }
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute(start, end, mEt_item.getText().toString().trim(), categoryName);
    }

    /**
     * Presets, by index: 0 sets both dates to today, and 1 sets both to yesterday. 2 and 3 set the
     * end to yesterday and the start to one or three months before today. For example, on day 15
     * of a month, preset 2 gives an end of day 14 and a start of day 15 of the previous month.
     */
    @Override
    public void onItemClick(int pos) {
        Calendar calendar = Calendar.getInstance();
        switch (pos) {
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                // Calendar is lenient, so on the first day of a month, day 0 rolls back to the
                // last day of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                // Adding the day back returns to today before the month is subtracted, so the
                // start counts from today, not from yesterday.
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

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_gross_profit;
    }
}
