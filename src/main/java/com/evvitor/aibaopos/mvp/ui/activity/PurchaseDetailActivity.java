/*
 * Shows a paged, filterable report of purchase document lines in a fixed-header table, with a
 * totals row below the data. The filters are a date range (first of the current month through
 * today by default), an order-type dropdown, a vendor picker dialog and an item-code field.
 * Pressing query resets paging and clears the table. Each load runs on an AsyncTask that calls
 * mRead.report with the current page and filters, appends the rows and advances mPage. Scrolling
 * past a full 200-row page fetches the next one, and isNoData, shared by loading and the adapter,
 * stops paging and lets the totals row show its sums.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseDetailRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class PurchaseDetailActivity extends MyActivity {

    private TableFixHeaders mTable;
    private XCDropDownListView mDrop_purchaseType;
    private Button mBt_query;
    private EditText mEt_start, mEt_end,mEt_itemCode;
    /**
     * Holds every row loaded so far across pages; cleared by each new query so pages accumulate
     * only within one query.
     */
    private TextSampleTableAdapter<POS_PurchaseDetail> mAdapter;
    /**
     * Most recent load task, kept so submit can refuse to start a second load while this one is
     * running.
     */
    private AsyncTask<String, Void, ArrayList<POS_PurchaseDetail>> asyncTask;
    private POS_PurchaseDetailRead mRead;
    /**
     * Zero-based page index passed to report; reset to 0 by the query button and incremented after
     * each non-empty result.
     */
    private int mPage;
    /**
     * Set once a page comes back shorter than 200 rows or empty; it blocks further scroll paging
     * and switches the totals row from blank to computed sums.
     */
    private boolean isNoData;
    private SalesType mType;//单据的类型
    private TextView mTv_Vendor;
    /**
     * Null means no vendor filter; the picker callback sets it to a chosen vendor or to a
     * placeholder vendor with an empty id.
     */
    private POS_Vendor mVendor;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTable = findViewById(R.id.table);
        mDrop_purchaseType = findViewById(R.id.drop_purchaseType);
        mBt_query = findViewById(R.id.bt_query);
        mEt_start = findViewById(R.id.et_start);
        mEt_end = findViewById(R.id.et_end);
        mEt_itemCode = findViewById(R.id.et_itemCode);
        mTv_Vendor = findViewById(R.id.tv_Vendor);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query,mTv_Vendor);
        initDrop();
        initTime();
        initAdapter();
        // The first query is triggered 300 ms after setup through performClick, so it goes through
        // onMultiClick and gets the same paging reset as a user press.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    @Override
    public void onMultiClick(View v) {
        if (mBt_query == v) {
            // Paging state must be reset before submit, otherwise the query would request a later
            // page and append to the previous query's rows.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            submit();
        }else if (mTv_Vendor == v) {
            VendorFragment vendorFragment = VendorFragment.newInstance(true);//弹出“供应商选择Fragment弹框”
            vendorFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... data) {
                    // An empty result clears the vendor filter; a POS_Vendor selects that vendor;
                    // any other object yields a placeholder vendor with an empty id and its own
                    // label.
                    if (data.length > 0) {
                        if (data[0] instanceof POS_Vendor) {
                            mVendor = ((POS_Vendor) data[0]);
                        } else {
                            mVendor = new POS_Vendor();
                            mVendor.setId("");
                            mVendor.setVendorName("无供应商");
                        }
                        mTv_Vendor.setText(mVendor.getVendorName());
                    } else {
                        mVendor = null;
                        mTv_Vendor.setText("全部供应商");
                    }
                }
            });
            vendorFragment.show(getSupportFragmentManager(), null);
        } else {
            // Clicks on any other view fall through to the base activity's handling.
            super.onMultiClick(v);
        }

    }

    private void initTime() {
        // One Calendar serves both fields: the end field takes today's date first, then the same
        // instance is moved to day 1 for the start field, so this order must be kept. A day of 17
        // gives a start on day 1 of the same month and year.
        Calendar calendar = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on whatever date the field currently holds, parsed with the same
        // pattern used to fill it.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(PurchaseDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                et.setText(DateUtil.parseDateToStr(year, month, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The list order here must match the switch cases below: position 0 clears the type filter,
     * positions 1 to 3 select PO, PR and RO.
     */
    private void initDrop() {
        ArrayList<String> orderTypes = new ArrayList<>();
        orderTypes.add("所有订单");
        orderTypes.add(SalesType.PO.getDesc());
        orderTypes.add(SalesType.PR.getDesc());
        orderTypes.add(SalesType.RO.getDesc());
        mDrop_purchaseType.setItemsData(orderTypes);
        mDrop_purchaseType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The choice is only stored in mType; it takes effect on the next query or page
                // load, which reads mType in the background task.
                switch (position) {
                    case 0:
                        mType = null;
                        break;
                    case 1:
                        mType = SalesType.PO;
                        break;
                    case 2:
                        mType = SalesType.PR;
                        break;
                    case 3:
                        mType = SalesType.RO;
                        break;
                }
            }
        });
    }

    /**
     * Each column gets an id from 0 to 10; getCellString switches on these ids rather than on the
     * column position.
     */
    private void initAdapter() {
        mAdapter = new TextSampleTableAdapter<POS_PurchaseDetail>(this, new ArrayList<POS_PurchaseDetail>()) {
            {
                addColumnPanel(getColumnPanel("单据号").setId(0).setWidth(170));
                addColumnPanel(getColumnPanel("单据类型").setId(1).setWidth(90));
                addColumnPanel(getColumnPanel("商品条码").setId(2).setWidth(150));
                addColumnPanel(getColumnPanel("商品名称").setId(3).setWidth(200));
                addColumnPanel(getColumnPanel("数量").setId(4));
                addColumnPanel(getColumnPanel("赠送数量").setId(5));
                addColumnPanel(getColumnPanel("单价").setId(6));
                addColumnPanel(getColumnPanel("金额").setId(7).setWidth(90));
                addColumnPanel(getColumnPanel("供应商").setId(8).setWidth(140));
                addColumnPanel(getColumnPanel("制单时间").setId(9).setWidth(140));
                addColumnPanel(getColumnPanel("备注").setId(10).setWidth(200));
            }

            @Override
            public int getRowCount() {
                // One row is added past the loaded data and is reserved for the totals.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_PurchaseDetail data) {
                // The totals row stays blank until isNoData is set, so sums appear only once the
                // last page has arrived and never over a partial result.
                if (row == (getRowCount() - 1)) {
                    if (!isNoData)
                        return "";
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 1://单据类型
                            break;
                        case 2://商品条码
                            break;
                        case 3://商品名称
                            break;
                        case 4:
                            // RO documents count negatively, so a PO line with quantity 5 and an
                            // RO line with quantity 2 total 3.
                            double qtyTTL = 0.0d;
                            for (POS_PurchaseDetail datum : mAdapter.getData()) {
                                if (datum.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0)
                                    qtyTTL -= datum.getQty();
                                else
                                    qtyTTL += datum.getQty();
                            }

                            return MyDecimal.getQty(qtyTTL);
                        case 5:
                            double freeQtyTTL = 0.0d;
                            for (POS_PurchaseDetail datum : mAdapter.getData()) {
                                if (datum.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0)
                                    freeQtyTTL -= datum.getFreeQty();
                                else
                                    freeQtyTTL += datum.getFreeQty();
                            }

                            return MyDecimal.getQty(freeQtyTTL);
                        case 6:
                            // The price column is totalled with the same signed rule as quantity
                            // and amount, over every loaded row.
                            double priceTTL = 0.0d;
                            for (POS_PurchaseDetail datum : mAdapter.getData()) {
                                if (datum.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0)
                                    priceTTL -= datum.getPrice();
                                else
                                    priceTTL += datum.getPrice();
                            }

                            // Quantities are formatted with getQty, while price and amount totals
                            // use getTwoDecimals.
                            return MyDecimal.getTwoDecimals(priceTTL);
                        case 7:
                            double ttlAmtTTL = 0.0d;
                            for (POS_PurchaseDetail datum : mAdapter.getData()) {
                                if (datum.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0)
                                    ttlAmtTTL -= datum.getTTLAmt();
                                else
                                    ttlAmtTTL += datum.getTTLAmt();
                            }

                            return MyDecimal.getTwoDecimals(ttlAmtTTL);//金额
                        case 8://供应商
                            break;

                        case 9://制单时间
                            break;

                        case 10://备注

                            break;
                    }
                    return "";
                } else
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return data.getPurchaseH().getPurchaseCode();
                        case 1:
                            return data.getPurchaseH().getPurchaseType().getDesc();
                        case 2:
                            return data.getPOS_Item().getItemCode();
                        case 3:
                            return data.getPOS_Item().getItemName();
                        case 4:
                            return MyDecimal.getQty(data.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -data.getQty() : data.getQty());
                        case 5:
                            return MyDecimal.getQty(data.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -data.getFreeQty() : data.getFreeQty());
                        case 6:
                            return MyDecimal.getTwoDecimals(data.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -data.getPrice() : data.getPrice());
                        case 7:
                            return MyDecimal.getTwoDecimals(data.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -data.getTTLAmt() : data.getTTLAmt());//金额
                        case 8://供应商
                            // The vendor name comes from the header's temporary map under the
                            // VendorName key; an empty or null value falls back to the vendor_none
                            // string resource.
                            String amtTTL = data.getPurchaseH().getTmpMap("VendorName");
                            if(TextUtils.isEmpty(amtTTL))
                                amtTTL=PurchaseDetailActivity.this.getString(R.string.vendor_none);

                            return amtTTL;
                        case 9://制单时间
                            return data.getCreatedTime();
                        case 10://备注
                            return data.getRemark();
                        default:
                            // Reached only for a column id outside 0 to 10, which the panels above
                            // never assign.
                            throw new NullPointerException("item没有内容");
                    }
            }
        };

        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                // Fetches the next page when the visible range reaches past the loaded rows into
                // the totals row. The page must be full (at least 200 rows) and isNoData unset,
                // and isNoFastClick throttles repeated triggers while scrolling.
                int rowCount = mAdapter.getData().size();
                if (!isNoData && rowCount >= 200 && rowCount < firstVisibleRow + visibleRowCount && OnMultiClickListener.isNoFastClick()) {
                    submit();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader is created here and used by every background load started from submit.
        mRead = new POS_PurchaseDetailRead();
    }

    private void submit() {
        // A second request while a load is running only shows a loading message, so mPage is never
        // advanced by two overlapping loads.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_PurchaseDetail>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected ArrayList<POS_PurchaseDetail> doInBackground(String... strings) {
                // The dates arrive as execute parameters, while mPage, mType, mVendor and the item
                // code are read here on the background thread when the task runs.
                return (ArrayList<POS_PurchaseDetail>) mRead.report(mPage, strings[0], strings[1], mType,mVendor,
                        mEt_itemCode.getText().toString().trim());
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseDetail> datas) {
                if (datas != null && datas.size() > 0) {
                    // New rows are appended, not replaced, so scroll-triggered pages extend the
                    // current query's results.
                    mAdapter.getData().addAll(datas);
                    mPage++;
                    // A short page marks the end of the data; for example 257 matching lines
                    // arrive as 200 and then 57, and the 57 sets isNoData.
                    if (datas.size() < 200)
                        isNoData = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Here the result is empty; if the end was already known, only the no-data
                    // message is shown.
                    if (isNoData)
                        T.showShort(PurchaseDetailActivity.this.getString(R.string.no_data));
                    else {
                        // An empty table gets the nothing-queried message, while an empty later
                        // page gets the plain no-data message.
                        T.showShort(PurchaseDetailActivity.this.getString(mAdapter.getData().isEmpty() ? R.string.no_data_was_queried : R.string.no_data));
                        // An empty first result still sets isNoData, which shows the totals row
                        // with zero sums. After rows were loaded it reports there is no more data.
                        isNoData = true;
                        mAdapter.notifyDataSetChanged();
                    }

                }
                // The progress dialog is dismissed on every path, whether or not rows arrived.
                dismissProgressDialog();
            }
        }.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_detail;
    }
}
