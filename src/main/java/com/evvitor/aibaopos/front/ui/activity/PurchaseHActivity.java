/*
 * Shows purchase documents in a paged table, filtered by a date range, a purchase-type choice and
 * a vendor, with a detail fragment that opens beside the table. The query button resets paging and
 * calls submit, whose AsyncTask passes mPage, the two date strings, mType and mVendor to
 * mRead.report and appends each batch to the adapter. Scrolling past the last loaded row of a list
 * of at least 200 rows fetches the next page. A batch of fewer than 200 rows sets isNoData, which
 * stops paging and fills the extra totals row. The fragment reports back through success or
 * cancel, and both hide it again.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.PurchaseHFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.VendorFragment;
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

/**
 * Implements the PurchaseHFragment listener so the detail pane can report a saved document or a
 * cancel.
 */
public class PurchaseHActivity extends MyActivity implements PurchaseHFragment.Listener {

    private Button mBt_query;
    private EditText mEt_start;
    private EditText mEt_end;
    private TextView mTv_Vendor;
    private FrameLayout mFragment_desc;
    private XCDropDownListView mDrop_purchaseType;
    private TableFixHeaders mTable;
    /**
     * Zero-based page index passed to report; reset to 0 by the query button and advanced after
     * every non-empty batch.
     */
    private int mPage;
    /**
     * Becomes true once a batch is empty or shorter than 200 rows; it blocks further paging and
     * turns on the totals row.
     */
    private boolean isNoData;
    private RadioTextSampleTableAdapter<POS_PurchaseH> mAdapter;
    private POS_PurchaseHRead mRead;
    private PurchaseHFragment mFragment;
    /**
     * An empty set applies no type filter; the dropdown fills it.
     */
    private Set<SalesType> mType;
    /**
     * Kept so submit can refuse to start a second load while one is still running.
     */
    private AsyncTask<String, Void, ArrayList<POS_PurchaseH>> asyncTask;
    /**
     * Null means all vendors; a vendor with an empty id stands for the "no vendor" choice.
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
        // The detail fragment is created and attached once here and reused for every row clicked
        // later.
        mFragment = new PurchaseHFragment();
        mFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(mFragment_desc.getId(), mFragment).commit();
    }

    @Override
    protected void initView() {
        setViewClick(mBt_query, mTv_Vendor);
        initDrop();
        initTime();
        initAdapter();
        // Runs the first query automatically 300 ms later through the same click path the user
        // takes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBt_query.performClick();
            }
        }, 300);
    }

    @Override
    public void onMultiClick(View view) {
        if (mBt_query == view) {
            // Paging, the end flag, the rows and the selection are all reset, so a new query
            // always starts again from page 0.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
            submit();
        } else if (mTv_Vendor == view) {
            VendorFragment fragment = VendorFragment.newInstance(true);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... v) {
                    // No arguments means all vendors; a first argument that is not a POS_Vendor
                    // becomes a placeholder vendor with an empty id.
                    if (v.length > 0) {
                        if (v[0] instanceof POS_Vendor) {
                            mVendor = (POS_Vendor) v[0];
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
            fragment.show(getSupportFragmentManager(), null);
        } else {
            super.onMultiClick(view);
        }
    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        // The end date defaults to today.
        mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        // The same calendar is moved back to day 1, so if today is the 17th the start date is the
        // 1st of the same month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }

    private void dateDialog(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date already in the field, in the same yyyy-MM-dd format that
        // initTime writes.
        calendar.setTime(DateUtil.parseStrToDate(editText.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog dal = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                editText.setText(DateUtil.parseDateToStr(year, month, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dal.show();
    }

    private void initDrop() {
        // Starts empty, so until an item is picked every purchase type is included.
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
                // Each pick replaces the previous filter; position 0 leaves the set empty (all
                // types), and position 4 combines PR and RO.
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
        mAdapter = new RadioTextSampleTableAdapter<POS_PurchaseH>(this, new ArrayList()) {
            {
                // Each column gets a fixed id, and getCellString switches on that id, so the
                // columns can be reordered without breaking the cell mapping.
                addColumnPanel(getColumnPanel("单据号").setId(0).setWidth(140));
                addColumnPanel(getColumnPanel("单据状态").setId(3));
                addColumnPanel(getColumnPanel("单据金额").setId(1));
                addColumnPanel(getColumnPanel("制单日期").setId(2).setWidth(140));
            }
            @Override
            public int getRowCount() {
                // One row more than the data rows, used for the totals line.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, final POS_PurchaseH purchaseH) {
                // Every row except the last one comes from a data item.
                if (row != getRowCount() - 1) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return purchaseH.getPurchaseCode();
                        case 1:
                            // Amounts of RO documents are shown negated, so an RO of 50 shows with
                            // a minus sign.
                            return Decimal.getTwoDecimals(purchaseH.getPurchaseType().compareTo(SalesType.RO) == 0 ? -purchaseH.getPurchaseTTLAmt() : purchaseH.getPurchaseTTLAmt());
                        case 2:
                            return purchaseH.getCreatedTime();
                        case 3:
                            // For PO and PR, docType 0 and 1 each map to their own label, and any
                            // other value falls through to the third label.
                            switch (purchaseH.getPurchaseType()) {
                                case PO:
                                    if (purchaseH.getDocType() == 0) {
                                        return "未收货";
                                    } else if (purchaseH.getDocType() == 1) {
                                        return "部分收货";
                                    }
                                    return "全部收货";
                                case PR:
                                    if (purchaseH.getDocType() == 0) {
                                        return "可退货";
                                    } else if (purchaseH.getDocType() == 1) {
                                        return "部分可退";
                                    }
                                    return "已退货";
                                case RO:
                                    return SalesType.RO.getDesc();
                            }
                            return "";
                    }
                    throw new NullPointerException("item没有内容");
                } else {
                    // The totals row stays blank until the last page has arrived, so it never
                    // shows a partial sum.
                    if (!isNoData) {
                        return "";
                    }
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 1:
                            // RO amounts are subtracted and all others are added; a PO of 100 and
                            // an RO of 30 give 70.00.
                            double total = 0;
                            for (POS_PurchaseH data : getData()) {
                                if (data.getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    total -= data.getPurchaseTTLAmt();
                                } else {
                                    total += data.getPurchaseTTLAmt();
                                }
                            }
                            return Decimal.getTwoDecimals(total);
                        default:
                            return "";
                    }
                }
            }

            @Override
            public boolean onClick(final POS_PurchaseH purchaseH, int row, int column) {
                if (purchaseH != null) {
                    // Shows the detail container again after hideFragment has collapsed it.
                    if (mFragment_desc.getVisibility() == View.GONE) {
                        mFragment_desc.setVisibility(View.VISIBLE);
                    }
                    if (mFragment_desc.getVisibility() == View.GONE) {
                        mFragment_desc.setVisibility(View.VISIBLE);
                    }
                    // The refresh waits 300 ms after the container is made visible.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refresh(purchaseH);
                        }
                    }, 300);
                }
                return false;
            }
        };
        mTable.setAdapter(mAdapter);
        // Loads the next page when the visible range reaches past the last data row. With 200
        // rows, first at 190 and 12 visible children, 202 > 200 and submit runs. The 200-row
        // minimum stops a short first result from ever paging.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int first, int visibleChildCount) {
                int dataSize = mAdapter.getData().size();
                if (!isNoData && 200 <= dataSize) {
                    if (dataSize < first + visibleChildCount) {
                        // A time-gap check stops scroll events that come close together from
                        // firing repeated loads.
                        if (OnMultiClickListener.isNoFastClick()) //防止快速点击
                            submit();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRead = new POS_PurchaseHRead();
    }

    private void submit() {
        // A load that is still running is never restarted; the user sees a loading message
        // instead.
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
            protected ArrayList<POS_PurchaseH> doInBackground(String... date) {
                // date[0] and date[1] are the start and end strings from execute. mPage, mType and
                // mVendor are read when the task runs on the background thread.
                return (ArrayList<POS_PurchaseH>) mRead.report(mPage, date[0], date[1], mType, mVendor);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseH> pos_purchaseHES) {
                if (pos_purchaseHES != null && pos_purchaseHES.size() > 0) {
                    mAdapter.getData().addAll(pos_purchaseHES);
                    mPage++;
                    // 200 is the page size: a shorter batch means the server has no more pages.
                    if (pos_purchaseHES.size() < 200) {
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (isNoData) {
                    T.showShort(getString(R.string.no_data));
                } else {
                    // The first empty result also marks the end, so scrolling won't keep asking
                    // for more.
                    T.showShort(getString(R.string.no_data_was_queried));
                    isNoData = true;
                }
                dismissProgressDialog();
            }
        };
        // Dates are taken from the text fields at the moment submit is called.
        asyncTask.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }

    public void hideFragment() {
        mFragment_desc.setVisibility(View.GONE);
    }

    @Override
    public void success(POS_PurchaseH purchaseH) {
        // A saved document goes to the top of the table only if its type is in the active filter.
        // An empty filter accepts any type, and otherwise the pane just closes.
        if (mType.size() > 0) {
            for (SalesType data : mType) {
                if (data.compareTo(purchaseH.getPurchaseType()) == 0) {
                    mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                    mAdapter.getData().add(0, purchaseH);
                    mAdapter.notifyDataSetChanged();
                    hideFragment();
                    return;
                }
            }
            // When the type is not in the filter, the document is not added; the table is only
            // redrawn.
            mAdapter.notifyDataSetChanged();
            hideFragment();
            return;
        }
        // The selection is cleared because inserting at index 0 shifts every row down by one.
        mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
        mAdapter.getData().add(0, purchaseH);
        mAdapter.notifyDataSetChanged();
        hideFragment();
    }

    @Override
    public void cancel() {
        hideFragment();
    }
}
