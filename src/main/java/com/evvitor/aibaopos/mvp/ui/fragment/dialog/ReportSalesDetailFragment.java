/*
 * Shows a paged sales-detail report in a fixed-header table. The filters are a date range, a sales
 * number, an item code and the mExclude0 checkbox state. A query resets paging and calls submit,
 * which captures the filters on page 0 and loads 200 rows per page from Read on a background task.
 * Each page is appended to mData and advances mPage, and scrolling past the loaded rows fetches
 * the next page until a short or empty result sets isNoData. The adapter adds one extra row that
 * shows column totals once isNoData is set. Export re-runs the captured query without the page
 * limit into SalesDetailsExcel.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.ReportSalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.SalesDetailsExcel;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.EnterOnKeyListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.ColumnPanel;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Also listens to the preset-range drop-down, whose item positions are handled in onItemClick.
 */
public class ReportSalesDetailFragment extends MyFragment implements XCDropDownListView.OnItemClickListener
{
    
    private EditText mStartView;
    private EditText mEndView;
    private Button mBt_query;
    private Button mBt_export;
    private EditText mEt_SalesNo;
    private EditText mEt_item;
    private TableFixHeaders mTable;
    private TextSampleTableAdapter<ReportSalesDetail> mAdapter;
    /**
     * Zero-based page index passed to reportSalesDetails; it advances only after a non-empty page
     * arrives.
     */
    private int mPage;
    /**
     * Set when a page returns fewer than 200 rows, or when the first query returns nothing; while
     * set, scroll paging stops and the table's last row shows totals.
     */
    private boolean isNoData;
    private ArrayList<ReportSalesDetail> mData;
    /**
     * The current page load; it is checked for RUNNING so only one load runs at a time, and it is
     * cancelled in onDestroy.
     */
    private AsyncTask<String, Void, ArrayList<ReportSalesDetail>> asyncTask;
    private POS_SalesH posSalesH;
    private POS_Item mPosItem;
    private Read read;
    /**
     * mStart, mEnd, salesNo and item hold the filters captured for page 0; later pages and export
     * reuse them rather than the current field text.
     */
    private String mStart;
    private String mEnd;
    private String salesNo;
    private String item;
    private CheckBox mExclude0;
    XCDropDownListView dropDownListView;
    /**
     * Preset labels whose order must match the position cases in onItemClick.
     */
    ArrayList<String> list = new ArrayList<>();
    
