/*
 * A full-screen dialog that shows stock ledger rows in a table with fixed headers, filtered by
 * item text and a start/end date range, and loaded in pages on a background task. The query
 * button, the keyboard search action and a call 300 ms after the activity is created all go
 * through queryClick. queryClick resets the page, the end flag and the list, then data() starts an
 * AsyncTask. That task reads the fields on the UI thread, queries in the background with mPage and
 * appends the results. Scrolling past the loaded rows fetches the next page until a page returns
 * short or empty, which sets isNoData and lets the extra last row show the quantity total.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockLedgerRead;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 库存账本功能
 */
public class StockLedgerFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {

    private POS_StockLedgerRead read;
    private EditText mEt_item;
    private EditText mStart;
    private EditText mEnd;
    private Button mBt_query;
    private Button bt_scroll0;
    private TableFixHeaders mTable;
    private TextSampleTableAdapter<POS_StockLedger> mAdapter;

    /**
     * Zero-based page index passed to the reader; it is incremented only after a non-empty page is
     * appended and reset to 0 by queryClick.
     */
    private int mPage;
    private ArrayList<POS_StockLedger> mData;
    /**
     * Set once a page returns fewer than 200 rows or nothing; it stops further paging and switches
     * the footer row from blank to totals.
     */
    private boolean isNoData;
    /**
     * The current load; data() checks it to refuse overlapping loads, and onDestroyView cancels
     * it.
     */
    private AsyncTask<String, Void, ArrayList<POS_StockLedger>> task;
    XCDropDownListView dropDownListView ;
    ArrayList<String> list = new ArrayList<>();


