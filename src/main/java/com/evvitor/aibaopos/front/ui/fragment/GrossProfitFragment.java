/*
 * Shows a gross-profit report for a date range, an optional item filter and an optional category,
 * loaded page by page into a fixed-header table that ends with a totals row. bindViews and
 * initView wire up the date fields, the period and category drop-downs and the two buttons.
 * onActivityCreated clicks the query button after a delay, so a first query runs when the screen
 * opens. A query clears mData, resets mPage and isNoData, then submit runs Read.grossProfit on a
 * background thread, appends the rows and advances mPage. Scrolling past the loaded rows calls
 * submit again until a short or empty page sets isNoData, and export hands the loaded rows and
 * filter text to GrossProfitExcel.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.GrossProfit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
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
import java.util.Date;

public class GrossProfitFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {

    /**
     * Period labels for the first drop-down; onItemClick switches on the position in this list, so
     * the order here must match its cases 0 to 3.
     */
    private ArrayList<String> list = new ArrayList<>();
    private Button mBt_query, mBt_export;
    private EditText mStart, mEnd, mEt_item;
    private TableFixHeaders mTable;

    private XCDropDownListView dropDownListView, dropDownCategory;

    /**
     * The adapter is built over the same mData list, so rows appended in onPostExecute appear once
     * notifyDataSetChanged is called.
     */
    private TextSampleTableAdapter<GrossProfit> mAdapter;
    private ArrayList<GrossProfit> mData;

    /**
     * Created in onCreate and used from the AsyncTask background thread in submit.
     */
    private Read read;

    /**
     * Number of pages already loaded; it is passed to grossProfit and incremented only when a page
     * returns rows, while isNoData stops further paging loads.
     */
    private int mPage;
    private boolean isNoData;
    /**
     * An empty string stands for all categories; otherwise it holds the chosen name, passed as the
     * fourth query argument and written into the export description.
     */
    private String categoryName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new Read();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_gross_profit;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mTable = (TableFixHeaders) findViewById(R.id.table);

        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);
        mEt_item.setOnKeyListener(new EnterOnKeyListener(mBt_query));

        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);

        // Position 0 is the all-categories entry, so the category at index i of getAll() sits at
        // position i + 1; the listener reads the name back from this same list, which keeps
        // positions aligned.
        final ArrayList<String> categories = new ArrayList<>();
        categories.add("全部分类");
        POS_CategoryRead read = new POS_CategoryRead();
        for (POS_Category category : read.getAll()) {
            categories.add(category.getCateName());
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
        super.initView();
        // An optional "data" string extra from the hosting activity pre-fills the item filter.
        String Stringextra = mActivity.getIntent().getStringExtra("data");
        if (Stringextra != null) {
            mEt_item.setText(Stringextra);
        }
        setViewClick(mBt_query, mBt_export);
        // submit parses both date fields as yyyy-MM-dd, so they are filled here before any query
        // reads them.
        time();
        adapter();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            KeyBoardUtils.closeKeybord(mEt_item, getContext());
            // Paging state is reset before submit so the new query starts again at page 0 and the
            // table empties at once instead of mixing old and new rows.
            mPage = 0;
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (v == mBt_export) {
            // Export covers only the rows loaded so far; pages not yet reached by scrolling are
            // not part of it.
            if (mData == null || mData.size() <= 0) {
                T.showShort("没有需要导出到数据");
                return;
            }
            GrossProfitExcel excel = new GrossProfitExcel();
            excel.setData(mData);
            excel.setDesc(mStart.getText().toString(), mEnd.getText().toString(), categoryName, mEt_item.getText().toString());
            excel.exportExecute(mActivity);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Both fields start at the same current date, so the default range is a single day; touching
     * either field opens a date picker for it.
     */
    private void time() {
        Calendar calendar = Calendar.getInstance();

        String e = DateUtil.parseDateToStr(calendar, "yyyy-MM-dd");
        mEnd.setText(e);
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });

        String s = DateUtil.parseDateToStr(calendar, "yyyy-MM-dd");
        mStart.setText(s);
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });
    }

    /**
     * The field's current text is parsed back to a Date to seed the picker, and the picked year,
     * month and day are formatted and written back into the same field.
     */
    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        String date = et.getText().toString();
        Date date1 = DateUtil.parseStrToDate(date, "yyyy-MM-dd");
        calendar.setTime(date1);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String s = DateUtil.parseDateToStr(year, month, dayOfMonth);
                et.setText(s);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<GrossProfit>(getContext(), mData) {
            {
                addColumnPanel("商品条码", 100);
                addColumnPanel("分类名称", 80);
                addColumnPanel("商品名称", 180, Gravity.START);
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
                // One row beyond the data rows holds the totals, so the table always has at least
                // this row even when mData is empty.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, GrossProfit item) {
                // The totals row is recomputed from getData() each time one of its cells is drawn,
                // summing the raw string fields with Double.parseDouble; for example SalesAmt
                // values "10.5" and "4.25" sum to 14.75, shown with two decimals. Only columns 0,
                // 5, 6, 8 and 9 are filled in this row and every other column returns an empty
                // cell.
                if (row == getRowCount() - 1) {
                    switch (column) {
                        case 0:
                            return "总计";
                        case 5:
                            double SalesAmt = 0;
                            for (GrossProfit gp : getData()) {
                                double aDouble = Double.parseDouble(gp.SalesAmt);
                                SalesAmt += aDouble;
                            }
                            return Decimal.getTwoDecimals(SalesAmt);
                        case 6:
                            double SalesQty = 0;
                            for (GrossProfit gp : getData()) {
                                double aDouble = Double.parseDouble(gp.SalesQty);
                                SalesQty += aDouble;
                            }
                            return MyDecimal.getQty(SalesQty);
                        case 8:
                            double costAmt = 0;
                            for (GrossProfit gp : getData()) {
                                double aDouble = Double.parseDouble(gp.costAmt);
                                costAmt += aDouble;
                            }
                            return Decimal.getTwoDecimals(costAmt);
                        case 9:
                            double profitAmt = 0;
                            for (GrossProfit gp : getData()) {
                                double aDouble = Double.parseDouble(gp.profitAmt);
                                profitAmt += aDouble;
                            }
                            return Decimal.getTwoDecimals(profitAmt);
                    }
                    return "";
                }
                // Column indexes follow the order of the addColumnPanel calls above, from 0 for
                // the item code to 10 for the profit rate.
                switch (column) {
                    //基本属性
                    case 0:
                        return item.ItemCode;
                    case 1:
                        return item.CateName;
                    case 2:
                        return item.ItemName;
                    case 3:
                        return item.UnitName;
                    case 4:
                        return Decimal.getTwoDecimals(item.SalesPrice);
                    case 5:
                        return Decimal.getTwoDecimals(item.SalesAmt);
                    case 6:
                        return MyDecimal.getQty(item.SalesQty);
                    case 7:
                        return Decimal.getTwoDecimals(item.CostPrice);
                    case 8:
                        return Decimal.getTwoDecimals(item.costAmt);
                    case 9:
                        return Decimal.getTwoDecimals(item.profitAmt);
                    case 10:
                        return Decimal.getTwoDecimals(item.profitRate);
                }

                // Reached only for a column index outside 0 to 10.
                throw new NullPointerException("item没有内容");
            }
        };
        mTable.setAdapter(mAdapter);

        // Loads the next page once the visible window runs past the last loaded row: with 200 rows
        // loaded, first 190 and size 15 give 205, which exceeds 200, so submit fetches page mPage.
        // The lower bound of 200 means no paging while less than one full page is loaded, and the
        // call also needs OnMultiClickListener.isNoFastClick() to return true.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {

            @Override
            public void visibility(int first, int size) {
                int count = mData.size();
                if (!isNoData && 200 <= count && count < first + size) {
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
        // Clicks the query button 300 ms after the activity is created, so the screen runs a query
        // on open with the default or pre-filled filters.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    private void submit() {
        // The dates are compared in milliseconds, so equal start and end (a single day) are
        // allowed, while a start after the end shows a message and runs no query.
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        Date parse = DateUtil.parseStrToDate(start, "yyyy-MM-dd");
        long startTime = parse.getTime();
        parse = DateUtil.parseStrToDate(end, "yyyy-MM-dd");
        long endTime = parse.getTime();
        if (startTime <= endTime) {
            // The arguments go in the order start, end, item text and category name and are read
            // back as str[0] to str[3]; mPage is read when the background step runs, not when
            // submit is called.
            new AsyncTask<String, Void, ArrayList<GrossProfit>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mActivity.showProgressDialog();
                }

                @Override
                protected ArrayList<GrossProfit> doInBackground(String... str) {
                    return read.grossProfit(mPage, str[0], str[1], str[2], str[3]);
                }

                @Override
                protected void onPostExecute(ArrayList<GrossProfit> list) {
                    // An empty result with no rows loaded reports that the query found nothing.
                    // An empty result after earlier rows reports that there is no more data.
                    // Either way isNoData is set. mPage advances only when rows arrive.
                    if (list == null || list.size() <= 0) {
                        if (!mData.isEmpty()) {
                            T.showShort(getString(R.string.no_data));
                        } else {
                            T.showShort(getString(R.string.no_data_was_queried));
                        }
                        isNoData = true;
                    } else {
                        mData.addAll(list);
                        mPage++;
                        // A page shorter than 200 rows is treated as the last one, so scrolling
                        // stops asking for more.
                        if (list.size() < 200) {
                            isNoData = true;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mActivity.dismissProgressDialog();
                }
            }.execute(start, end, mEt_item.getText().toString(), categoryName);
        } else {
            T.showShort("开始时间不能大于结束时间");
        }
    }

    @Override
    public void onItemClick(int position) {
        // The Calendar starts at the current moment; setting DAY_OF_MONTH to one less lets the
        // lenient Calendar roll across month ends, so on the first of a month it gives the last
        // day of the previous month.
        Calendar instance = Calendar.getInstance();
        switch (position) {
            case 0://"当天"
                mEnd.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            case 1://"最近1天"
                // Both fields are set to the previous day, giving a single-day range.
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            // End becomes the previous day; adding that day back and then going back one month
            // makes start the same day of the month one month earlier, so on the 15th the range
            // runs from the 15th of last month to the 14th.
            case 2://"最近1月"
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                instance.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            // Same as the one-month case but three months back, so on the 15th start is the 15th
            // three months earlier and end is the 14th.
            case 3://"最近3月"
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEnd.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                instance.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
        }

    }

}
