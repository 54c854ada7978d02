/*
 * Shows a paged table of salesperson commission records for a date range, narrowed by an optional
 * staff member or transaction id, and exports the loaded rows to a spreadsheet. Launch extras can
 * supply the transaction id and a single day; otherwise the range runs from the first of the
 * current month to today. Each query goes through submit, whose background task asks
 * POS_SalesMan_BonusRead for one page and appends it to the adapter, and scrolling near the end
 * fetches the next page. The fields mPage and isNoData carry the paging state shared by submit,
 * the adapter's totals row and the scroll listener, so every new query must reset both and clear
 * the data first.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesMan_BonusRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.BonusExcel;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * @desc 提成
 */
public class SalesManBonusActivity extends MyActivity {
    private TableFixHeaders mTable;
    /**
     * Backing list for the table; each page's rows are appended to its data, which is also what
     * gets exported.
     */
    private TextSampleTableAdapter<POS_SalesMan_Bonus> mAdapter;

    private POS_SalesMan_BonusRead mRead;
    private EditText mEt_start, mEt_end;
    private TextView mTv_Staff;
    private Button mBt_query, mBt_export;
    /**
     * Panel holding the query conditions; hidden when a transaction id was passed in.
     */
    private LinearLayout mLl_condition;

    /**
     * Staff member chosen in the picker; null stands for all staff and is passed to the query as
     * null.
     */
    private POS_Staff mStaff;
    /**
     * Zero-based index of the next page to request; reset to 0 for each new query and advanced
     * only after a non-empty page.
     */
    private int mPage;
    private SalesType mType;
    /**
     * True once the last page has arrived: it stops scroll paging and makes the extra table row
     * show totals instead of blanks.
     */
    private boolean isNoData;
    /**
     * Transaction id from the data extra; when set, the condition panel is hidden and the id goes
     * into every query.
     */
    private String mTransId;
    /**
     * Latest query task, kept so submit can refuse to start another while it is still running.
     */
    private AsyncTask<String, Void, ArrayList<POS_SalesMan_Bonus>> asyncTask;

    /**
     * The second argument becomes the data extra, read back as the transaction id, and data2
     * becomes the date used for both ends of the range; empty values are left out, so the screen
     * falls back to its defaults.
     */
    public static void start(Context context, String requestCode, String data2) {
        Intent intent = new Intent(context, SalesManBonusActivity.class);
        if (!TextUtils.isEmpty(requestCode)) {
            intent.putExtra("data", requestCode);
        }
        if (!TextUtils.isEmpty(data2)) {
            intent.putExtra("data2", data2);
        }
        context.startActivity(intent);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTable = findViewById(R.id.table);
        mBt_query = findViewById(R.id.bt_query);
        mBt_export = findViewById(R.id.bt_export);
        mEt_start = findViewById(R.id.et_start);
        mEt_end = findViewById(R.id.et_end);
        mTv_Staff = findViewById(R.id.tv_Staff);
        mLl_condition = findViewById(R.id.ll_condition);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query, mTv_Staff, mBt_export);
        initDrop();
        initTime();
        initAdapter();

