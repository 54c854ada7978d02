/*
 * Shows purchase document headers in a fixed-header table, filtered by date range, document type
 * and vendor, and loads them page by page from POS_PurchaseHRead on a background AsyncTask. The
 * query button resets paging and the table, then submit() fetches a page. Scrolling past the end
 * of 200 or more loaded rows fetches the next page, until a short or empty page sets isNoData.
 * Tapping a row toggles the right-hand drawer and then passes the row to PurchaseHFragment, whose
 * success and cancel callbacks close the drawer and may insert a new header at the top. mPage,
 * isNoData, mType and mVendor are shared by the UI callbacks and the background query.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.PurchaseHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseHRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class PurchaseHActivity extends MyActivity implements PurchaseHFragment.Listener {
    private TableFixHeaders mTable;
    private XCDropDownListView mDrop_purchaseType;
    private EditText mEt_end;
    private EditText mEt_start;
    private Button mBt_query;
    private DrawerLayout drawerLayout;
    private FrameLayout mFragment_desc;
    private PurchaseHFragment mFragment;
    private RadioTextSampleTableAdapter<POS_PurchaseH> mAdapter;
    private AsyncTask<String, Void, ArrayList<POS_PurchaseH>> asyncTask;
    private POS_PurchaseHRead mRead;
    /**
     * Zero-based page index passed to the reader; reset to 0 by the query button and advanced only
     * after a page that returned rows.
     */
    private int mPage;
    /**
     * Set when a page comes back with fewer than 200 rows or empty; it stops further paging and
     * lets the table's extra last row show totals.
     */
    private boolean isNoData;
    /**
     * Document type filter from the drop-down; empty before any pick and after picking position 0.
     */
    private Set<SalesType> mType;
    private TextView mTv_Vendor;
    /**
     * Vendor filter from the vendor dialog; null clears the filter.
     */
    private POS_Vendor mVendor;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_h;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTable = findViewById(R.id.table);
        mDrop_purchaseType = findViewById(R.id.drop_purchaseType);
        mBt_query = findViewById(R.id.bt_query);
        mEt_start = findViewById(R.id.et_start);
        mEt_end = findViewById(R.id.et_end);
        mTv_Vendor = findViewById(R.id.tv_Vendor);
        mFragment_desc = findViewById(R.id.fragment_desc);
        mFragment_desc = findViewById(R.id.fragment_desc);
        drawerLayout = findViewById(R.id.drawer_layout);
        mFragment = new PurchaseHFragment();
        mFragment.setListener(this);
        // The detail fragment is placed in the drawer container, and its listener is this
        // activity, so success() and cancel() come back here.
        getSupportFragmentManager().beginTransaction().replace(mFragment_desc.getId(), mFragment).commit();
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query, mTv_Vendor);
        initDrop();
        initTime();
        initAdapter();
        // The first load is a simulated click after 300 ms rather than a direct submit(), so it
        // runs the same reset in onMultiClick as a user tap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRead = new POS_PurchaseHRead();
    }

    @Override
    public void onMultiClick(View v) {
        if (mBt_query == v) {
            // A new query starts from page 0 with an empty table and no selected row, so rows from
            // an earlier filter are not mixed with the new results.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
            submit();
        } else if (mTv_Vendor == v) {
            VendorFragment reportFragment = VendorFragment.newInstance(true);
            reportFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... object) {
                    if (object.length > 0) {
                        if (object[0] instanceof POS_Vendor) {
                            mVendor = (POS_Vendor) object[0];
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

            reportFragment.show(getSupportFragmentManager(), null);
        } else {
            super.onMultiClick(v);
        }
    }

    private void initTime() {
        Calendar cal = Calendar.getInstance();
        // The end field is formatted before the same calendar is moved to day 1, so the default
        // range runs from the first of the current month to today; swapping these steps would give
        // both fields day 1.
        mEt_end.setText(DateUtil.parseDateToStr(cal, "yyyy-MM-dd"));
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        cal.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(cal, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }

    private void dateDialog(final EditText et) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date already in the field, parsed with the same yyyy-MM-dd
        // pattern that initTime writes.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(PurchaseHActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    private void initDrop() {
        mType = new HashSet<>();
        ArrayList<String> list = new ArrayList<>();
        list.add("所有订单");
        list.add(SalesType.PO.getDesc());
        list.add(SalesType.PR.getDesc());
        list.add(SalesType.RO.getDesc());
        list.add("收货和退货单");

        mDrop_purchaseType.setItemsData(list);
        mDrop_purchaseType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each pick replaces the whole filter. Position 0 matches no case and leaves the
                // set empty, while position 4 adds both PR and RO. Picking only changes mType;
                // results change on the next query.
                mType.clear();
                switch (position) {
                    case 1:
                        mType.add(SalesType.PO);
                        break;
                    case 2:
                        mType.add(SalesType.PR);
                        break;
                    case 3:
                        mType.add(SalesType.RO);
                        break;
                    case 4:
                        mType.add(SalesType.PR);
                        mType.add(SalesType.RO);
                        break;
                }

            }
        });
    }

    private void initAdapter() {
        mAdapter = new RadioTextSampleTableAdapter<POS_PurchaseH>(this, new ArrayList<>()) {
            {
                // Column ids, not display order, drive getCellString: 0 is the code, 1 the amount,
                // 2 the created time and 3 the status.
                addColumnPanel(getColumnPanel("单据号").setId(0).setWidth(140));
                addColumnPanel(getColumnPanel("单据状态").setId(3));
                addColumnPanel(getColumnPanel("单据金额").setId(1));
                addColumnPanel(getColumnPanel("制单日期").setId(2).setWidth(140));
            }

            @Override
            public int getRowCount() {
                // One row more than the data is always reported: with n headers, rows 0 to n-1
                // hold data and row n is the totals row.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_PurchaseH data) {
                if (row == getRowCount() - 1) {
                    // The totals row stays blank until paging has finished, so a partial sum is
                    // not shown.
                    if (!isNoData) return "";
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 1:
                            double ttlAmt = 0;
                            // Return documents (RO) count negatively. For example, one PO of 100
                            // and one RO of 30 give a total of 70.00.
                            for (POS_PurchaseH header : getData()) {
                                if (header.getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    ttlAmt -= header.getPurchaseTTLAmt();
                                } else {
                                    ttlAmt += header.getPurchaseTTLAmt();
                                }
                            }
                            return Decimal.getTwoDecimals(ttlAmt);
                        default:
                            return "";
                    }
                }
                switch (getColumnPanelId(column)) {
                    case 0:
                        return data.getPurchaseCode();
                    case 1:
                        // The same sign rule as the total is used, so the amount cells add up to
                        // the totals row.
                        return Decimal.getTwoDecimals(
                                data.getPurchaseType().compareTo(SalesType.RO) == 0 ? -data.getPurchaseTTLAmt() : data.getPurchaseTTLAmt());
                    case 2:
                        return data.getCreatedTime();
                    case 3:
                        switch (data.getPurchaseType()) {
                            case PO:
                                // A docType of 0, 1 or any other value maps to three status
                                // labels, with different wording for PO and PR.
                                if (data.getDocType() == 0) {
                                    return "未收货";
                                } else if (data.getDocType() == 1) {
                                    return "部分收货";
                                } else {
                                    return "全部收货";
                                }
                            case PR:
                                if (data.getDocType() == 0) {
                                    return "可退货";
                                } else if (data.getDocType() == 1) {
                                    return "部分可退";
                                } else {
                                    return "已退货";
                                }
                            case RO:
                                return SalesType.RO.getDesc();
                            default:
                                return "";
                        }

                    default:
                        // A column id outside 0 to 3 throws.
                        throw new NullPointerException("item没有内容");
                }
            }

            @Override
            public boolean onClick(final POS_PurchaseH data, int row, int column) {
                // Clicks that carry no data object do nothing.
                if (data != null) {
                    if (drawerLayout.isDrawerOpen(mFragment_desc)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                    // The refresh waits 300 ms after the drawer toggle, and it runs even when the
                    // click closed the drawer.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refresh(data);
                        }
                    }, 300);
                }
                return false;
            }

        };

        mTable.setAdapter(mAdapter);
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int first, int count) {
                int size = mAdapter.getData().size();
                // The next page loads only when paging is not finished, at least 200 rows are
                // loaded, and the visible range reaches past the data. For example, with 200 rows,
                // first 180 and count 25 give 205 > 200. isNoFastClick throttles repeated scroll
                // triggers.
                if (!isNoData && 200 <= size && size < (first + count)) {
                    if (OnMultiClickListener.isNoFastClick()) {
                        submit();
                    }
                }
            }
        });

    }

    private void submit() {
        // Only one fetch runs at a time; a request made while a fetch is running shows a loading
        // message and is dropped.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_PurchaseH>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected ArrayList<POS_PurchaseH> doInBackground(String... strings) {
                // mPage, mType and mVendor are read on the background thread when the task runs.
                // The two strings are the start and end dates passed to execute.
                return (ArrayList<POS_PurchaseH>) mRead.report(mPage, strings[0], strings[1], mType, mVendor);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseH> list) {
                if (list != null && list.size() > 0) {
                    // Pages are appended to the current rows, and a page with fewer than 200 rows
                    // marks the last one.
                    mAdapter.getData().addAll(list);
                    mPage++;
                    if (list.size() < 200) {
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Empty result: after loaded pages it shows the plain no-data message, on the
                    // first page "nothing queried". Either marks loading as finished.
                    if (mPage > 0) {
                        T.showShort(R.string.no_data);
                    } else {
                        T.showShort(R.string.no_data_was_queried);
                    }
                    isNoData = true;
                    mAdapter.notifyDataSetChanged();
                }
                dismissProgressDialog();
            }
        };
        // The dates are the raw text of the two fields; initTime and the picker both write them as
        // yyyy-MM-dd.
        asyncTask.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }

    public void hideFragment() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }


    @Override
    public void success(POS_PurchaseH sales) {
        // A header returned by the detail fragment goes to the top of the table only if its type
        // is in the current filter, or always when no type filter is set. The selection is cleared
        // before inserting because row positions shift. The drawer closes in every case.
        if (mType.size() > 0) {
            for (SalesType salesType : mType) {
                if (salesType.compareTo(sales.getPurchaseType()) == 0) {
                    mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                    mAdapter.getData().add(0, sales);
                    break;
                }
            }
        } else {
            mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
            mAdapter.getData().add(0, sales);
        }

        mAdapter.notifyDataSetChanged();
        hideFragment();
    }

    @Override
    public void cancel() {
        hideFragment();
    }
}
