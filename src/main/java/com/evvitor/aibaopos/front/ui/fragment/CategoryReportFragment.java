/*
 * Shows a per-category sales report for a chosen date range and category, and can export the rows
 * on screen. bindViews wires the views and drop-downs, then initView sets both date fields to
 * today and builds the table adapter over mData. Shortly after the activity is created, the query
 * button is clicked in code so that a first report loads. A query clears mData, checks that the
 * start is not after the end, and records the accepted filters in the query fields. It then loads
 * rows on a background task, which appends them to mData on the UI thread. Export reuses mData and
 * those query fields.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import java.util.Date;
import java.util.List;

public class CategoryReportFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    private EditText mStart, mEnd;
    private Button mBt_query, mBt_export;
    private TableFixHeaders mTable;
    private TextSampleTableAdapter<CategoryReport> mAdapter;
    /**
     * mData is the list the adapter displays: rows are added to it and the adapter is then told to
     * redraw.
     */
    private ArrayList<CategoryReport> mData;
    private Read read;
    private XCDropDownListView dropDownListView, dropDownCategory;
    /**
     * Labels for the date-range drop-down; a label's position in this list is the case number
     * handled by onItemClick.
     */
    private ArrayList<String> list = new ArrayList<>();
    /*类别名称*/
    private String categoryName = "";
    /**
     * queryStart, queryEnd and queryCategory hold the filters of the last query that passed
     * validation; export passes them to CategoryExcel as its description.
     */
    private String queryStart = "";
    private String queryEnd = "";
    private String queryCategory = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here and then used from the report task's background thread in submit.
        read = new Read();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_category;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);


        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);

        //设置类别
        final ArrayList<String> categories = new ArrayList<>();
        // Index 0 is the all-categories entry, so positions 1..n map to getAll() results in the
        // order returned; the listener below reads names back out of this same list by position.
        categories.add("全部分类");
        POS_CategoryRead categoryRead = new POS_CategoryRead();
        List<POS_Category> posCategories = categoryRead.getAll();
        for (POS_Category category : posCategories) {
            categories.add(category.getCateName());
        }
        dropDownCategory.setItemsData(categories);
        dropDownCategory.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 stores an empty name, which submit passes on as the category argument
                // of the report read.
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
        super.initView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setViewClick(mBt_query, mBt_export);
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            // Clearing before submit means rows from an earlier query never mix with the new
            // result, and a rejected date range leaves the table without data rows.
            mData.clear(); //清空数据
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (v == mBt_export) {
            // Nothing is exported when the last query returned no rows or was rejected, since
            // mData is then empty.
            if (mData != null && mData.size() > 0) {
                CategoryExcel excel = new CategoryExcel();
                excel.setData(mData);
                excel.setDesc(queryStart, queryEnd, queryCategory);
                excel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(v);
        }
    }

    private void time() {
        Calendar calendar = Calendar.getInstance();
        // Both fields start at today's date, so the default query covers a single day.
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // A touch that ends on either field opens a date picker for that field.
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
     * 日期对话框
     */
    private void dateDialog(final EditText et) {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the date currently in the field, which must be in yyyy-MM-dd form,
        // as written by time() and onItemClick.
        Date parse = DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd");
        calendar.setTime(parse);
        // Calendar.MONTH is zero-based, which matches the month argument DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * 初始化表头和数据适配器
     */
    private void adapter() {
        // mData is assigned only here, so the adapter keeps this same list for its lifetime; later
        // code only clears and refills it.
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<CategoryReport>(getContext(), mData) {
            {
                // Columns are declared in display order and must match the case numbers in
                // getCellString; the first and ninth columns get explicit widths.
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

            @Override
            public int getRowCount() {
                // One extra row is appended for the totals line, which is always the row at index
                // getRowCount() - 1.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, CategoryReport data) {
                // Every row except the last shows one report's fields: amount columns go through
                // Decimal.getTwoDecimals and quantity columns through MyDecimal.getQty.
                if (row != getRowCount() - 1) {
                    switch (column) {
                        case 0:
                            return data.CateName;
                        case 1:
                            return data.CateCode;
                        case 2:
                            return Decimal.getTwoDecimals(data.SalesAmt);
                        case 3:
                            return MyDecimal.getQty(data.SalesQty);
                        case 4:
                            return Decimal.getTwoDecimals(data.ReturnAmt);
                        case 5:
                            return MyDecimal.getQty(data.ReturnQty);
                        case 6:
                            return Decimal.getTwoDecimals(data.VoidAmt);
                        case 7:
                            return MyDecimal.getQty(data.VoidQty);
                        case 8:
                            return Decimal.getTwoDecimals(data.totalAmt);
                        case 9:
                            return MyDecimal.getQty(data.QtyCount);
                        default:
                            // Only columns 0 to 9 exist; any other index throws.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // The totals row is recomputed on each draw by parsing the string field of
                    // every row in getData() and summing it. For example, sales amounts "10.5" and
                    // "2" sum to 12.5 before formatting. A field that is not a number makes
                    // parseDouble throw.
                    double sum = 0;
                    switch (column) {
                        case 1:
                            // Column 0 of the totals row matches no case and falls through to the
                            // empty string below; the label sits in column 1.
                            return "总计：";
                        case 2:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.SalesAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 3:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.SalesQty);
                            }
                            return MyDecimal.getQty(sum);
                        case 4:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.ReturnAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 5:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.ReturnQty);
                            }
                            return MyDecimal.getQty(sum);
                        case 6:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.VoidAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 7:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.VoidQty);
                            }
                            return MyDecimal.getQty(sum);
                        case 8:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.totalAmt);
                            }
                            return Decimal.getTwoDecimals(sum);
                        case 9:
                            for (CategoryReport categoryReport : getData()) {
                                sum += Double.parseDouble(categoryReport.QtyCount);
                            }
                            return MyDecimal.getQty(sum);
                    }
                }
                return "";
            }
        };
        mTable.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click is posted to the handler with a 300 ms delay, so a report for the default
        // dates loads without the user pressing query.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    /**
     * 验证信息
     */
    private void submit() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        //判断开始时间大于结束时间
        long timeDiff = DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime()
                - DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime();
        // Dates are compared at day precision: equal dates give zero and are accepted, while a
        // start later than the end gives a positive difference and is rejected.
        if (timeDiff > 0) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        // Filters are recorded only after validation, so a rejected query leaves the previous
        // values in place.
        queryStart = start;
        queryEnd = end;
        queryCategory = categoryName;
        // Arguments are passed in the order start, end, category, which doInBackground reads as
        // strings[0], strings[1] and strings[2].
        new AsyncTask<String, Void, ArrayList<CategoryReport>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog opened here is dismissed in onPostExecute whether or not
                // rows came back.
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<CategoryReport> doInBackground(String... strings) {
                return read.categoryReport(strings[0], strings[1], strings[2]);
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryReport> list) {
                Logger.d(list);
                // A null or empty result adds nothing, leaving only the totals row.
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                mActivity.dismissProgressDialog();
            }
        }.execute(start, end, categoryName);
    }

    @Override
    public void onItemClick(int position) {
        // Calendar is lenient by default, so setting DATE to 0 rolls into the previous month or
        // year instead of failing.
        switch (position) {
            // Today: start and end are both set to the current date.
            case 0: {
                Calendar calendar = Calendar.getInstance();
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
            }
            break;
            // Last day: both fields are set to yesterday, so the range is that single day.
            case 1: {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
            }
            break;
            // Last month: the end is yesterday, then the day is moved back to today before a month
            // is subtracted. On the 15th, for example, the range runs from the 15th of the
            // previous month to the 14th.
            case 2: {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                // Adding one undoes the earlier step back. On the 1st, the step back gave the last
                // day of the previous month, and lenient resolution carries this +1 forward to the
                // 1st again.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                // When the earlier month is shorter, add() clamps the day. For example, on the
                // 31st with a 30-day previous month, the start becomes the 30th of that month.
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
            }
            break;
            // Last three months: same steps as the previous case, but the start goes three months
            // back, so on the 15th it is the 15th three months earlier.
            case 3: {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
            }
            break;
        }
    }


}
