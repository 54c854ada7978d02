/*
 * Shows salesperson bonus records for a date range in a scrollable fixed-header table, loaded 200
 * rows at a time, with a totals row appended and export to Excel. initView wires the clicks, fills
 * the date fields and builds the adapter, then runs the first query. submit() runs an AsyncTask
 * that asks mRead.report for page mPage and appends the rows to the adapter's list. Scrolling past
 * the loaded rows calls submit() again until a short or empty page sets isNoData. mPage, isNoData
 * and the captured queryStart/queryEnd are shared by the query, paging, totals and export paths. A
 * new query must reset mPage, isNoData and the adapter data together.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesMan_BonusRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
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
import java.util.List;

/**
 * 员工提成
 */
public class SalesManBonusFragment extends MyFragment {

    private TableFixHeaders mTable;
    private Button mBt_query;
    private EditText mEt_start;
    private EditText mEt_end;
    private TextView mTv_Staff;

    /**
     * Zero-based page passed to report. It is reset to 0 for a new query and incremented only
     * after a non-empty page arrives.
     */
    private int mPage;//页数
    private TextSampleTableAdapter<POS_SalesMan_Bonus> mAdapter;
    /**
     * Becomes true when a page returns fewer than 200 rows or none. It stops scroll paging and
     * switches the last table row from blank to totals.
     */
    private boolean isNoData;
    /**
     * Kept so submit() can refuse to start a second load while one is still running.
     */
    private AsyncTask<String, Void, ArrayList<POS_SalesMan_Bonus>> asyncTask;
    private Button mBt_export;
    /**
     * Read from the "data" argument. When non-empty it hides the condition bar and is passed to
     * every report call.
     */
    private String mTransId;
    private LinearLayout mLl_condition;
    private SalesType mType;
    private CheckBox mexclude0;
    /**
     * Null means every salesperson. It is set from the StaffsFragment result.
     */
    private POS_Staff mStaff;
    private POS_SalesMan_BonusRead mRead;
    /**
     * Dates captured when page 0 is requested, so later pages and the export description keep the
     * range the query started with, even if the fields are edited afterwards.
     */
    private String queryStart = "";
    private String queryEnd = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_salesman_bonus;
    }


    @Override
    protected void bindViews() {
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        this.mEt_start = (EditText) this.findViewById(R.id.et_start);
        this.mEt_end = (EditText) this.findViewById(R.id.et_end);
        mTv_Staff = (TextView) this.findViewById(R.id.tv_Staff);
        mLl_condition = (LinearLayout) this.findViewById(R.id.ll_condition);
        mexclude0 = (CheckBox) this.findViewById(R.id.exclude0);


    }

    @Override
    protected void initView() {
        setViewClick(new View[]{mBt_query, mTv_Staff, mBt_export});
        initDrop();
        initTime();
        initAdapter();

        // The first load does the same reset as the query button, 300 ms after the views are set
        // up.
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
    public void onMultiClick(View v) {
        // Clearing the rows and resetting the page here is what stops new results being appended
        // to the previous query's rows.
        if (this.mBt_query == v) {
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            submit();
        } else if (this.mTv_Staff == v) {
            StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_S).show(getChildFragmentManager(), null);
        } else if (this.mBt_export == v) {
            // Exports only the rows loaded so far, not pages not yet scrolled to. The range in the
            // description comes from the captured query dates, not the current field text.
            if (mAdapter.getData().size() > 0) {
                BonusExcel excel = new BonusExcel();
                excel.setData(mAdapter.getData());
                excel.setDesc(queryStart, queryEnd, mStaff == null ? "全部导购员" : mStaff.getStaffName());
                excel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result changes the filter. A null "data" extra selects all salespeople,
        // and the label changes to match.
        if (resultCode == StaffsFragment.RESULT_OK) {
            POS_Staff serializableExtra = (POS_Staff) data.getSerializableExtra("data");
            this.mStaff = serializableExtra;
            if (mStaff == null) mTv_Staff.setText("全部导购员");
            else mTv_Staff.setText(serializableExtra.getStaffName());

        }
    }


    private void initTime() {
        String data2 = null;
        if (this.getArguments() != null) {
            mTransId = this.getArguments().getString("data");
            data2 = this.getArguments().getString("data2");
        }
        // When opened for a specific transaction, the date and staff conditions are hidden.
        mLl_condition.setVisibility(TextUtils.isEmpty(mTransId) ? View.VISIBLE : View.GONE);
        // A "data2" argument makes both start and end the same day, so the query covers that
        // single date.
        if (!TextUtils.isEmpty(data2)) {
            mEt_start.setText(data2);
            mEt_end.setText(data2);
        } else {
            //赋予默认值为本月1号
            Calendar calendar = Calendar.getInstance();
            // End defaults to today, start to day 1 of the same month. For example, on the 17th
            // the range runs from the 1st to the 17th of that month.
            mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
            calendar.set(Calendar.DATE, 1);
            mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        }
        // Touching a date field opens a picker on touch-up instead of relying on typed input. The
        // new date is only used at the next query.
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
     * 日期选择
     */
    private void dateDialog(EditText et) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date currently in the field, parsed as yyyy-MM-dd.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(mActivity, (DatePickerDialog.OnDateSetListener) (view, year, monthOfYear, dayOfMonth) -> et.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth)), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initDrop() {
        List<String> dropList = new ArrayList<>();
        dropList.add("所有订单");
        dropList.add(SalesType.PO.getDesc());
        dropList.add(SalesType.PR.getDesc());
        dropList.add(SalesType.RO.getDesc());
    }

    private void initAdapter() {
        // The instance initializer defines the columns. Each panel id is the key used by
        // getCellString's switch and is independent of display order; the first visible column,
        // for example, has id 11 and shows the transaction code.
        mAdapter = new TextSampleTableAdapter<POS_SalesMan_Bonus>(getContext(), new ArrayList<>()) {
            {
                addColumnPanel(getColumnPanel("交易单号").setId(11).setWidth(200));
                addColumnPanel(getColumnPanel("员工工号").setId(0).setWidth(90));
                addColumnPanel(getColumnPanel("员工姓名").setId(1).setWidth(130));
                addColumnPanel(getColumnPanel("销售日期").setId(6).setWidth(100));
                addColumnPanel(getColumnPanel("商品名称").setId(4).setWidth(200));
                addColumnPanel(getColumnPanel("销售数量").setId(7).setWidth(80));
                addColumnPanel(getColumnPanel("售价").setId(12).setWidth(80));
                addColumnPanel(getColumnPanel("销售总金额").setId(2).setWidth(80));
                addColumnPanel(getColumnPanel("总成本").setId(5).setWidth(80));
                addColumnPanel(getColumnPanel("提成金额").setId(3).setWidth(100));
                addColumnPanel(getColumnPanel("提成计算公式").setId(9).setWidth(140));
                addColumnPanel(getColumnPanel("利润").setId(8).setWidth(80));
                addColumnPanel(getColumnPanel("提成方式").setId(10).setWidth(200));
            }

            @Override
            public int getRowCount() {
                // Adds one row beyond the data rows; the last row is reserved for totals.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_SalesMan_Bonus item) {
                // Every row except the last shows one record's fields.
                if (row != (getRowCount() - 1)) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return item.getSalesmanCode();
                        case 1:
                            return item.getSalesmanName();
                        case 2:
                            return Decimal.getTwoDecimals(item.getRealSalesAmt());
                        case 3:
                            return Decimal.getThreeDecimals(item.getDeductAmt());
                        case 4: {
                            String name = "";
                            // Looks the item up each time the cell is drawn. When both size and
                            // color are non-empty, the name gets "(color-size)" appended, e.g.
                            // name "Shirt", color "Red", size "L" gives "Shirt(Red-L)".
                            POS_Item pos_item = new POS_ItemRead().getId(item.getItemId());
                            if (pos_item != null)
                                if (!TextUtils.isEmpty(pos_item.getSize()) && !TextUtils.isEmpty(pos_item.getColor())) {
                                    name = pos_item.getItemName().concat("(" + pos_item.getColor() + "-" + pos_item.getSize() + ")");
                                } else name = pos_item.getItemName();
                            return name;
                        }
                        case 5:
                            // Total cost is cost price times quantity, e.g. 12.5 × 4 = 50.00. It
                            // shows "****" when C.posStaff.isPERMISSION显示进货价() is false.
                            if (C.posStaff.isPERMISSION显示进货价())
                                return Decimal.getTwoDecimals(BigDecimalUtil.mul(item.getCostPrice(), item.getSalesQty()));
                            else
                                return "****";
                        case 6:
                            return item.getTransDate();
                        case 7:
                            return MyDecimal.getQty(item.getSalesQty());
                        case 8:
                            // Profit is masked by the same permission check as cost.
                            if (C.posStaff.isPERMISSION显示进货价())
                                return Decimal.getThreeDecimals(item.getGainAmt());
                            else
                                return "****";
                        case 9:
                            return item.getDeductFormula();
                        case 10:
                            return item.getDeductTypeName();
                        case 11:
                            return item.getTransCode();
                        case 12:
                            return Decimal.getTwoDecimals(item.getRetailAmt());

                        default:
                            // Any column id not handled above throws, so a new column panel needs
                            // a matching case here.
                            throw new NullPointerException("item没有内容");
                    }
                } else if (isNoData) {
                    // Each cell recomputes its own sum over the loaded data every time it is
                    // drawn.
                    double total = 0;
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 2:
                            for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                total += b.getRealSalesAmt();
                            }
                            return MyDecimal.getTwoDecimals(total);
                        case 3:
                            for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                total += b.getDeductAmt();
                            }
                            // Per-row bonus uses three decimals, but the bonus total is formatted
                            // with two.
                            return MyDecimal.getTwoDecimals(total);
                        case 5:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                    // The cost total multiplies quantity by cost price for each
                                    // row before summing; it is masked without the permission.
                                    total += BigDecimalUtil.mul(b.getSalesQty(), b.getCostPrice());
                                }
                                return MyDecimal.getTwoDecimals(total);
                            } else
                                return "****";
                        case 7:
                            for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                total += b.getSalesQty();
                            }
                            return MyDecimal.getQty(total);
                        case 8:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                    total += b.getGainAmt();
                                }
                                return MyDecimal.getTwoDecimals(total);
                            } else return "****";
                        case 12:
                            for (POS_SalesMan_Bonus b : mAdapter.getData()) {
                                total += b.getRetailAmt();
                            }
                            return MyDecimal.getTwoDecimals(total);
                        default:
                            return "";
                    }
                } else return "";
            }
        };
        mTable.setAdapter(mAdapter);
        // Loads the next page when paging hasn't ended, at least 200 rows are loaded, and the
        // visible range reaches past them, gated by OnMultiClickListener.isNoFastClick(). E.g. 200
        // rows loaded, first=190, size=15 gives 205 > 200, so submit() runs.
        mTable.setVisibilityListener((first, size) -> {
            int oldSize = mAdapter.getData().size();
            if (!isNoData && 200 <= oldSize && oldSize < (first + size) && OnMultiClickListener.isNoFastClick())
                submit();
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader is created here so it exists before initView's delayed first query calls
        // submit().
        mRead = new POS_SalesMan_BonusRead();
    }

    private void submit() {
        // While a load is running, a second request only shows the loading message. A
        // scroll-triggered request is dropped, not queued.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        // Dates are captured only when a new query starts. Later pages reuse them.
        if (mPage == 0) {
            queryStart = mEt_start.getText().toString();
            queryEnd = mEt_end.getText().toString();
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_SalesMan_Bonus>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<POS_SalesMan_Bonus> doInBackground(String... strings) {
                // Runs on a background thread. Staff and the exclude0 checkbox are read live for
                // each page, unlike the dates, so changing them between pages affects the later
                // pages.
                return (ArrayList<POS_SalesMan_Bonus>) mRead.report(mPage, strings[0], strings[1], mStaff, mTransId, mexclude0.isChecked());
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesMan_Bonus> list) {
                // A non-empty page is appended and advances mPage. Fewer than 200 rows means it
                // was the last page, so the totals row appears.
                if (list != null && list.size() > 0) {
                    mAdapter.getData().addAll(list);
                    mPage++;
                    if (list.size() < 200) isNoData = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result after loaded pages only says there is no more data. An
                    // empty first result gives the "nothing queried" message. Either stops
                    // further paging and fills the totals row.
                    if (mPage > 0) T.showShort(R.string.no_data);
                    else T.showShort(R.string.no_data_was_queried);
                    isNoData = true;
                    mAdapter.notifyDataSetChanged();
                }
                // The progress dialog shown in onPreExecute is dismissed on both the data and
                // empty paths.
                mActivity.dismissProgressDialog();
            }
        }.execute(queryStart, queryEnd);
    }


}
