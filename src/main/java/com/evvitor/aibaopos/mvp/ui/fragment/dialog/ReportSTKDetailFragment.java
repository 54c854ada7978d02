/*
 * Shows stock-take detail rows in a fixed-header table, loaded 200 rows at a time for an item
 * filter and a start-to-end date range. A query (from the button, the search key, or the delayed
 * first run after the activity is created) resets paging and calls data(). That AsyncTask reads
 * the filters on page 0, fetches one page off the main thread and appends it to mData. Scrolling
 * past the loaded rows asks data() for the next page until a short or empty page sets isNoData.
 * The adapter adds one last row that stays blank until isNoData and then shows totals over every
 * loaded row.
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
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKDetailRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportSTKDetailFragment extends MyFragment  implements XCDropDownListView.OnItemClickListener {

    private EditText mEt_start;
    private EditText mEt_item;
    private EditText mEt_end;
    private Button mBt_query;
    private Button bt_scroll0;
    private TableFixHeaders mTable;
    private ArrayList<POS_STKDetail> mData;
    private TextSampleTableAdapter<POS_STKDetail> mAdapter;
    /**
     * Index of the next page to request; 0 makes the task re-read the filter fields before
     * loading.
     */
    private int mPage;
    /**
     * The single load in flight; data() refuses to start another while it runs, and queryClick and
     * onDestroyView cancel it.
     */
    private AsyncTask<String, Void, ArrayList<POS_STKDetail>> task;
    ArrayList<String> list = new ArrayList<String>();
    private SalesType mType = SalesType.IN;
    /**
     * Set once the final page has been loaded, or once the first query returns nothing; it stops
     * further paging and lets the totals row fill in.
     */
    private boolean isNoData;
    // Filters of the current query, read with its first page; later pages keep them.
    private String item, start, end;
    private POS_STKDetailRead read;

    /**
     * A null search text is stored as an empty string, and initView only copies a non-empty one
     * into the item field.
     */
    public static ReportSTKDetailFragment newInstance(String data) {
        Bundle b = new Bundle();
        b.putString("data", data == null ? "" : data);
        ReportSTKDetailFragment fragment = new ReportSTKDetailFragment();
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
        read = new POS_STKDetailRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report_outin_detail;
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
                // Selecting all after the search means the next typed or scanned text replaces the
                // old filter instead of being appended to it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryClick();
                    mEt_item.selectAll();
                    return true;
                }
                return false;
            }
        });
        // Order matters here: adapter() creates mData and mAdapter, which queryClick clears and
        // data() fills, so it must run before any query.
        initTime();
        adapter();
        String data = getArguments().getString("data");
        if (!TextUtils.isEmpty(data)) {
            mEt_item.setText(data);
        }
        //屏蔽回车键
        mEt_item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    return true;
                }
                return false;
            }
        });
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
     * Starts a fresh query. cancel(false) returns true only if the task had not finished, and then
     * onPostExecute will not run, so the progress dialog is dismissed here. Resetting mPage to 0
     * makes the next task re-read the filters, and clearing isNoData and the rows re-enables
     * paging and blanks the totals row.
     */
    private void queryClick(){
        if (task != null && task.cancel(false)) mActivity.dismissProgressDialog();
        task = null;
        mPage = 0;
        isNoData = false;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        data();
    }

    /**
     * Defaults the range to the first of the current month through today; on the 17th, for
     * example, it runs from the 1st to the 17th.
     */
    private void initTime() {
        Calendar instance = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        instance.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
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
     * Opens a date picker preset to the field's current date and writes the picked date back into
     * that field. The picker reports a zero-based month, as Calendar does, and passes it to
     * DateUtil unchanged.
     */
    private void dateDialog(final EditText editText) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtil.parseStrToDate(editText.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                editText.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.show();
    }

    private void adapter() {
        mData = new ArrayList<>();
        // The eleven column panels set each column's header and width.
        mAdapter = new TextSampleTableAdapter<POS_STKDetail>(getContext(), mData) {
            {

                addColumnPanel(getColumnPanel("盘点单号").setWidth(150));
                addColumnPanel(getColumnPanel("商品条码").setWidth(120));
                addColumnPanel(getColumnPanel("商品名称").setWidth(180));
                addColumnPanel(getColumnPanel("单位").setWidth(38));
                addColumnPanel(getColumnPanel("盘点数量").setWidth(80));
                addColumnPanel(getColumnPanel("原始库存").setWidth(80));
                addColumnPanel(getColumnPanel("原价").setWidth(60));
                addColumnPanel(getColumnPanel("盈亏数量").setWidth(80));
                addColumnPanel(getColumnPanel("盈亏售价").setWidth(80));
                addColumnPanel(getColumnPanel("制单日期").setWidth(130));
                addColumnPanel(getColumnPanel("备注").setWidth(100));

            }

            // One row beyond the data rows holds the totals, always as the last row.
            @Override
            public int getRowCount() {
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_STKDetail item) {
                // The totals row stays blank while more pages may come, since its sums cover only
                // loaded rows. Once isNoData is set, columns 4, 5 and 7 sum the counted quantity,
                // the book quantity and their difference over all rows. An empty result still
                // shows the label with sums of zero. This branch uses the raw column index, not
                // getColumnPanelId.
                if (row == getRowCount() - 1) {
                    if (!isNoData) {
                        return "";
                    }
                    double num = 0d;
                    switch (column) {
                        case 0:
                            return "总计";
                        case 4:

                            for (POS_STKDetail d : getData()) {
                                num += d.getSTKQty();
                            }
                            return MyDecimal.getQty(num);
                        case 5:
                            for (POS_STKDetail d : getData()) {
                                num += d.getImageQty();
                            }
                            return MyDecimal.getQty(num);
                        case 7:
                            for (POS_STKDetail d : getData()) {
                                num += (d.getSTKQty() - d.getImageQty());
                            }
                            return MyDecimal.getQty(num);

                        default:
                            return "";
                    }
                }
                // Data rows are mapped by panel id, and an id outside 0 to 10 throws.
                switch (getColumnPanelId(column)) {
                    case 0:
                        return item.getSTKCode();
                    case 1:
                        return item.getItemCode();
                    case 2:
                        return item.getPosItem().getItemName();
                    case 3:
                        return item.getPosItem().getPOS_Unit().getUnitName();
                    case 4:
                        return MyDecimal.getQty(item.getSTKQty());
                    case 5:
                        return MyDecimal.getQty(item.getImageQty());
                    case 6:
                        // Both price columns show **** unless the staff permission check passes.
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            return MyDecimal.getTwoDecimals(item.getRetailPrice());
                        }
                        return "****";
                    case 7:
                        // The stock difference is the counted quantity minus the book quantity; 12
                        // counted against 15 on record gives -3.
                        return MyDecimal.getQty(item.getSTKQty() - item.getImageQty());
                    case 8:
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            // The difference value is the price times that difference, for example
                            // 2.5 × -3 = -7.5 before two-decimal formatting.
                            return MyDecimal.getTwoDecimals(item.getRetailPrice() * (item.getSTKQty() - item.getImageQty()));
                        }
                        return "****";
                    case 9:
                        return item.getCreatedTime();
                    case 10:
                        return item.getRemark();
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }

        };
        mTable.setAdapter(mAdapter);
        // Loads the next page once the visible rows reach past the loaded ones. With 200 rows
        // loaded, a first visible row of 190 and 12 visible rows give 200 < 202, so page 1 is
        // requested. The 200 minimum blocks this before a full first page exists, and the
        // isNoFastClick gate must also pass.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                int count = mData.size();
                if (!isNoData && 200 <= count && count < (firstVisibleRow + visibleRowCount) && OnMultiClickListener.isNoFastClick()) {
                    data();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query runs 300 ms after the activity is created, after focusing the item
        // field, so the table loads without any user action.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Vu.setFocusable(true,mEt_item);
                queryClick();
            }
        },300);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling means onPostExecute will not run, so it cannot touch views after the view is
        // gone; the progress dialog is dismissed here instead.
        if (task != null && task.cancel(true)) mActivity.dismissProgressDialog();
    }

    /**
     * Synchronized, and a running task turns a new request away with a loading message, so a
     * scroll or click during a load does not start a second fetch of the same page.
     */
    private synchronized void data() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        task = new AsyncTask<String, Void, ArrayList<POS_STKDetail>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
                // Reading the fields here keeps view access on the main thread; doInBackground
                // only uses the copied strings.
                if (mPage == 0) {
                    item = mEt_item.getText().toString().trim();
                    start = mEt_start.getText().toString();
                    end = mEt_end.getText().toString();
                }
            }

            @Override
            protected ArrayList<POS_STKDetail> doInBackground(String... strings) {
                // Runs off the main thread with the current mPage, which onPostExecute only
                // advances after rows arrive.
                return (ArrayList<POS_STKDetail>) read.report(mPage, start, end, item);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_STKDetail> datas) {
                // A page is appended and mPage advances only when rows came back. A short page
                // ends paging: 450 matching rows arrive as 200, 200 and 50, and the 50-row page
                // sets isNoData.
                if (datas != null && datas.size() > 0) {
                    mData.addAll(datas);
                    mPage++;
                    if (datas.size() < 200) {
                        isNoData = true;
                    }
                } else {
                    // An empty result after loaded rows shows "no data", e.g. after a final page of
                    // exactly 200 rows. An empty first query shows "no data was queried". Either
                    // way paging ends.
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
        };
        // The keyboard is closed on every load, including paging triggered by scrolling.
        task.execute();
        KeyBoardUtils.closeKeybord(mEt_item, getContext());
    }

    @Override
    public void onItemClick(int which) {
        // Fills the range from a preset chosen by index: 0 is today to today, 1 is yesterday to
        // yesterday, 2 is one month back to yesterday, 3 is three months back to yesterday.
        // Calendar is lenient, so a day of 0 rolls to the last day of the previous month.
        Calendar instance = Calendar.getInstance();
        switch (which) {
            case 0:
                mEt_end.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            case 1:
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                mEt_start.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            case 2:
                // On the 15th, end becomes the 14th; the day then goes back up to the 15th and one
                // month is subtracted, so start is the 15th of the previous month. On the 1st, the
                // day steps back to the previous month's last day and the +1 returns it to the 1st
                // before the month is subtracted.
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                instance.add(Calendar.MONTH, -1);
                mEt_start.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
            case 3:
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - 1);
                mEt_end.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                instance.add(Calendar.MONTH, -3);
                mEt_start.setText(DateUtil.parseDateToStr(instance.getTime(), "yyyy-MM-dd"));
                break;
        }
    }
}