        // The first query is posted 300 ms after setup and resets paging the same way as the query
        // button.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 0;
                isNoData = false;
                mAdapter.clearData();
                submit();
            }
        }, 300);
    }

    @Override
    public void onMultiClick(View view) {
        if (mBt_query == view) {
            // A new query resets the page, the end flag and the loaded rows before submit; without
            // this the new results would be appended to the old ones.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            submit();
        } else if (mTv_Staff == view) {
            // The chosen staff member comes back through onActivityResult.
            StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_S).show(getSupportFragmentManager(), null);
        } else if (mBt_export == view) {
            // Only rows already loaded are exported; pages not yet scrolled to are not included.
            if (mAdapter.getData().size() > 0) {
                BonusExcel excel = new BonusExcel();
                excel.setData(mAdapter.getData());
                excel.setDesc(mEt_start.getText().toString(), mEt_end.getText().toString(), mEt_start.getText().toString());
                excel.exportExecute(this);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null staff in the result means all staff were chosen, so the label switches to the
        // all-staff text and null is passed to later queries.
        if (resultCode == StaffsFragment.RESULT_OK) {
            mStaff = (POS_Staff) data.getSerializableExtra("data");
            if (mStaff == null) {
                mTv_Staff.setText("全部导购员");
            } else {
                mTv_Staff.setText(mStaff.getStaffName());
            }
        }
    }

    private void initTime() {
        Intent intent = getIntent();
        mTransId = intent.getStringExtra("data");
        // Date and staff conditions are shown only when no transaction id was given.
        mLl_condition.setVisibility(TextUtils.isEmpty(mTransId) ? View.VISIBLE : View.GONE);
        String time = intent.getStringExtra("data2");
        // A passed date fixes the range to that single day; otherwise it spans the 1st of the
        // current month to today, e.g. on the 17th it runs from the 1st to the 17th.
        if (!TextUtils.isEmpty(time)) {
            mEt_start.setText(time);
            mEt_end.setText(time);
        } else {
            Calendar c = Calendar.getInstance();
            mEt_end.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
            // The end date is formatted first, then the same Calendar is moved back to day 1 for
            // the start date.
            c.set(Calendar.DATE, 1);
            mEt_start.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        }
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        // Each date field opens a picker when the touch is released.
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar c = Calendar.getInstance();
        // The picker starts at the date now in the field, which must be in yyyy-MM-dd form;
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        c.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date is written back as text, and submit later sends that text as a
                // range bound.
                et.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        datePickerDialog.show();
    }

    private void initDrop() {
        ArrayList<String> list = new ArrayList();
        list.add("所有订单");
        list.add(SalesType.PO.getDesc());
        list.add(SalesType.PR.getDesc());
        list.add(SalesType.RO.getDesc());
    }

    private void initAdapter() {
        mAdapter = new TextSampleTableAdapter<POS_SalesMan_Bonus>(this, new ArrayList<>()) {
            {
                // getCellString maps cells through getColumnPanelId using these ids, not the
                // column position.
                addColumnPanel(getColumnPanel("员工工号").setId(0).setWidth(90));
                addColumnPanel(getColumnPanel("员工姓名").setId(1).setWidth(130));
                addColumnPanel(getColumnPanel("销售金额").setId(2).setWidth(80));
                addColumnPanel(getColumnPanel("提成金额").setId(3).setWidth(80));
                addColumnPanel(getColumnPanel("商品名称").setId(4).setWidth(170));
                addColumnPanel(getColumnPanel("原价（单商品）").setId(5).setWidth(100));
                addColumnPanel(getColumnPanel("销售日期").setId(6).setWidth(100));
                addColumnPanel(getColumnPanel("销售数量").setId(7).setWidth(80));
                addColumnPanel(getColumnPanel("利润").setId(8).setWidth(80));
                addColumnPanel(getColumnPanel("提成计算公式").setId(9).setWidth(140));
                addColumnPanel(getColumnPanel("提成方式").setId(10).setWidth(100));
                addColumnPanel(getColumnPanel("交易单号").setId(11).setWidth(200));
            }

            @Override
            public int getRowCount() {
                // One extra row past the loaded data holds the totals.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_SalesMan_Bonus item) {
                // Every row except the last is a data row, filled from its item according to the
                // column id.
                if (row != getRowCount() - 1) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return item.getSalesmanCode();
                        case 1:
                            return item.getSalesmanName();
                        case 2:
                            return Decimal.getTwoDecimals(item.getRealSalesAmt());
                        case 3:
                            return Decimal.getTwoDecimals(item.getDeductAmt());
                        case 4:
                            return item.getItemName();
                        case 5:
                            return Decimal.getTwoDecimals(item.getRetailAmt());
                        case 6:
                            return item.getTransDate();
                        case 7:
                            return MyDecimal.getQty(item.getSalesQty());
                        case 8:
                            return Decimal.getTwoDecimals(item.getGainAmt());
                        case 9:
                            return item.getDeductFormula();
                        case 10:
                            return item.getDeductType().getDesc();
                        case 11:
                            return item.getTransCode();
                    }
                } else {
                    // The totals row stays blank until the last page has loaded, so sums are shown
                    // only over the full result.
                    if (!isNoData) {
                        return "";
                    }
                    if (getColumnPanelId(column) == 0) {
                        return "总计";
                    }
                    // Only sales amount, commission, quantity and profit are summed over every
                    // loaded row; e.g. commissions of 1.5, 2.25 and 0.25 add up to 4.0 before
                    // formatting.
                    switch (getColumnPanelId(column)) {
                        case 2: {
                            double s = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                s += bonus.getRealSalesAmt();
                            }
                            return MyDecimal.getTwoDecimals(s);
                        }
                        case 3: {
                            double s = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                s += bonus.getDeductAmt();
                            }
                            return MyDecimal.getTwoDecimals(s);
                        }
                        case 7: {
                            double s = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                s += bonus.getSalesQty();
                            }
                            return MyDecimal.getQty(s);
                        }
                        case 8: {
                            double s = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                s += bonus.getGainAmt();
                            }
                            return MyDecimal.getTwoDecimals(s);
                        }
                    }
                    return "";
                }
                // Reached only for a data row whose column id matches no case above.
                throw new NullPointerException("item没有内容");
            }
        };
        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisible, int lastVisible) {
                int data = mAdapter.getData().size();
                //还有更多数据,已加载至少200条,并且已滚动到最后一行
                if (!isNoData && 200 <= data && data < firstVisible + lastVisible && OnMultiClickListener.isNoFastClick()) {
                    // Example: with 200 rows loaded, firstVisible 150 and lastVisible 60 sum to
                    // 210, which exceeds 200, so the next page is fetched; isNoFastClick throttles
                    // repeated calls while scrolling.
                    submit();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_salesman_bonus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reader is created after the base onCreate and used by every background query in
        // submit.
        mRead = new POS_SalesMan_BonusRead();
    }

    private void submit() {
        // Only one query runs at a time; a call made during a running task just shows the loading
        // message.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }

        asyncTask = new AsyncTask<String, Void, ArrayList<POS_SalesMan_Bonus>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected ArrayList<POS_SalesMan_Bonus> doInBackground(String... strings) {
                // Runs off the main thread and reads mPage, mStaff and mTransId as they are at
                // that moment; strings holds the start and end text passed to execute.
                return (ArrayList<POS_SalesMan_Bonus>) mRead.report(mPage, strings[0], strings[1], mStaff, mTransId);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesMan_Bonus> bonuses) {
                if (bonuses != null && bonuses.size() > 0) {
                    // Rows are appended, not replaced, so the adapter holds every page loaded
                    // since the last reset.
                    mAdapter.getData().addAll(bonuses);
                    mPage++;
                    // A page shorter than 200 rows is taken as the last; e.g. 450 matching rows
                    // arrive as 200, 200 and 50, leaving mPage at 3 and isNoData true.
                    if (bonuses.size() < 200) {
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result after the end flag is set shows "no data". An empty result
                    // before it marks the end and redraws, so totals appear and paging stops; it
                    // shows "nothing queried" only if no rows were loaded.
                    if (isNoData) {
                        T.showShort(getString(R.string.no_data));
                    } else {
                        T.showShort(getString(mAdapter.getData().isEmpty() ? R.string.no_data_was_queried : R.string.no_data));
                        isNoData = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The progress dialog opened in onPreExecute is closed on both branches.
                dismissProgressDialog();
            }
        }.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }
}
