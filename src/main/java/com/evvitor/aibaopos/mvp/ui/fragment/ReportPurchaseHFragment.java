/*
 * Shows a paged report of purchase documents in a fixed-header table, filtered by date range,
 * document type and vendor, with a detail panel in a right-hand drawer. initView sets up the
 * filters and the adapter, then schedules the first query. queryClick resets the paging state, and
 * submit runs an AsyncTask that reads one page through mRead.report and appends it to the table.
 * Scrolling past a full 200-row page asks for the next page. isNoData is set once a page comes
 * back short or empty; it stops the paging and fills the totals row. The drawer's
 * PurchaseHFragment reports back through success and cancel.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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
import com.evvitor.aibaopos.base.MyFragment;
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

public class ReportPurchaseHFragment extends MyFragment implements PurchaseHFragment.Listener {
    private TableFixHeaders mTable;
    private RadioTextSampleTableAdapter<POS_PurchaseH> mAdapter;
    private XCDropDownListView mDrop_purchaseType;
    private Button mBt_query;
    private EditText mEt_start, mEt_end;
    /**
     * Empty means no type filter, which is what drop-down index 0 leaves; otherwise it holds the
     * chosen types and is passed to report.
     */
    private Set<SalesType> mType;
    private TextView mTv_Vendor;
    /**
     * Null means every vendor. When the dialog returns a non-vendor argument, it holds a
     * placeholder vendor whose id is set to empty.
     */
    private POS_Vendor mVendor;
    private FrameLayout mFragment_desc;
    private DrawerLayout drawerLayout;
    private PurchaseHFragment mFragment;
    /**
     * Number of pages already appended. It is passed to report as the page index and is only
     * incremented after a non-empty page.
     */
    private int mPage;
    /**
     * Once true, scrolling no longer requests pages and the extra last row shows totals instead of
     * blanks.
     */
    private boolean isNoData;
    private POS_PurchaseHRead mRead;
    /**
     * The latest load. submit will not start another while this one is RUNNING.
     */
    private AsyncTask<String, Void, ArrayList<POS_PurchaseH>> asyncTask;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_h;
    }

    @Override
    protected void bindViews() {
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mDrop_purchaseType = (XCDropDownListView) findViewById(R.id.drop_purchaseType);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mEt_start = (EditText) findViewById(R.id.et_start);
        mEt_end = (EditText) findViewById(R.id.et_end);
        mTv_Vendor = (TextView) findViewById(R.id.tv_Vendor);
        mFragment_desc = (FrameLayout) findViewById(R.id.fragment_desc);
        mFragment_desc = (FrameLayout) findViewById(R.id.fragment_desc);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The detail fragment is created once and reused; row clicks only refresh it with the
        // clicked document.
        mFragment = new PurchaseHFragment();
        mFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(mFragment_desc.getId(), mFragment).commit();
    }

    @Override
    protected void initView() {
        setViewClick(new View[]{mBt_query, mTv_Vendor});
        initDrop();
        initTime();
        initAdapter();
        // The first query uses the default date range and runs 300 ms after setup, through
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryClick();
            }
        }, 300);

    }


    @Override
    public void onMultiClick(View v) {
        if (mBt_query == v) {
            queryClick();
        } else if (mTv_Vendor == v) {
            VendorFragment fragment = VendorFragment.newInstance(true);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... args) {
                    // There are three outcomes: a POS_Vendor argument selects that vendor; any
                    // other argument selects the placeholder "无供应商" vendor; no argument clears the
                    // filter. The choice only applies from the next query.
                    if (args.length > 0) {
                        if (args[0] instanceof POS_Vendor) {
                            mVendor = (POS_Vendor) args[0];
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
            fragment.show(getChildFragmentManager(), null);
        } else {
            super.onMultiClick(v);
        }
    }


    /**
     * Restarts from page 0 with no rows, no selection and isNoData false, so new filters begin a
     * fresh list. Without the clear, new results would be appended after the old ones.
     */
    private void queryClick() {
        mPage = 0;
        isNoData = false;
        mAdapter.clearData();
        mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
        submit();
    }


    /**
     * The default range ends today and starts on the first day of the current month.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        // The same Calendar is reused, so the end date must be formatted before the day is moved
        // to the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });

    }

    /**
     * The picker opens on the date currently in the field, parsed as yyyy-MM-dd, and writes the
     * picked date back into that same field.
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
     * The drop-down positions must match the switch below: 0 means all types, 1 to 3 pick PO, PR
     * or RO alone, and 4 picks PR and RO together.
     */
    private void initDrop() {
        mType = new HashSet<>();
        ArrayList<String> dropList = new ArrayList<>();
        dropList.add("所有订单");
        dropList.add(SalesType.PO.getDesc());
        dropList.add(SalesType.PR.getDesc());
        dropList.add(SalesType.RO.getDesc());
        dropList.add("收货和退货单");
        mDrop_purchaseType.setItemsData(dropList);
        mDrop_purchaseType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {

            @Override
            public void onItemClick(int id) {
                // Clearing first makes each choice replace the previous one. Index 0 matches no
                // case, so the set stays empty.
                mType.clear();
                switch (id) {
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
        // Cells are found by panel id, not by position. The display order (code, type, status,
        // amount, date) therefore maps to ids 0, 4, 3, 1 and 2.
        mAdapter = new RadioTextSampleTableAdapter<POS_PurchaseH>(mActivity, new ArrayList<POS_PurchaseH>()) {
            {
                addColumnPanel(getColumnPanel("单据号").setId(0).setWidth(140));
                addColumnPanel(getColumnPanel("单据类型").setId(4));
                addColumnPanel(getColumnPanel("单据状态").setId(3));
                addColumnPanel(getColumnPanel("单据金额").setId(1));
                addColumnPanel(getColumnPanel("制单日期").setId(2).setWidth(140));
            }

            @Override
            public int getRowCount() {
                // One row beyond the data is reserved for the totals; getCellString treats the
                // last row as that row.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_PurchaseH object) {
                if (row != getRowCount() - 1) {//数据
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return object.getPurchaseCode();
                        case 1:
                            // RO amounts are negated before formatting, so an RO of 50 shows as a
                            // negative amount while PO and PR stay positive.
                            return Decimal.getTwoDecimals(object.getPurchaseType().compareTo(SalesType.RO) == 0 ? -object.getPurchaseTTLAmt() : object.getPurchaseTTLAmt());
                        case 2:
                            return object.getCreatedTime();
                        case 3:
                            // Status text depends on docType: 0, 1 and any other value give three
                            // different labels for PO and PR. RO always shows its type
                            // description.
                            switch (object.getPurchaseType()) {
                                case PO:
                                    if (object.getDocType() == 0) return "未收货";
                                    else if (object.getDocType() == 1) return "部分收货";
                                    else return "全部收货";
                                case PR:
                                    if (object.getDocType() == 0) return "可退货";
                                    else if (object.getDocType() == 1) return "部分可退";
                                    else return "已退货";
                                case RO:
                                    return SalesType.RO.getDesc();
                                default:
                                    return "";
                            }
                        case 4:
                            return object.getPurchaseType().getDesc();
                        default:
                            // Only panel ids 0 to 4 are defined above, so this branch is reached
                            // only if a column with another id is added.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // The totals row stays blank until the last page has loaded, since a sum over
                    // only part of the pages would be misleading.
                    if (!isNoData) return "";
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 1:
                            // RO amounts are subtracted and all others added; for example, PO 100
                            // plus PR 40 minus RO 30 gives 110.
                            double  d = 0;
                            for (POS_PurchaseH purchaseH : getData()) {
                                if (purchaseH.getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    d -= purchaseH.getPurchaseTTLAmt();
                                } else {
                                    d += purchaseH.getPurchaseTTLAmt();
                                }
                            }
                            return Decimal.getTwoDecimals(d);
                        default:
                            return "";
                    }
                }
            }

            @Override
            public boolean onClick(final POS_PurchaseH data, int row, int column) {
                // A click toggles the drawer. The refresh is delayed 300 ms and also runs when the
                // click closed the drawer.
                if (data != null) {
                    if (drawerLayout.isDrawerOpen(mFragment_desc)) drawerLayout.closeDrawer(Gravity.RIGHT);
                    else drawerLayout.openDrawer(Gravity.RIGHT);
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
            public void visibility(int first, int last) {
                // Paging needs four things: the end has not been reached, at least 200 rows are
                // loaded, the loaded total is below first + last, and the fast-click throttle
                // passes. For example, with 200 rows, first 190 and last 15 give 205, which is
                // above 200, so the next page loads.
                int total = mAdapter.getData().size();
                if (!isNoData && 200 <= total && total < first + last && OnMultiClickListener.isNoFastClick()) {
                    submit();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader is created here, before any query can run. submit uses it on the background
        // thread.
        mRead = new POS_PurchaseHRead();

    }


    private void submit() {
        // Overlapping loads would use the same mPage and append duplicate rows, so a second
        // request while one runs only shows a toast.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_PurchaseH>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<POS_PurchaseH> doInBackground(String... strings) {
                // Runs off the UI thread. It reads mPage, mType and mVendor as they are at that
                // moment, and strings holds the start and end date texts.
                return (ArrayList<POS_PurchaseH>) mRead.report(mPage, strings[0], strings[1], mType, mVendor);
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseH> result) {
                // A full page of 200 keeps paging open; a shorter page, such as 150 rows, marks
                // the end.
                if (result != null && result.size() > 0) {
                    mAdapter.getData().addAll(result);
                    mPage++;
                    if (result.size() < 200) isNoData = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result after a loaded page gives "no data", an empty first result
                    // "nothing was queried". Either marks the end, so scrolling stops requesting
                    // pages and the totals row is filled.
                    if (mPage > 0) {
                        T.showShort(R.string.no_data);
                    } else {
                        T.showShort(R.string.no_data_was_queried);
                    }
                    isNoData = true;
                    mAdapter.notifyDataSetChanged();
                }
                // The progress dialog is dismissed on both paths.
                mActivity.dismissProgressDialog();
            }
        };
        asyncTask.execute(mEt_start.getText().toString(), mEt_end.getText().toString());

    }


    public void hideFragment() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * A document saved in the drawer is put at the top of the list only if its type matches the
     * type filter, or always when no type is chosen. The vendor and date filters are not checked.
     * Selection is reset because inserting at index 0 shifts every row.
     */
    @Override
    public void success(POS_PurchaseH purchaseH) {
        if (mType.size() > 0) {
            for (SalesType type : mType) {
                if (type.compareTo(purchaseH.getPurchaseType()) == 0) {
                    mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                    mAdapter.getData().add(0, purchaseH);
                    break;
                }
            }
        } else {
            mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
            mAdapter.getData().add(0, purchaseH);
        }
        mAdapter.notifyDataSetChanged();
        hideFragment();
    }

    /**
     * Nothing is added on cancel; the drawer only closes.
     */
    @Override
    public void cancel() {
        hideFragment();
    }
}
