/*
 * Queries stock ledger records for a date range, optionally narrowed by item text, and shows them
 * in a fixed-header table that grows page by page as the user scrolls. queryClick resets paging
 * and starts data(), which runs one AsyncTask at a time. That task reads the search fields on the
 * UI thread, loads page mPage through POS_StockLedgerRead, appends the rows and advances the page.
 * A page shorter than 200 rows, or an empty result, sets isNoData; this stops further loading and
 * makes the extra last table row show the quantity total. A drop-down of preset ranges rewrites
 * the two date fields, and the first query runs 300 ms after the activity is created.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockLedgerRead;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class StockLedgerFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    private EditText mStart, mEnd,mEt_item;

    private Button mBt_query;//执行查询
    private Button bt_scroll0;//滚动顶部
    private TableFixHeaders mTable;
    private TextSampleTableAdapter<POS_StockLedger> mAdapter;
    /**
     * Rows shown by the table and shared with the adapter; only queryClick clears it and only
     * onPostExecute appends to it.
     */
    private ArrayList<POS_StockLedger> mData;
    /**
     * True once the last page has arrived; it blocks further page loads and turns on the total
     * row.
     */
    private boolean isNoData;

    /**
     * Zero-based page index sent to the read queries, advanced only after a non-empty page.
     */
    private int mPage;

    private POS_StockLedgerRead read;
    /**
     * The load in flight, if any; data() refuses to start another while it runs, and onDestroyView
     * cancels it.
     */
    private AsyncTask<String, Void, ArrayList<POS_StockLedger>> task;

     XCDropDownListView dropDownListView;
     /**
      * Preset labels are today, last 1 day, last 1 month and last 3 months; their positions are
      * the ids handled in onItemClick.
      */
     ArrayList<String> list = new ArrayList<>();
    public static StockLedgerFragment newInstance(String itemCode) {
        Bundle b = new Bundle();
        // Null becomes an empty string, so the isEmpty check in initView leaves the item field
        // blank.
        b.putString("data", itemCode == null ? "" : itemCode);
        StockLedgerFragment fragment = new StockLedgerFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new POS_StockLedgerRead();
    }

    @Override
    protected void bindViews() {
        if (isPhone()) {
            setSupportActionBar();
        }
        mStart = findViewById(R.id.start);
        mEt_item = findViewById(R.id.et_item);
        mEnd = findViewById(R.id.end);
        mBt_query = findViewById(R.id.bt_query);
        bt_scroll0 = findViewById(R.id.bt_scroll0);
        mTable = findViewById(R.id.table);
        dropDownListView = findViewById(R.id.drop_down_list_view);

        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");

        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query, bt_scroll0);
        // The keyboard search action runs a fresh query and selects the text, so the next entry
        // replaces it.
        mEt_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {//手机键盘搜索键
                    queryClick();
                    mEt_item.selectAll();
                    return true;
                }
                return false;
            }
        });

        time();
        adapter();

        String data = getArguments().getString("data");
        if (!TextUtils.isEmpty(data)){
            mEt_item.setText(data);
        }

        // Enter keys are consumed without action, so only the search action or the query button
        // starts a query.
        mEt_item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {//执行查询
            queryClick();
        } else if (v == bt_scroll0) {//滚动到顶部
            mTable.scrollTo(0,0);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Clearing and redrawing before loading drops the stale rows and the total row of an earlier
     * query.
     */
    private void queryClick() {
        mPage = 0;
        isNoData = false;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        data();
    }

    private void time() {

        // Both fields default to today, and both pickers open on this captured date rather than on
        // the date currently shown.
        final Calendar calendar = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        mEnd.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();

            }
        });

        mStart.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        mStart.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });
    }


    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<POS_StockLedger>(getContext(), mData) {

            {
                // Columns in display order: number, time, type, code, name, category, quantity,
                // unit, remark; getCellString maps each panel's id to a field.
                addColumnPanel("交易单号", 140);
                addColumnPanel("交易时间", 120);
                addColumnPanel(getColumnPanel("交易类型").setId(3).setWidth(70));
                addColumnPanel(getColumnPanel("商品条码").setId(4).setWidth(120));
                addColumnPanel(getColumnPanel("商品名称").setId(5).setWidth(200));
                addColumnPanel(getColumnPanel("商品分类").setId(9).setWidth(90));
                addColumnPanel(getColumnPanel("数量").setId(6).setWidth(100));
                addColumnPanel(getColumnPanel("单位").setId(8).setWidth(40));
                addColumnPanel(getColumnPanel("备注").setId(7).setWidth(120));

            }


            @Override
            public int getRowCount() {
                // One row beyond the data serves as the footer.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_StockLedger data) {
                Log.e("getCellString",JSONObject.toJSONString(data));
                // Footer row: empty while pages remain. Once all are loaded, column position 6,
                // the quantity column, shows the sum of every loaded quantity; for example, 5, -2
                // and 3 give 6.
                if (row == getRowCount() - 1) {//底部
                    if (!isNoData) return "";
                    switch (column) {
                        case 0:
                            return "总计";
                        case 6:
                            double total = 0.0;
                            for (POS_StockLedger i : getData()) {
                                total += i.getQty();
                            }
                            return MyDecimal.getQty(total);
                        default:
                            return "";
                    }
                }
                switch (getColumnPanelId(column)) {
                    case 0:
                        return data.getTransNo();
                    case 1:
                        return data.getTransTime();

                    case 3:
                        return data.getTransType().getDesc();

                    case 4:
                        return data.getItemCode();

                    case 5:
                        // The name gains "(color-size)" only when both are set; for example, a red
                        // size L item reads "Name(red-L)".
                        if (!TextUtils.isEmpty(data.getPOS_Item().getSize()) && !TextUtils.isEmpty(data.getPOS_Item().getColor()))
                            return data.getItemName().concat("(" + data.getPOS_Item().getColor() + "-" + data.getPOS_Item().getSize() + ")");
                        else
                            return  data.getItemName();

                    case 6:
                        return MyDecimal.getQty(data.getQty());
                    case 7:
                        return data.getRemark();
                    case 8:
                        return data.getUnitName();
                    case 9:
                        return data.getCateName();
                    default:
                        // Any panel id without a field mapping throws here.
                        throw new NullPointerException("item没有内容");
                }
            }

        };
        // Tapping a non-empty cell opens its full text in a confirm dialog.
        mAdapter.setClickInterface(new TextSampleTableAdapter.ItemOnClick() {//单元格单击监听
            @Override
            public void onItemClick(String data) {
                if (!TextUtils.isEmpty(data)) new CommonConfirmDialog(getContext(), data, "确定").show();
            }
        });
        mTable.setAdapter(mAdapter);
        // Infinite scroll. The next page loads only when not at the end and at least one full
        // 200-row page is loaded. firstVisibleRow + visibleRowCount must also exceed the loaded count.
        // isNoFastClick throttles repeated triggers.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                // Example: with 200 rows loaded, first visible row 190 and 15 visible rows, 205 >
                // 200 requests the next page; with 150 rows loaded no further page is requested.
                int count = mData.size();
                if (!isNoData && 200 <= count && count < firstVisibleRow + visibleRowCount) {
                    if (OnMultiClickListener.isNoFastClick())
                        data();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After 300 ms, focuses the item field and runs the first query with today's dates and any
        // passed item code.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("StockLedgerFragment.data -1");
                Vu.setFocusable(true,mEt_item);
                queryClick();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask skips onPostExecute, so the table and progress dialog are not
        // touched after the view is gone.
        if (task != null) task.cancel(true);
    }

    /**
     * Loads page mPage for the current field values and appends it; a second call while a load is
     * running only shows a loading toast.
     */
    private synchronized void data() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        task = new AsyncTask<String, Void, ArrayList<POS_StockLedger>>() {
            private String item, start, end;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Field values are captured here on the UI thread, so the background query uses
                // one fixed snapshot.
                mActivity.showProgressDialog();
                item = mEt_item.getText().toString().trim();
                start = mStart.getText().toString();
                end = mEnd.getText().toString();
            }

            @Override
            protected ArrayList<POS_StockLedger> doInBackground(String... strings) {
                ArrayList<POS_StockLedger> data;
                // Non-empty item text uses the fuzzy query; otherwise only the date range filters
                // the records.
                if(!TextUtils.isEmpty(item)){
                    data = (ArrayList<POS_StockLedger>) read.fuzzy(mPage,item, start, end);
                    if (data != null) {
                        for (POS_StockLedger i : data) {
                            i.getItemName();
                        }
                    }
                }else {
                    data = (ArrayList<POS_StockLedger>) read.transDate(mPage,start, end);
                }
                return data;
            }

            @Override
            protected void onPostExecute(ArrayList<POS_StockLedger> data) {
                // A full 200-row page leaves paging open and moves mPage from 0 to 1, while a
                // 120-row page ends paging.
                if (data != null && data.size()>0) {
                    mData.addAll(data);
                    mPage ++;
                    if (data.size()<200){
                        isNoData = true;
                    }
                }else {
                    // An empty or null page ends paging either way; the toast differs between no
                    // more data after earlier pages and nothing found at all.
                    if (!mData.isEmpty()) {
                        T.showShort(getString(R.string.no_data));
                        isNoData = true;
                    } else {
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }

                }
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();

        // Runs right after the task starts, closing the keyboard that was open on the item field.
        KeyBoardUtils.closeKeybord(mEt_item, getContext());
    }


    @Override
    public void onItemClick(int id) {
        // Presets compute dates from now. Calendar's lenient fields roll a day-of-month of 0 back
        // to the previous month's last day.
        Calendar calendar = Calendar.getInstance();
        switch (id){
            case 0:
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                break;
            case 1:
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));

                break;
            // Last month: end is yesterday and start is today one month earlier; on the 15th, for
            // example, the range runs from the previous month's 15th to this month's 14th.
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
                calendar.add(Calendar.MONTH, -1);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));

                break;
            case 3:
                // Same as the month preset, with the start moved three months back.
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)-1);
                mEnd.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
                calendar.add(Calendar.MONTH, -3);
                mStart.setText(DateUtil.parseDateToStr(calendar.getTime(),"yyyy-MM-dd"));

                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_ledger;
    }

}
