/*
 * Shows a paged table of stock in/out header records of one SalesType, filtered by an item code
 * and a date range, and passes the selected row to a child STKOutInHFragment for display. Loads
 * run in an AsyncTask through POS_STKOutInHRead.report. The first page copies the filters from the
 * edit fields into the code, start and end fields, and later pages reuse them. Scrolling past the
 * loaded rows fetches the next page. A page with fewer than 200 rows sets isNoData, which stops
 * paging and fills the extra total row. The first query runs on a 300 ms delay after
 * onActivityCreated.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.STKOutInHFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKOutInHRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 报表-出入库
 */
public class ReportOutInHFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    /**
     * Wraps mData and reports one row more than it holds; that last row is the total row.
     */
    private RadioTextSampleTableAdapter<POS_STKOutInH> mAdapter;
    private ArrayList<POS_STKOutInH> mData;
    private POS_STKOutInHRead read;
    private EditText mEt_start, mEt_item, mEt_end;
    private Button mBt_query, bt_scroll0;
    private TableFixHeaders mTable;
    /**
     * Zero-based index of the next page passed to report; it grows only when a page returns rows.
     */
    private int mPage;
    /**
     * True once the last page has arrived or the first query found nothing; it stops scroll paging
     * and lets the total row show.
     */
    private boolean isNoData;
    // Filters of the current query, read with its first page; later pages keep them.
    private String code, start, end;
    /**
     * Latest load; checked to refuse overlapping loads and cancelled in onDestroyView.
     */
    private AsyncTask<String, Void, ArrayList<POS_STKOutInH>> task;
    private STKOutInHFragment mFragment;
    /**
     * Default only; onCreate replaces it with the type from the arguments.
     */
    private SalesType mType = SalesType.IN;

    /**
     * A null data is stored as "" so the item field test in initView never reads null; "data2"
     * carries the type.
     */
    public static ReportOutInHFragment newInstance(SalesType type, String data) {

        Bundle args = new Bundle();
        args.putString("data", data == null ? "" : data);
        args.putSerializable("data2", type);
        ReportOutInHFragment fragment = new ReportOutInHFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new POS_STKOutInHRead();
        // Needs the arguments set by newInstance.
        mType = (SalesType) getArguments().getSerializable("data2");
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_outin_h;
    }


    @Override
    protected void bindViews() {
        mEt_start = (EditText) findViewById(R.id.start);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mEt_end = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        bt_scroll0 = (Button) findViewById(R.id.bt_scroll0);
        mTable = (TableFixHeaders) findViewById(R.id.table);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query, bt_scroll0);

        mEt_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search on the soft keyboard runs the query and selects the text, so the next
                // entry replaces it; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryClick();
                    mEt_item.selectAll();//选中编辑框的所有文本
                    return true;
                }
                return false;
            }
        });

        initTime();
        // Creates mData and mAdapter, which queryClick and data use; the first query is posted
        // later from onActivityCreated.
        adapter();
        String code = getArguments().getString("data");
        if (!TextUtils.isEmpty(code)) {
            mEt_item.setText(code);
        }
        mFragment = STKOutInHFragment.newInstance(mType, false);
        getChildFragmentManager().beginTransaction().add(R.id.fragment, mFragment).commit();
    }

    @Override
    public void onMultiClick(View view) {
        if (view == mBt_query) {
            queryClick();
        } else if (view == bt_scroll0) {
            // Brings the table back to its first row and column.
            mTable.scrollTo(0, 0);
        } else {
            super.onMultiClick(view);
        }
    }

    private void queryClick() {
        // Paging state is reset and the table cleared before loading. While a load is running
        // the query is refused before anything is reset.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        // A zero page makes onPreExecute read the filters from the fields again.
        mPage = 0;
        isNoData = false;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        data();
    }


    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        // End is today and start is day 1 of the same month, so the range opens on the current
        // month to date.
        mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // Lifting the finger opens a date picker on the field.
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date the field currently shows.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker gives a zero-based month, passed as is to this DateUtil overload.
                et.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new RadioTextSampleTableAdapter<POS_STKOutInH>(getContext(), mData) {
            {
                // Column panel ids 0 to 2 match the cases in getCellString: code, amount, created
                // time.
                addColumnPanel("交易单号", 140);
                addColumnPanel("金额", 80);
                addColumnPanel("创建时间", 120);
            }

            @Override
            public boolean onClick(POS_STKOutInH posStkOutInH, int row, int column) {
                // The record is taken by row; the child is updated 300 ms later on mHandler.
                final POS_STKOutInH item = getItem(row);
                if (item != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.setOutInH(item);
                        }
                    }, 300);
                }

                return false;
            }

            @Override
            public int getRowCount() {//* 多出的最后一行用于显示总计
                // Adds the total row after the data rows.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_STKOutInH data) {
                if (row != getRowCount() - 1) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return data.getOutInCode();
                        case 1:
                            return Decimal.getTwoDecimals(data.getOutInTTLAmt());
                        case 2:
                            return data.getCreatedTime();
                        default:
                            // Only the three panels added above are expected.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // The total is filled only after the last page, so it sums every loaded row;
                    // with pages of 200 and 37 rows it adds 237 amounts. Until then the row stays
                    // blank.
                    if (isNoData) {
                        if (column == 0) {
                            return "总计";
                        } else if (column == 1) {
                            double amount = 0;
                            for (POS_STKOutInH va : getData()) {//计算出当前已有数据的总额
                                amount += va.getOutInTTLAmt();
                            }
                            // The total uses MyDecimal.getQty, while data rows use
                            // Decimal.getTwoDecimals.
                            return MyDecimal.getQty(amount);
                        }
                    }
                }
                return "";
            }
        };
        mTable.setAdapter(mAdapter);

        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                // Example: with 200 rows loaded, first visible row 190 and 15 rows visible, 200 <
                // 205, so the next page loads. Fewer than 200 rows means the first page was short
                // and isNoData is already set.
                int totalCount = mData.size();
                if (isNoData) return;//* 判断是否查询的数据完毕(是否没有数据)
                if (200 <= totalCount && totalCount < firstVisibleRow + visibleRowCount) {//总数不少于200, 且已滚动到已加载数据的末尾
                    // Throttles repeated triggers while scrolling back and forth.
                    if (OnMultiClickListener.isNoFastClick()) {//防止快速下拉上拉照成重复请求
                        data();//* 加载下一页
                    }
                }
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Waits 300 ms, focuses the item field and runs the first query.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Vu.setFocusable(true, mEt_item);
                queryClick();
            }
        }, 300);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel returns true only for a task not yet finished; its onPostExecute will then not
        // run, so the progress dialog is closed here.
        if (task != null && task.cancel(true)) mActivity.dismissProgressDialog();
    }

    private synchronized void data() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {//当前是否在加载
            T.showShort(R.string.loading_data);
            return;
        }
        task = new AsyncTask<String, Void, ArrayList<POS_STKOutInH>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
                // Only the first page captures filters, so edits made while scrolling do not
                // change later pages of the same query.
                if (mPage == 0) {
                    code = mEt_item.getText().toString().trim();
                    start = mEt_start.getText().toString();
                    end = mEt_end.getText().toString();
                }
            }

            @Override
            protected ArrayList<POS_STKOutInH> doInBackground(String... strings) {
                // Runs off the main thread with the current mPage and captured filters; the result
                // is cast to ArrayList.
                return (ArrayList<POS_STKOutInH>) read.report(mPage, start, end, mType, code);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_STKOutInH> list) {
                // A non-empty page is appended and the page index advanced.
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                    mPage++;
                    if (list.size() < 200) {//小于200, 说明最后一页了
                        isNoData = true;
                    }
                    // After every page the first row is selected again and shown in the child
                    // fragment.
                    mAdapter.setSelected(0);
                    mFragment.setOutInH(mAdapter.getItem(0));
                } else {
                    // An empty later page only shows "no data". An empty first page shows a
                    // different message and sets isNoData, so the total row shows with a zero sum.
                    if (isNoData || !mData.isEmpty()) {
                        T.showShort(getString(R.string.no_data));
                    } else {
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();
        // The keyboard is hidden as soon as the load starts, also when it was refused above.
        KeyBoardUtils.closeKeybord(mEt_item, getContext());//隐藏虚拟键盘
    }

    ArrayList<String> list = new ArrayList<>();

    /**
     * Sets both date fields from the dropdown choice; positions outside 0 to 3 change nothing.
     */
    @Override
    public void onItemClick(int position) {
        Calendar calendar = Calendar.getInstance();
        switch (position) {
            case 0://今天
                mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 1://昨天
                // Calendar is lenient by default, so on day 1 setting day 0 moves to the last day
                // of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 2://近1个月
                // End is yesterday. The day is then restored and one month taken off, so on day 20
                // the range runs from day 20 of last month to day 19 of this one. add clamps the
                // day when the earlier month is shorter.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -1);
                mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            case 3://近3个月
                // Same as the one-month case, but the start is three months back.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.add(Calendar.MONTH, -3);
                mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
        }
    }
}