    /**
     * A null item is stored as an empty string, so initView's isEmpty check leaves the item field
     * blank.
     */
    public static StockLedgerFragment newInstance(String item) {
        Bundle args = new Bundle();
        item = item==null? "":item;
        args.putString("data", item);
        StockLedgerFragment fragment = new StockLedgerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new POS_StockLedgerRead();

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mStart = findViewById(R.id.start);
        mEt_item = findViewById(R.id.et_item);
        mEnd = findViewById(R.id.end);
        mBt_query = findViewById(R.id.bt_query);
        bt_scroll0 = findViewById(R.id.bt_scroll0);
        mTable = findViewById(R.id.table);
        dropDownListView = findViewById(R.id.drop_down_list_view);
        {/*日期下拉菜单*/
            // The positions of these four labels are the case numbers in onItemClick, so
            // reordering them changes which date range each entry sets.
            list.add("当天");list.add("最近1天");list.add("最近1月");list.add("最近3月");
            dropDownListView.setItemsData(list);
            dropDownListView.setOnItemClickListener(this);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        fullScreen();
        setViewClick(mBt_query,bt_scroll0);
        // The keyboard search action runs the same reset-and-query as the button, then selects the
        // text so the next typing replaces it.
        mEt_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryClick();
                    mEt_item.selectAll();
                    return true;
                }
                return false;
            }
        });
        // adapter() creates mData and mAdapter, which queryClick clears, so it must have run
        // before any query, including the delayed one from onActivityCreated.
        time();
        adapter();
        String item = getArguments().getString("data");
        if(!TextUtils.isEmpty(item)){
            mEt_item.setText(item);
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            queryClick();
        }else if (v == bt_scroll0) {
            mTable.scrollTo(0,0);
        }else {
            super.onMultiClick(v);
        }
    }

    /**
     * Clearing the list and resetting mPage and isNoData makes a new search start from page 0,
     * instead of appending to the previous result.
     */
    private void queryClick() {
        mPage = 0;
        isNoData = false;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        data();
    }

    /**
     * Both fields default to today. The pickers always open at the date captured once here, not at
     * the field's current text, because calendar is never changed.
     */
    private void time() {
        final Calendar calendar = Calendar.getInstance();
        // 默认显示 年月日
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新EditText控件日期
                        mEnd.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));

                    }
                }
                        , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        mStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新EditText控件日期
                        mStart.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));

                    }
                }
                        , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<POS_StockLedger>(getContext(), mData) {

            {
                // The ids set here are what getCellString switches on, so panels can be reordered
                // without touching the switch, but a panel id with no case makes getCellString
                // throw.
                addColumnPanel("交易单号", 140);
                addColumnPanel("交易时间", 120);
                addColumnPanel(getColumnPanel("交易类型").setId(3).setWidth(70));
                addColumnPanel(getColumnPanel("商品条码").setId(4).setWidth(120));
                addColumnPanel(getColumnPanel("商品名称").setId(5).setWidth(150));
                addColumnPanel(getColumnPanel("商品分类").setId(9).setWidth(90));
                addColumnPanel(getColumnPanel("数量").setId(6).setWidth(100));
                addColumnPanel(getColumnPanel("单位").setId(8).setWidth(40));
                addColumnPanel(getColumnPanel("备注").setId(7).setWidth(200));

            }


            @Override
            public int getRowCount() {
                // One extra row beyond the data serves as a footer; it stays blank until isNoData
                // is true.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_StockLedger item) {
                // getRowCount() - 1 is the footer row index; every other row is a data row.
                if (row != getRowCount() - 1) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return item.getTransNo();
                        case 1:
                            return item.getTransTime();
                        case 3:
                            return item.getTransType().getDesc();
                        case 4:
                            return item.getItemCode();
                        case 5:
                            return item.getItemName();
                        case 6:
                            return MyDecimal.getQty(item.getQty());
                        case 7:
                            return item.getRemark();
                        case 8:
                            return item.getUnitName();
                        case 9:
                            return item.getCateName();
                        default:
                            throw new NullPointerException("item没有内容");
                    }

                } else {
//                    最后一行显示合计
                    if (!isNoData) {
                        return "";
                    }
                    // The footer switches on the raw column index, not on panel id. With the
                    // current panel order, index 6 is the quantity column, so moving panels would
                    // misplace the sum.
                    switch (column) {
                        case 0:
                            return "总计";
                        case 6:
                            // For example, loaded quantities of 5, -2 and 3 sum to 6, which is
                            // then formatted by MyDecimal.getQty.
                            double qty = 0;
                            for (POS_StockLedger datum : getData()) {
                                qty += datum.getQty();
                            }
                            return MyDecimal.getQty(qty);
                    }
                    return "";
                }
            }

        };
        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleDateRow, int visibleRows) {
                int dataSize = mData.size();
                // The next page loads only when a full first page of at least 200 rows exists,
                // paging is not finished, and the visible window reaches past the loaded rows. For
                // example, with 200 rows, first visible 185 and 20 visible gives 205 > 200, so it
                // loads. isNoFastClick throttles the repeated scroll callbacks.
                if (!isNoData && 200 <= dataSize && dataSize < firstVisibleDateRow + visibleRows) {
                    if(OnMultiClickListener.isNoFastClick()){
                        data();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After 300 ms the item field gets focus and the first query runs with the default or
        // preset dates.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("StockLedgerFragment.data -1");
                Vu.setFocusable(true, mEt_item);
                queryClick();
            }
        }, 300);

    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_ledger;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress dialog is dismissed here only when cancel succeeds, because a cancelled
        // task never reaches onPostExecute, which otherwise dismisses it.
        if(task!=null && task.cancel(true)) mActivity.dismissProgressDialog();
    }

    /**
     * While a task is RUNNING a new request is dropped with a toast, so paging and the query
     * button cannot append the same page twice.
     */
    private synchronized void data() {
        if(task!=null && task.getStatus() == AsyncTask.Status.RUNNING){
            T.showShort(R.string.loading_data);
            return;
        }
        task = new AsyncTask<String, Void, ArrayList<POS_StockLedger>>() {

            private String item;
            private String start;
            private String end;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
                // The field values are captured in onPreExecute on the UI thread, because
                // doInBackground must not touch views; the item text is trimmed, the dates are
                // not.
                item = mEt_item.getText().toString().trim();
                start = mStart.getText().toString();
                end = mEnd.getText().toString();
            }

            @Override
            protected ArrayList<POS_StockLedger> doInBackground(String... params) {
                ArrayList<POS_StockLedger> query = null;
                // With item text, the reader does a fuzzy item search within the dates; without
                // it, it returns all ledger rows in the range. Both receive the current mPage.
                if (!TextUtils.isEmpty(item)) {//查询商品
                    query = (ArrayList<POS_StockLedger>) read.fuzzy(mPage, item, start, end);
                    if(query!=null) for (POS_StockLedger e : query) {
                        e.getItemName();
                    }
                } else {//（1）直接查询，返回全部
                    query = (ArrayList<POS_StockLedger>) read.transDate(mPage, start, end);
                }
                return query;
            }

            @Override
            protected void onPostExecute(ArrayList<POS_StockLedger> list) {
                // A page of 200 rows is appended and advances mPage. A page of 150 is appended too
                // but sets isNoData. An empty result sets isNoData, with a different toast
                // depending on whether earlier pages exist.
                if (list!=null && list.size() > 0) {
                    mData.addAll(list);
                    mPage++;
                    if(list.size()<200){
                        isNoData = true;
                    }
                } else {
                    if(!mData.isEmpty()){
                        T.showShort(getString(R.string.no_data));
                        isNoData = true;
                    }else{
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }

                }
                // The refresh and the dialog dismissal run on every outcome, so the spinner shown
                // in onPreExecute always closes.
                mAdapter.notifyDataSetChanged();

                mActivity.dismissProgressDialog();
            }

        }.execute();
        // This is reached only when a task was started, since the busy case returns earlier.
        KeyBoardUtils.closeKeybord(mEt_item, getContext());

    }

    /**
     * Fills both date fields from the drop-down position; the query itself still has to be run by
     * the user.
     */
    @Override
    public void onItemClick(int position) {
        // 当期日历时间
        final Calendar calendar = Calendar.getInstance();
        switch (position){
            case 0:
                //当天，这种情况下结束时间和开始时间一样
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                //最近1天，开始时间和结束时间都为前一天
                calendar.set(Calendar.DATE,(calendar.get(Calendar.DATE)-1));
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                //最近1月
                //结束时间为当天，那么就将结束时间设置为前一天
                calendar.set(Calendar.DATE,(calendar.get(Calendar.DATE)-1));
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
//                开始时间再加回来变回已选时间
                calendar.set(Calendar.DATE,(calendar.get(Calendar.DATE)+1));
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                //最近3月
                //结束时间为当天，那么就将结束时间设置为前一天
                calendar.set(Calendar.DATE,(calendar.get(Calendar.DATE)-1));
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
//                开始时间再加回来变回已选时间
                calendar.set(Calendar.DATE,(calendar.get(Calendar.DATE)+1));
                // This is the same restore as the one-month case, then three months back, with the
                // same clamping at month ends.
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
        }
    }
}