    /**
     * Either argument may be null: posSalesH pre-fills the sales number and both dates, and
     * posItem pre-fills the item code.
     */
    public static ReportSalesDetailFragment newInstance(POS_SalesH posSalesH, POS_Item posItem)
    {
        Bundle args = new Bundle();
        args.putSerializable("data", posSalesH);
        args.putSerializable("data2", posItem);
        ReportSalesDetailFragment fragment = new ReportSalesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        read = new Read();
        // getArguments() is non-null only if arguments were set, so the fragment must be built
        // through newInstance or the next line throws.
        Bundle arguments = getArguments();
        posSalesH = (POS_SalesH) arguments.getSerializable("data");
        mPosItem = (POS_Item) arguments.getSerializable("data2");
    }
    
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_detail_sales_report;
    }
    
    @Override
    protected void bindViews()
    {
        if (isPhone())
            setSupportActionBar();
        mStartView = (EditText) findViewById(R.id.start);
        mEndView = (EditText) findViewById(R.id.end);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mBt_export = (Button) findViewById(R.id.bt_export);
        mEt_SalesNo = (EditText) findViewById(R.id.et_SalesNo);
        mEt_item = (EditText) findViewById(R.id.et_item);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        mExclude0 = (CheckBox) findViewById(R.id.exclude0);
        
        mEt_item.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        mEt_SalesNo.setOnKeyListener(new EnterOnKeyListener(mBt_query));
        
        list.add("当天");
        list.add("最近1天");
        list.add("最近1月");
        list.add("最近3月");
        // Positions 0 to 3 of these labels are the cases switched on in onItemClick.
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
    }
    
    @Override
    protected void initView()
    {
        setViewClick(new View[]{mBt_query, mBt_export});
        if (mPosItem != null)
            mEt_item.setText(mPosItem.getItemCode());
        // The date fields must be filled here, before the delayed first submit from
        // onActivityCreated reads them.
        time();
        adapter();
    }
    
    @Override
    public void onMultiClick(View v)
    {
        if (v == mBt_query)
        {
            KeyBoardUtils.closeKeybord(mEt_item, getContext());
            KeyBoardUtils.closeKeybord(mEt_SalesNo, getContext());
            // A running load would append its rows to the cleared list and bump mPage, so a new
            // query is refused until it finishes.
            if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                T.showShort(R.string.loading_data);
                return;
            }
            // Resetting mPage to 0 makes submit re-read every filter from the input fields; the
            // table is cleared before submit validates the dates.
            mPage = 0;
            isNoData = false;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            submit();
        } else if (v == mBt_export)
        {
            export();
        } else
        {
            super.onMultiClick(v);
        }
        
    }
    
    // 报表导出
    private void export()
    {
        // Exporting needs at least one loaded row, but it then re-queries every row with the
        // captured filters instead of writing the rows already shown.
        if (mData != null && mData.size() > 0)
        {
            new AsyncTask<String, Void, ArrayList<ReportSalesDetail>>()
            {
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    mActivity.showProgressDialog();
                }
                
                @Override
                protected ArrayList<ReportSalesDetail> doInBackground(String... params)
                {
                    // Page 0 with a page size of Integer.MAX_VALUE fetches the whole result; the
                    // checkbox is read at export time, not at query time.
                    ArrayList<ReportSalesDetail> reportSalesDetails = read
                            .reportSalesDetails(0, Integer.MAX_VALUE, params[0], params[1], params[2], params[3], mExclude0.isChecked());
                    SalesDetailsExcel excel = new SalesDetailsExcel();
                    excel.setData(reportSalesDetails);
                    excel.setDesc(mStart, mEnd, salesNo, item);
                    // The workbook is built and written on the background thread; the progress
                    // dialog is closed on success or on cancel.
                    excel.exportExecute(mActivity);
                    return reportSalesDetails;
                }
                
                @Override
                protected void onPostExecute(ArrayList<ReportSalesDetail> reportSalesDetails)
                {
                    mActivity.dismissProgressDialog();
                }
                
                @Override
                protected void onCancelled()
                {
                    mActivity.dismissProgressDialog();
                }
            }.execute(mStart, mEnd, salesNo, item);
        } else
        {
            
            T.showShort("没有需要导出到数据");
        }
        
    }
    
    /**
     * Both dates default to today, or to the sales date of posSalesH, which also fills the sales
     * number; touching either field opens a picker.
     */
    private void time()
    {
        Calendar now = Calendar.getInstance();
        
        if (posSalesH != null)
        {
            mEt_SalesNo.setText(posSalesH.getSalesNo());
            now.setTime(DateUtil.parseStrToDate(posSalesH.getSalesDate(), "yyyy-MM-dd"));
        }
        
        mEndView.setText(DateUtil.parseDateToStr(now, "yyyy-MM-dd"));
        mEndView.setOnTouchListener(new OnUpTouchListener()
        {
            @Override
            public void onUpTouch(View v, MotionEvent event)
            {
                dateDialog(mEndView);
            }
        });
        
        mStartView.setText(DateUtil.parseDateToStr(now, "yyyy-MM-dd"));
        mStartView.setOnTouchListener(new OnUpTouchListener()
        {
            @Override
            public void onUpTouch(View v, MotionEvent event)
            {
                dateDialog(mStartView);
            }
        });
    }
    
    private void dateDialog(final EditText et)
    {
        Calendar now = Calendar.getInstance();
        
        // The picker opens on the date already in the field; Calendar.MONTH is zero-based,
        // matching what DatePickerDialog expects.
        now.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        dialog.show();
    }
    
    private void adapter()
    {
        // mData is shared by the adapter, submit and the scroll listener; it is cleared in place,
        // never replaced, so the adapter keeps seeing it.
        mData = new ArrayList<>();
        mAdapter = new TextSampleTableAdapter<ReportSalesDetail>(getContext(), mData)
        {
            
            {
                // Eighteen columns are added, indices 0 to 17, and that order must match the
                // column cases in getCellString.
                ColumnPanel panel = new ColumnPanel(mContext, "销售单号");
                panel.setWidth(180);
                addColumnPanel(panel);
                addColumnPanel("销售日期", 100);
                addColumnPanel("销售时间");
                addColumnPanel("商品条码", 140);
                addColumnPanel("商品名称", 200, 3);
                addColumnPanel("零售价", 80, 5);
                
                addColumnPanel("会员价", 80, 5);
                
                addColumnPanel("销售价", 80, 5);
                
                addColumnPanel("销售数量", 80, 5);
                addColumnPanel("销售金额", 100, 5);
                addColumnPanel("会员折扣金额", 100, 5);
                addColumnPanel("促销金额", 100, 5);
                addColumnPanel("满减金额", 100, 5);
                addColumnPanel("单品优惠", 100, 5);
                addColumnPanel("整单/单品折扣", 100, 5);
                addColumnPanel("单位", 50);
                addColumnPanel("管理库存");
                addColumnPanel("备注", 100, 5);
            }
            
            @Override
            public int getRowCount()
            {
                // One extra row is reserved for the summary; with 3 loaded rows the count is 4 and
                // row 3 is the summary.
                return super.getRowCount() + 1;
            }
            
            @Override
            public String getCellString(int row, int column, ReportSalesDetail item)
            {
                
                if (row == getRowCount() - 1)
                {
                    // Totals appear only once every page is loaded, so the sums cover the whole
                    // result rather than the pages fetched so far; columns without a case stay
                    // blank.
                    if (isNoData)
                    {
                        if (column == 0)
                        {
                            return "总计";
                        } else
                        {
                            switch (column)
                            {
                                case 8: // 销售数量
                                    double qty = 0;
                                    // Each field is parsed with Double.parseDouble, so a null or
                                    // non-numeric value throws; for example, quantities "2" and
                                    // "1.5" sum to 3.5 before formatting.
                                    for (ReportSalesDetail detail : getData())
                                        qty += Double.parseDouble(detail.SalesQty);
                                    return MyDecimal.getQty(qty);
                                
                                case 9: // 销售金额
                                    double amt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        amt += Double.parseDouble(detail.SalesAmt);
                                    return Decimal.getTwoDecimals(amt);
                                
                                case 10: // 会员折扣
                                    double vipDiscAmt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        vipDiscAmt += Double.parseDouble(detail.VIPDiscAmt);
                                    return Decimal.getTwoDecimals(vipDiscAmt);
                                
                                case 11: // 折扣
                                    double discountAmt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        discountAmt += Double.parseDouble(detail.DiscountAmt);
                                    return Decimal.getTwoDecimals(discountAmt);
                                
                                case 12: // 满减折扣
                                    double FullMarkdownAmt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        FullMarkdownAmt += Double.parseDouble(detail.FullMarkdownAmt);
                                    return Decimal.getTwoDecimals(FullMarkdownAmt);
                                
                                case 13: // 单品折扣
                                    double singleDiscAmt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        singleDiscAmt += Double.parseDouble(detail.SingleDiscAmt);
                                    return Decimal.getTwoDecimals(singleDiscAmt);
                                
                                case 14: // 总折扣
                                    double ttlDiscAmt = 0;
                                    for (ReportSalesDetail detail : getData())
                                        ttlDiscAmt += Double.parseDouble(detail.TTLDiscAmt);
                                    return Decimal.getTwoDecimals(ttlDiscAmt);
                            }
                        }
                    }
                    return "";
                }
                
                switch (column)
                {
                    case 0:
                        return item.SalesNo;
                    
                    case 1:
                        return item.SalesDate;
                    
                    case 2:
                        return item.SalesTime;
                    
                    case 3:
                        return item.ItemCode;
                    
                    case 4:
                        // The color and size are appended only when both are non-empty, giving for
                        // example "Shirt(Red-M)"; otherwise the bare name is shown.
                        if (!TextUtils.isEmpty(item.Size) && !TextUtils.isEmpty(item.Color))
                        {
                            return item.ItemName.concat("(" + item.Color + "-" + item.Size + ")");
                        }
                        return item.ItemName;
                    
                    case 5:
                        return Decimal.getTwoDecimals(item.RetailPrice);
                    
                    case 6:
                        return Decimal.getTwoDecimals(item.VIPPrice);
                    
                    case 7:
                        return Decimal.getTwoDecimals(item.SalesPrice);
                    
                    case 8:
                        return MyDecimal.getQty(item.SalesQty);
                    
                    case 9:
                        return Decimal.getTwoDecimals(item.SalesAmt);
                    case 10:
                        return Decimal.getTwoDecimals(item.VIPDiscAmt);
                    case 11:
                        return Decimal.getTwoDecimals(item.DiscountAmt);
                    case 12:
                        return Decimal.getTwoDecimals(item.FullMarkdownAmt);
                    case 13:
                        return Decimal.getTwoDecimals(item.SingleDiscAmt);
                    case 14:
                        return Decimal.getTwoDecimals(item.TTLDiscAmt);
                    
                    case 15:
                        return item.UnitName;
                    case 16:
                        return item.IsStock;
                    
                    case 17:
                        return item.Define3;
                    default:
                        // Any column index past 17 throws.
                        throw new NullPointerException("item没有内容");
                }
                
            }
        };
        mTable.setAdapter(mAdapter);
        
        // The next page is loaded when the first page was full and the visible rows extend past
        // the loaded rows. For example, size 200 with first row 190 and 15 visible gives 205,
        // which is more than 200.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener()
        {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount)
            {
                int size = mData.size();
                
                if (!isNoData && (200 <= size && size < (firstVisibleRow + visibleRowCount)))
                {
                    // Repeated scroll callbacks are gated by isNoFastClick, and submit itself
                    // refuses while a load is running.
                    if (OnMultiClickListener.isNoFastClick())
                    {
                        submit();
                    }
                }
                
            }
        });
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mPage = 0;
        isNoData = false;
        // The first page loads automatically 300 ms after the activity is created, through the
        // fragment's handler.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                submit();
            }
        }, 300L);
    }
    
    private synchronized void submit()
    {
        
        // Later pages keep the filters of the query's first page.
        if (mPage == 0)
        {
            mStart = mStartView.getText().toString();
            mEnd = mEndView.getText().toString();
        }
        
        Date start = DateUtil.parseStrToDate(mStart, "yyyy-MM-dd");
        Date end = DateUtil.parseStrToDate(mEnd, "yyyy-MM-dd");
        // Only a start later than the end is rejected; equal dates query a single day.
        if (start.getTime() > end.getTime())
        {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            T.showShort(R.string.loading_data);
            return;
        }
        
        // The sales number and item are captured only after the checks pass and only for page 0.
        if (mPage == 0)
        {
            salesNo = mEt_SalesNo.getText().toString();
            item = mEt_item.getText().toString();
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<ReportSalesDetail>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }
            
            @Override
            protected ArrayList<ReportSalesDetail> doInBackground(String... params)
            {
                // mPage is read on the worker thread; it changes only in onPostExecute, after this
                // method returns.
                ArrayList<ReportSalesDetail> data = read
                        .reportSalesDetails(mPage, 200, params[0], params[1], params[2], params[3], mExclude0.isChecked());
                return data;
            }
            
            @Override
            protected void onPostExecute(ArrayList<ReportSalesDetail> list)
            {
                // A page of 200 followed by one of 37 leaves mPage at 2 with isNoData set, which
                // stops paging and shows totals.
                if (list != null && list.size() > 0)
                {
                    mData.addAll(list);
                    mPage++;
                    if (list.size() < 200)
                    {
                        isNoData = true;//没有更多数据
                    }
                } else
                {
                    // An empty result after loaded rows shows a no-more-data message. A first
                    // query that finds nothing shows a different message and sets isNoData, so the
                    // totals row shows zero sums.
                    if (isNoData || !mData.isEmpty())
                    {
                        T.showShort(getString(R.string.no_data));
                    } else
                    {
                        T.showShort(getString(R.string.no_data_was_queried));
                        isNoData = true;//没有更多数据
                    }
                }
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
            
            @Override
            protected void onCancelled()
            {
                mActivity.dismissProgressDialog();
            }
        };
        asyncTask.execute(mStart, mEnd, salesNo, item);
    }
    
    @Override
    public void onDestroy()
    {
        // Cancelling stops onPostExecute from touching the views of a destroyed fragment;
        // onCancelled still closes the progress dialog.
        super.onDestroy();
        if (asyncTask != null)
        {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }
    
    @Override
    public void onItemClick(int position)
    {
        Calendar calendar = Calendar.getInstance();
        switch (position)
        {
            case 0:
                mEndView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStartView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            
            case 1:
                // The lenient Calendar rolls day 0 back to the last day of the previous month, so
                // on the 1st "yesterday" falls in the prior month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEndView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                mStartView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            
            case 2:
                // End is yesterday. Start is today's day-of-month in the previous month; if that
                // day does not exist there, it is the last day of that month, e.g. on the 31st
                // after a 30-day month the start is the 30th of that month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEndView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                // Moving forward one day restores today, rolling back over a month boundary if
                // needed, before the month is subtracted.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                calendar.add(Calendar.MONTH, -1);
                mStartView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                break;
            
            // This is the same as the previous case but goes three months back; the day is clamped
            // to the last day of a shorter target month.
            case 3:
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                mEndView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                calendar.add(Calendar.MONTH, -3);
                mStartView.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
                
                break;
        }
    }
}
