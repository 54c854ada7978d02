/*
 * Lists stock-take records for a date range and search text in a two-column table, loading them
 * page by page on an AsyncTask and showing the chosen record in a child STKTakeHFragment. A query
 * comes from the query button, the keyboard search action or the automatic run shortly after the
 * activity is created. queryClick resets the page counter, the end-of-data flag and the shared row
 * list, then calls data(). data() reads the filters only for page 0, so later pages reuse them.
 * Scrolling past the loaded rows fetches another page until a page shorter than 200 or an empty
 * first page sets isNoData.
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
import com.evvitor.aibaopos.mvp.ui.fragment.STKTakeHFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKTakeRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportSTKTakeFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {

    ArrayList<String> list = new ArrayList<>();

    //结束时间
    private EditText mEt_end;
    //查询条件
    private EditText mEt_item;
    //开始时间
    private EditText mEt_start;
    //查询按钮
    private Button mBt_query;
    //表格
    private TableFixHeaders mTable;
    //表格适配器
    private RadioTextSampleTableAdapter<POS_STKTake> mAdapter;
    /**
     * Rows backing mAdapter; cleared only by queryClick and appended to only in onPostExecute, so
     * it holds every page loaded since the last query.
     */
    private ArrayList<POS_STKTake> mData;

    /**
     * Detail pane refreshed with the first row after each successful load and with any tapped row.
     */
    private STKTakeHFragment mFragment;

    private SalesType mType = SalesType.IN;

    /**
     * Set once the end of the results is known and reset by queryClick; while true the scroll
     * listener stops loading.
     */
    private boolean isNoData;
    // Filters of the current query, read with its first page; later pages keep them.
    private String code, start, end;

    /**
     * Zero-based index of the next page to request; it grows by one per non-empty page, so page 0
     * marks a fresh query.
     */
    private int mPage;

    private POS_STKTakeRead read;

    //列表回到顶部按钮
    private Button bt_scroll0;

    /**
     * A null argument is stored as "", so initView can read it without a null check and leaves the
     * search field untouched.
     */
    public static ReportSTKTakeFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data == null ? "" : data);
        ReportSTKTakeFragment fragment = new ReportSTKTakeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_outin_h;
    }

    /**
     * The current load; data() and queryClick check its RUNNING status so two loads never append
     * to mData at once.
     */
    private AsyncTask<String, Void, ArrayList<POS_STKTake>> task;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        read = new POS_STKTakeRead();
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
        //点击监听
        setViewClick(new View[]{mBt_query, bt_scroll0});

        mEt_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is selected so the next scan or typing replaces it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ReportSTKTakeFragment.this.queryClick();
                    mEt_item.selectAll();
                    return true;
                }
                return false;
            }
        });

        initTime();

        adapter();

        // A non-empty argument prefills the search field, so the first automatic query filters by
        // it.
        String data = getArguments().getString("data");
        if (!TextUtils.isEmpty(data)) {
            mEt_item.setText(data);
        }

        mFragment = STKTakeHFragment.newInstance(false);
        getChildFragmentManager().beginTransaction().add(R.id.fragment, mFragment).commit();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_query) {
            queryClick();
        } else if (v == bt_scroll0) {
            mTable.scrollTo(0, 0);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Starts a fresh query. A running load is cancelled first; a cancelled AsyncTask skips
     * onPostExecute, so its rows are never appended and its progress dialog is dismissed here
     * instead. Nulling task keeps data() from showing the loading toast.
     */
    private void queryClick() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(false);
            task = null;
            mActivity.dismissProgressDialog();
        }
        mPage = 0;
        isNoData = false;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        data();
    }

    /**
     * Defaults the range to the current month so far: end is today and start is the 1st of this
     * month.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        c.set(Calendar.DATE, 1);    //设置为某月的1号
        mEt_start.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));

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

    /**
     * Seeds the picker with the field's current date. DatePicker and Calendar both use zero-based
     * months, so the values pass straight through.
     */
    private void dateDialog(final EditText et) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Builds the table over mData with two column panels.
     */
    private void adapter() {
        mData = new ArrayList<>();
        mAdapter = new RadioTextSampleTableAdapter<POS_STKTake>(getContext(), mData) {
            {
                addColumnPanel("交易单号", 140);
                addColumnPanel("创建时间", 120);
            }

            @Override
            public boolean onClick(POS_STKTake item, int row, int column) {
                // Reads the record by row from the adapter and refreshes the detail pane 300 ms
                // later through mHandler.
                final POS_STKTake clicked = getItem(row);
                if (clicked != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refreshH(clicked);
                        }
                    }, 300);
                }
                return false;
            }

            @Override
            public int getRowCount() {
                return super.getRowCount();
            }

            @Override
            public String getCellString(int row, int column, POS_STKTake item) {
                switch (getColumnPanelId(column)) {
                    case 0:
                        return item.getSTKNo();
                    case 1:
                        return item.getCreatedTime();
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }
        };
        mTable.setAdapter(mAdapter);
        // Loads the next page when the visible rows reach past the last loaded row.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRows) {
                int size = mData.size();
                // 200 <= size requires at least one full page; for example, with 200 rows, first
                // visible row 190 and 15 visible rows, 200 < 205 triggers a load. A first page of
                // fewer rows has already set isNoData.
                if (!isNoData && 200 <= size && size < firstVisibleRow + visibleRows) {
                    // The load runs only when isNoFastClick() returns true.
                    if (!OnMultiClickListener.isNoFastClick()) {
                        return;
                    }
                    data();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After 300 ms, focuses the search field and runs the first query.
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
        // cancel(true) stops onPostExecute from running, so the dialog a running load opened must
        // be dismissed here.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            mActivity.dismissProgressDialog();
        }
        if (task != null) task.cancel(true);
    }

    /**
     * A second call while a load runs only shows a toast. Both paths close the keyboard.
     */
    private synchronized void data() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            com.evvitor.baselibrary.util.T.showShort(R.string.loading_data);
        } else {
            task = new AsyncTask<String, Void, ArrayList<POS_STKTake>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mActivity.showProgressDialog();
                    // onPreExecute runs on the UI thread before doInBackground, so the filters are
                    // copied from the views there; pages after 0 keep the values from page 0.
                    if (mPage == 0) {
                        code = mEt_item.getText().toString().trim();
                        start = mEt_start.getText().toString();
                        end = mEt_end.getText().toString();
                    }
                }

                @Override
                protected ArrayList<POS_STKTake> doInBackground(String... params) {
                    // The read uses the page index and the filters stored on the fragment, not the
                    // params.
                    return (ArrayList<POS_STKTake>) read.report(mPage, start, end, code);
                }

                @Override
                protected void onPostExecute(ArrayList<POS_STKTake> list) {
                    // A page of fewer than 200 rows is the last one. After each page, row 0 is
                    // selected and shown in the detail pane.
                    if (list != null && list.size() > 0) {
                        mData.addAll(list);
                        mPage++;
                        if (list.size() < 200) isNoData = true;
                        mAdapter.setSelected(0);
                        mFragment.refreshH(mAdapter.getItem(0));
                    } else if (isNoData || !mData.isEmpty()) {
                        com.evvitor.baselibrary.util.T.showShort(getString(R.string.no_data));
                    } else {
                        com.evvitor.baselibrary.util.T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    mActivity.dismissProgressDialog();
                }
            };
            task.execute();
        }
        KeyBoardUtils.closeKeybord(mEt_item, getContext());
    }

    /**
     * Sets a preset range by position: 0 today, 1 yesterday, 2 about one month, 3 about three
     * months; other positions change nothing.
     */
    @Override
    public void onItemClick(int position) {
        Calendar c = Calendar.getInstance();
        switch (position) {
            case 0:
                mEt_end.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                // Calendar is lenient, so on the 1st, DATE 0 rolls back to the last day of the
                // previous month.
                c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                // End is yesterday; the date is then moved back to today and one month is
                // subtracted, so on the 15th the range runs from the 15th of last month to the
                // 14th of this one.
                c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
                c.add(Calendar.MONTH, -1);
                mEt_start.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                // Same as case 2 with three months, so on the 15th the start is the 15th three
                // months back.
                c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
                c.add(Calendar.MONTH, -3);
                mEt_start.setText(DateUtil.parseDateToStr(c.getTime(), "yyyy-MM-dd"));
                break;
        }
    }
}
