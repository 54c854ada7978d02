/*
 * Shows salesman bonus records in a scrollable table that loads in pages, filtered by a date
 * range, an optional staff member and an optional transaction id, and can export the loaded rows
 * to Excel. initView builds the table adapter and posts the first query, and the query button
 * repeats that same reset-and-submit step. submit records the date range on page 0 and runs one
 * AsyncTask at a time that calls mRead.report for mPage, then appends the rows it returns.
 * Scrolling past the loaded rows asks for the next page until isNoData is set, and that same flag
 * also switches on the totals row. The staff picker's choice comes back through onActivityResult
 * into mStaff, which later queries and the export description use.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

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
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SalesManBonusActivity extends MyActivity {

    /**
     * Empty strings are left out, so the extras are absent: "data" is the transaction id that
     * hides the filter panel, and "data2" is a date used as both ends of the range.
     */
    public static void start(Context context, String data, String data2) {
        Intent starter = new Intent(context, SalesManBonusActivity.class);
        if(!TextUtils.isEmpty(data)){
            starter.putExtra("data", data);
        }
        if(!TextUtils.isEmpty(data2)){
            starter.putExtra("data2", data2);
        }
        context.startActivity(starter);
    }

    private TableFixHeaders mTable;
    private TextSampleTableAdapter<POS_SalesMan_Bonus> mAdapter;
    /**
     * Zero-based page index passed to report; it advances only after a page comes back with rows.
     */
    private int mPage;
    /**
     * Becomes true once the last page is reached. It then stops further paging and lets the totals
     * row fill in.
     */
    private boolean isNoData;

    private POS_SalesMan_BonusRead mRead;
    private SalesType mType;
    private POS_Staff mStaff;
    private Button mBt_query, mBt_export;
    private TextView mTv_Staff;
    private EditText mEt_start, mEt_end;
    /**
     * Read from the "data" extra. When present, the filter panel is hidden and the id is passed to
     * every report call.
     */
    private String mTransId;
    private LinearLayout mLl_condition;
    /**
     * Date range captured when page 0 is requested, so later pages and the export keep the same
     * range even if the fields are edited in between.
     */
    private String queryStart = "";
    private String queryEnd = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_salesman_bonus;
    }

    @Override
    protected void bindViews(Bundle savedInstanceStates) {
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
        setViewClick(mBt_query, mTv_Staff ,mBt_export);
        initDrop();

        initTime();

        initAdapter();

        // The first query runs 300 ms after setup, using the same reset as the query button.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 0;
                isNoData = false;
                mAdapter.clearData();
                submit();
            }
        },300);
    }

    @Override
    public void onMultiClick(View v) {
        if(mBt_query == v){
            // A new query restarts paging and drops the old rows, so submit re-reads the date
            // fields.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            submit();
        }else if(mTv_Staff == v){
            // The chosen staff member arrives in onActivityResult.
            StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_ALL_S).show(getSupportFragmentManager(), null);
        }else if(mBt_export == v){
            // Only rows loaded so far are exported, not pages that have not been scrolled to yet.
            List<POS_SalesMan_Bonus> data = mAdapter.getData();

            if(data.size() > 0){
                BonusExcel excel = new BonusExcel();
                excel.setData(mAdapter.getData());
                excel.setDesc(queryStart,queryEnd,mStaff == null ? "全部导购员" : mStaff.getStaffName());
                excel.exportExecute(this);
            }else{
                T.showShort("没有需要导出到数据");
            }

        }else{
            super.onMultiClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode alone and ignores requestCode. A null staff shows the all-staff
        // label, and report then receives a null mStaff.
        switch (resultCode){
            // result of the staff picker
            case StaffsFragment.RESULT_OK:{
                mStaff = (POS_Staff) data.getSerializableExtra("data");
                if(mStaff == null){
                    mTv_Staff.setText("全部导购员");
                }else{
                    mTv_Staff.setText(mStaff.getStaffName());
                }
            }break;
        }
    }

    private void initTime() {
        Intent intent = getIntent();
        mTransId = intent.getStringExtra("data");
        // The date and staff filters are shown only when no transaction id was given.
        mLl_condition.setVisibility(TextUtils.isEmpty(mTransId) ? View.VISIBLE : View.GONE);

        String data2 = intent.getStringExtra("data2");

        // A "data2" date makes a one-day range. Otherwise the range runs from the 1st of the
        // current month to today; opened on the 17th, for example, it covers the 1st to the 17th.
        if(!TextUtils.isEmpty(data2)){
            mEt_start.setText(data2);
            mEt_end.setText(data2);
        }else{
            Calendar instance = Calendar.getInstance();
            mEt_end.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));

            // The same Calendar is reused, so the end date must be formatted before the day is
            // moved to 1.
            instance.set(Calendar.DATE, 1);
            mEt_start.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        }
        // The date fields open a picker when a touch is released instead of taking typed input.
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

    private void dateDialog(EditText et){
        Calendar instance = Calendar.getInstance();
        // The picker opens on the date already in the field.
        Date date = DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd");
        instance.setTime(date);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String i = DateUtil.parseDateToStr(year, month, dayOfMonth);
                et.setText(i);
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE)).show();
    }

    private void initDrop() {
        ArrayList<String> data = new ArrayList<String>() {{
            add("所有订单");
            add(SalesType.PO.getDesc());
            add(SalesType.PR.getDesc());
            add(SalesType.RO.getDesc());
        }};
    }

    private void initAdapter() {
        // Each column gets a panel id from 0 to 11. getCellString switches on that id, not on the
        // column's position, so columns can be reordered without changing the cases.
        mAdapter = new TextSampleTableAdapter<POS_SalesMan_Bonus>(this, new ArrayList<>()) {
            {   //员工工号、员工姓名、销售金额、提成金额、商品名称、原价（单商品）、销售日期、销售数量、利润、提成公式、提成方式、交易单号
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
                // One extra row beyond the data holds the totals.
                return super.getRowCount()+1;
            }

            @Override
            public String getCellString(int row, int column, POS_SalesMan_Bonus item) {
                String data = "";
                // The totals row stays blank until isNoData is true, which ensures its sums cover
                // every page and not just the ones loaded so far.
                if(row == getRowCount()-1){
                    if(!isNoData) return data;
                    // Columns 2, 3, 7 and 8 are summed over all loaded rows each time one of their
                    // cells is drawn, and the other columns stay empty. For example, sales of 10.5
                    // and 4.25 give 14.75, shown with two decimals.
                    switch (getColumnPanelId(column)){
                        case 0:
                            data = "总计";
                            break;
                        case 1:
                            break;
                        case 2:{
                            double real = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                real += bonus.getRealSalesAmt();
                            }
                            data = MyDecimal.getTwoDecimals(real);
                        }break;
                        case 3:{
                            double real = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                real += bonus.getDeductAmt();
                            }
                            data = MyDecimal.getTwoDecimals(real);
                        }break;
                        case 7:{
                            double real = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                real += bonus.getSalesQty();
                            }
                            data = MyDecimal.getQty(real);
                        }break;
                        case 8:{
                            double real = 0;
                            for (POS_SalesMan_Bonus bonus : mAdapter.getData()) {
                                real += bonus.getGainAmt();
                            }
                            data = MyDecimal.getTwoDecimals(real);
                        }break;
                    }

                }else{
                    // Data rows map one field to each panel id, and an unknown id throws.
                    switch(getColumnPanelId(column)){
                        case 0:
                            data = item.getSalesmanCode();
                            break;
                        case 1:
                            data = item.getSalesmanName();
                            break;
                        case 2:
                            data = Decimal.getTwoDecimals(item.getRealSalesAmt());
                            break;
                        case 3:
                            data = Decimal.getTwoDecimals(item.getDeductAmt());
                            break;
                        case 4:
                            data = item.getItemName();
                            break;
                        case 5:
                            data = Decimal.getTwoDecimals(item.getRetailAmt());
                            break;
                        case 6:
                            data = item.getTransDate();
                            break;
                        case 7:
                            data = MyDecimal.getQty(item.getSalesQty());
                            break;
                        case 8:
                            data = Decimal.getTwoDecimals(item.getGainAmt());
                            break;
                        case 9:
                            data = item.getDeductFormula();
                            break;
                        case 10:
                            data = item.getDeductType().getDesc();
                            break;
                        case 11:
                            data = item.getTransCode();
                            break;
                        default:
                            throw new NullPointerException("item没有内容");
                    }
                }
                return data;
            }
        };
        mTable.setAdapter(mAdapter);

        // Loads the next page when the reported visible range reaches past the loaded rows (size <
        // i + i1), at least one full page of 200 is loaded, and the end has not been reached.
        // isNoFastClick throttles repeated triggers while scrolling.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int i, int i1) {
                int size = mAdapter.getData().size();
                if(!isNoData && 200 <= size && size < i+i1){
                    if(OnMultiClickListener.isNoFastClick())
                        submit();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reader shared by every background query.
        mRead = new POS_SalesMan_BonusRead();
    }

    /**
     * Kept so that submit can tell whether a query is still running.
     */
    private AsyncTask<String,Void, ArrayList<POS_SalesMan_Bonus>> asyncTask;

    private void submit() {
        // Only one query runs at a time. A request made while one is running shows a loading
        // message and is dropped, not queued.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING){
            T.showShort(R.string.loading_data);
            return;
        }
        // Later pages reuse the range captured here.
        if(mPage == 0){
            queryStart = mEt_start.getText().toString();
            queryEnd = mEt_end.getText().toString();
        }

        /**
         * 开启一条异步线程去完成这条操作
         */
        (asyncTask = new AsyncTask<String, Void, ArrayList<POS_SalesMan_Bonus>>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected ArrayList<POS_SalesMan_Bonus> doInBackground(String... args) {
                // mPage, mStaff and mTransId are read as fields on the background thread, while
                // the dates come from the execute arguments.
                return (ArrayList<POS_SalesMan_Bonus>) mRead.report(mPage,args[0],args[1], mStaff,mTransId);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_SalesMan_Bonus> data) {
                if (data != null && data.size() > 0){
                    // Rows are appended so pages build up in the adapter's list. The page counter
                    // moves only after this success.
                    mAdapter.getData().addAll(data);
                    mPage++;
                    // A page shorter than 200 rows is the last one: 200 rows leaves paging open,
                    // while 150 ends it.
                    if(data.size() < 200){
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging. The first empty result marks the end and reports
                    // that nothing matched if no rows were loaded; otherwise it reports there is
                    // no more data.
                    if(isNoData){
                        T.showShort(getString(R.string.no_data));
                    } else {
                        T.showShort(getString(mAdapter.getData().isEmpty() ? R.string.no_data_was_queried : R.string.no_data));
                        isNoData = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The progress dialog closes on both the data and the empty path.
                dismissProgressDialog();
            }

        }).execute(queryStart,queryEnd);
    }
}
