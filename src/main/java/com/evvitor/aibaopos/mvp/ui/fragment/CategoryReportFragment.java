/*
 * Shows a per-category sales report for a chosen date range and category in a fixed-header table,
 * and can export the rows to Excel. bindViews fills the range-preset and category drop-downs,
 * initView sets both date fields to today and builds the adapter over mData, and onActivityCreated
 * presses the query button once after a short delay. submit checks the range, stores the query
 * parameters, runs read.categoryReport on a background thread and appends the result to mData,
 * which the adapter reads directly. Export uses the stored parameters of the last submitted query
 * together with the rows currently in mData.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.CategoryReport;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.CategoryExcel;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the click listener of the range-preset drop-down; the category drop-down gets its own
 * anonymous listener in bindViews.
 */
public class CategoryReportFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    private EditText mStart;
    private EditText mEnd;
    private Button mBt_query;
    private Button mBt_export;
    private TableFixHeaders mTable;
    private Read read;
    private ArrayList<CategoryReport> mData;
    private TextSampleTableAdapter<CategoryReport> mAdapter;
    private XCDropDownListView dropDownListView;
    private XCDropDownListView dropDownCategory;
    private CheckBox mExclude0;
    /**
     * Preset labels; their order must match the case indices 0 to 3 in onItemClick.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Empty when the "all categories" entry (index 0) is chosen, otherwise the selected category
     * name; submit passes it as the third query argument.
     */
    private String categoryName = "";
    /**
     * The three query fields are copied in submit only after the range check passes, so export
     * describes the last accepted query rather than the current contents of the inputs.
     */
    private String queryStart = "";
    private String queryEnd = "";
    private String queryCategory = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before bindViews and initView, and used later from the background task in
        // submit.
        read = new Read();
    }

    @Override
    protected void bindViews() {
        if (isPhone()) setSupportActionBar();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);
        mExclude0 = (CheckBox) findViewById(R.id.exclude0);

        // Positions here map to onItemClick: 0 today, 1 yesterday, 2 about one month, 3 about
        // three months.
        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
        final ArrayList<String> categories = new ArrayList<>();
        // The leading "all" entry shifts every category by one, so a category at position i of
        // getAll sits at drop-down index i + 1 and the listener reads the name back from this same
        // list.
        categories.add("全部分类");
        for (POS_Category category : new POS_CategoryRead().getAll()) {
            categories.add(category.getCateName());
        }
        dropDownCategory.setItemsData(categories);
        dropDownCategory.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    categoryName = "";
                } else {
                    categoryName = categories.get(index);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // adapter() must run before any click, because onMultiClick clears mData and notifies
        // mAdapter without null checks.
        setViewClick(new View[]{mBt_query, mBt_export});
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View view) {
        if (view == mBt_query) {
            // Old rows are removed and the table refreshed before querying, so if submit rejects
            // the range the table stays empty instead of showing a stale result.
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (view == mBt_export) {
            // Only exports when the last query returned rows; the description uses the stored
            // query fields, not what the inputs show now.
            if (mData != null && mData.size() > 0) {
                CategoryExcel categoryExcel = new CategoryExcel();
                categoryExcel.setData(mData);
                categoryExcel.setDesc(queryStart, queryEnd, queryCategory);
                categoryExcel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Both fields start at today's date; a finger-up on either opens a picker seeded from that
     * field's own text.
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

    /**
     * The picker opens at the date parsed from the field, using Calendar's zero-based month, and
     * the chosen year, month and day are written back in the same format.
     */
    private void dateDialog(final EditText editText) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(DateUtil.parseStrToDate(editText.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        editText.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
                    }
                }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * mData is the list the adapter wraps, so adding to mData and calling notifyDataSetChanged is
     * enough to update the table.
     */
    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<CategoryReport>(getContext(), mData) {
            {
                // The first and ninth columns get explicit widths of 200 and 90; the rest use the
                // default.
                addColumnPanel("商品类别", 200);
                addColumnPanel("类别编号");
                addColumnPanel("销售金额");
                addColumnPanel("销售数量");
                addColumnPanel("退货金额");
                addColumnPanel("退货数量");
                addColumnPanel("取消金额");
                addColumnPanel("取消数量");
                addColumnPanel("合计金额", 90);
                addColumnPanel("合计数量");
            }

            // one extra row for the totals
            @Override
            public int getRowCount() {
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, CategoryReport item) {
                // The last row is the totals row: it is recomputed on every call by parsing each
                // row's string field, so a field that is not a number makes Double.parseDouble
                // throw. For example SalesAmt values "10.5" and "4.25" give 14.75, shown with two
                // decimals in column 2.
                if (row == getRowCount() - 1) {
                    // Reset on each call, so each column's total covers only its own field.
                    double total = 0;
                    switch (column) {
                        case 1:
                            return "总计：";
                        case 2:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.SalesAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 3:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.SalesQty);
                            }
                            return MyDecimal.getQty(total);
                        case 4:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.ReturnAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 5:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.ReturnQty);
                            }
                            return MyDecimal.getQty(total);
                        case 6:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.VoidAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 7:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.VoidQty);
                            }
                            return MyDecimal.getQty(total);
                        case 8:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.totalAmt);
                            }
                            return Decimal.getTwoDecimals(total);
                        case 9:
                            for (CategoryReport categoryReport : getData()) {
                                total += Double.parseDouble(categoryReport.QtyCount);
                            }
                            return MyDecimal.getQty(total);
                    }
                    // Column 0 of the totals row matches no case and is left blank.
                    return "";
                }
                // Data rows format amounts with two decimals and quantities through
                // MyDecimal.getQty, the same formatters used for the totals.
                switch (column) {
                    case 0:
                        return item.CateName;
                    case 1:
                        return item.CateCode;
                    case 2:
                        return Decimal.getTwoDecimals(item.SalesAmt);
                    case 3:
                        return MyDecimal.getQty(item.SalesQty);
                    case 4:
                        return Decimal.getTwoDecimals(item.ReturnAmt);
                    case 5:
                        return MyDecimal.getQty(item.ReturnQty);
                    case 6:
                        return Decimal.getTwoDecimals(item.VoidAmt);
                    case 7:
                        return MyDecimal.getQty(item.VoidQty);
                    case 8:
                        return Decimal.getTwoDecimals(item.totalAmt);
                    case 9:
                        return MyDecimal.getQty(item.QtyCount);
                }
                // Reached only for a column outside 0 to 9.
                throw new NullPointerException("item没有内容");
            }
        };
        mTable.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the first query 300 ms after the activity is created, through the same click path
        // as a user tap, so the report for today's range appears without input.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);

    }

    private void submit() {
        final String start = mStart.getText().toString();
        final String end = mEnd.getText().toString();
        // Start minus end in milliseconds; equal dates give 0 and pass, while a start one day
        // after the end gives 86,400,000, which is rejected.
        long diff = DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime() - DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime();
        if (diff > 0) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        queryStart = start;
        queryEnd = end;
        queryCategory = categoryName;

        new AsyncTask<String, Void, ArrayList<CategoryReport>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<CategoryReport> doInBackground(String... strings) {

                // Arguments arrive in the order given to execute (start, end, category); the
                // checkbox is read here, when the task runs.
                return read.categoryReport(strings[0], strings[1], strings[2], mExclude0.isChecked());
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryReport> list) {
                Logger.d(list);
                // A null or empty result leaves the table as cleared in onMultiClick; the progress
                // dialog is dismissed in both cases.
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                mActivity.dismissProgressDialog();
            }
        }.execute(start, end, categoryName);


    }

    @Override
    public void onItemClick(int index) {
        Calendar calendar = Calendar.getInstance();
        // Each preset overwrites both date fields; the user still has to press query.
        switch (index) {
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                // Setting the day to one less relies on Calendar's lenient default: on the 1st the
                // day becomes 0, which rolls back to the last day of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                // End becomes yesterday; the day is then restored and the month stepped back, so
                // on the 15th the range runs from the 15th of last month to the 14th of this
                // month.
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
                // Three months back from today. On a day the earlier month lacks, such as the
                // 31st, the start is that month's last day.
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
        }

    }
}
