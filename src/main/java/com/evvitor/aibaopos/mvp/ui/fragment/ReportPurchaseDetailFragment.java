/*
 * Shows purchase-detail records in a fixed-header table, filtered by date range, order type,
 * vendor and item code, and loads them page by page. initView fills the default dates and builds
 * the adapter, then runs a first query. Each query resets paging and clears the table. submit then
 * runs an AsyncTask that calls mRead.report with the current page and filters, appends the rows
 * and advances mPage. A page shorter than 200 rows sets isNoData. Scrolling past the loaded rows
 * fetches the next page, and an extra last row shows signed totals once loading has ended.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseDetailRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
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

public class ReportPurchaseDetailFragment extends MyFragment {
    /**
     * Becomes true when a page returns fewer than 200 rows or none; while true, scroll loading
     * stops and the totals row is filled in.
     */
    private boolean isNoData;
    /**
     * Index of the next page to request; queryClick sets it to 0 and each non-empty page adds 1.
     */
    private int mPage;
    /**
     * Kept so submit can refuse to start a second load while this one is still running.
     */
    private AsyncTask<String, Void, ArrayList<POS_PurchaseDetail>> asyncTask;
    private TextSampleTableAdapter<POS_PurchaseDetail> mAdapter;
    private Button mBt_query;
    private EditText mEt_end;
    private EditText mEt_itemCode;
    private EditText mEt_start;
    private TableFixHeaders mTable;
    private XCDropDownListView mDrop_purchaseType;
    private POS_PurchaseDetailRead mRead;
    /**
     * Null means all order types; otherwise the type chosen in the drop-down.
     */
    private SalesType mType;
    private TextView mTv_Vendor;
    /**
     * Null means all vendors; otherwise the vendor picked in the dialog, or a placeholder built
     * when the dialog returns something other than a POS_Vendor.
     */
    private POS_Vendor mVendor;

    @Override
    protected void bindViews() {
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mDrop_purchaseType = (XCDropDownListView) findViewById(R.id.drop_purchaseType);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mEt_start = (EditText) findViewById(R.id.et_start);
        mEt_end = (EditText) findViewById(R.id.et_end);
        mEt_itemCode = (EditText) findViewById(R.id.et_itemCode);
        mTv_Vendor = (TextView) findViewById(R.id.tv_Vendor);
    }

    @Override
    protected void initView() {
        setViewClick(new View[]{mBt_query, mTv_Vendor});
        initDrop();
        initTime();
        // initAdapter must run before queryClick, because queryClick calls mAdapter.clearData.
        initAdapter();
        // Runs the first query once, 300 ms later, with the default dates and filters.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryClick();
            }
        }, 300);

        mEt_itemCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter and numpad Enter, so these keys are swallowed in
                // the item-code field; they do not start a query.
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        if (mBt_query == v) {
            queryClick();
        } else if (mTv_Vendor == v) {
            VendorFragment vendorFragment = VendorFragment.newInstance(true);
            vendorFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... o) {
                    // The dialog reports three cases: no argument clears the filter (all vendors),
                    // a POS_Vendor selects that vendor, and any other object selects a "no vendor"
                    // placeholder.
                    if (o.length > 0) {
                        if (o[0] instanceof POS_Vendor) {
                            mVendor = (POS_Vendor) o[0];
                        } else {
                            mVendor = new POS_Vendor();
                            mVendor.setId("");
                            mVendor.setVendorName("无供应商");
                        }
                        // The label shows the chosen vendor's name, which for the placeholder is
                        // the "no vendor" text.
                        mTv_Vendor.setText(mVendor.getVendorName());
                    } else {
                        mVendor = null;
                        mTv_Vendor.setText("全部供应商");
                    }
                }
            });
            vendorFragment.show(getChildFragmentManager(), null);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Starts a fresh search: page, end flag and rows are reset so that results are not appended to
     * those of an earlier search.
     */
    private void queryClick() {
        mPage = 0;
        isNoData = false;
        mAdapter.clearData();
        submit();
    }

    /**
     * The end date defaults to today and the start date to the first of the current month. The
     * same Calendar is reused, so its day is changed only after the end text is written; on the
     * 15th, for example, the range runs from the 1st to the 15th.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // The date field opens a picker on touch-up instead of taking typed input.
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
        // Seeds the picker with the date currently in the field, so it opens on the shown value.
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog dpd = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * The list order must match the switch below: 0 is all types, then PO, PR and RO. A selection
     * only changes mType and has no effect until the next query.
     */
    private void initDrop() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("所有订单");
        list.add(SalesType.PO.getDesc());
        list.add(SalesType.PR.getDesc());
        list.add(SalesType.RO.getDesc());
        mDrop_purchaseType.setItemsData(list);
        mDrop_purchaseType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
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
     * Column ids 0 to 10 tie each column to a case in getCellString independently of display
     * order; columns without setWidth keep the adapter's default width.
     */
    private void initAdapter() {
        //填充表格列
        mAdapter = new TextSampleTableAdapter<POS_PurchaseDetail>(getContext(), new ArrayList<POS_PurchaseDetail>()) {
            {
                addColumnPanel(getColumnPanel("单据号").setId(0).setWidth(170));
                addColumnPanel(getColumnPanel("单据类型").setId(1).setWidth(90));
                addColumnPanel(getColumnPanel("商品条码").setId(2).setWidth(150));
                addColumnPanel(getColumnPanel("商品名称").setId(3).setWidth(200));
                addColumnPanel(getColumnPanel("数量").setId(4));
                addColumnPanel(getColumnPanel("赠送数量").setId(5));
                addColumnPanel(getColumnPanel("单价").setId(6));
                addColumnPanel(getColumnPanel("金额").setId(7).setWidth(90));
                addColumnPanel(getColumnPanel("供应商").setId(8).setWidth(120));
                addColumnPanel(getColumnPanel("制单时间").setId(9).setWidth(150));
                addColumnPanel(getColumnPanel("备注").setId(10).setWidth(200).setGravity(Gravity.LEFT));
            }

            @Override
            public int getRowCount() {
                // Adds one row beyond the data rows, which serves as the totals row at the bottom.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_PurchaseDetail entity) {
                // Every row except the last is a data row for the given entity.
                if (row != getRowCount() - 1) {
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return entity.getPurchaseH().getPurchaseCode();
                        case 1:
                            return entity.getPurchaseH().getPurchaseType().getDesc();
                        case 2:
                            return entity.getPOS_Item().getItemCode();
                        case 3:
                            return entity.getPOS_Item().getItemName();
                        case 4:
                            // RO rows show negated quantities: an RO line with quantity 5 shows
                            // -5, while PO and PR lines show their quantities unchanged.
                            return MyDecimal.getQty(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getQty() : entity.getQty());
                        case 5:
                            return MyDecimal.getQty(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getFreeQty() : entity.getFreeQty());
                        case 6:
                            // Price and amount are masked as **** when the current staff lacks the
                            // purchase-price permission; the totals row applies the same check.
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return MyDecimal.getTwoDecimals(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getPrice() : entity.getPrice());
                            } else {
                                return "****";
                            }
                        case 7:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                return MyDecimal.getTwoDecimals(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getTTLAmt() : entity.getTTLAmt());
                            } else {
                                return "****";
                            }
                        case 8:
                            // The vendor name is read from the header's temporary map; when it is
                            // empty or absent the vendor_none string is shown.
                            String vendorName = entity.getPurchaseH().getTmpMap("VendorName");
                            return TextUtils.isEmpty(vendorName) ? getString(R.string.vendor_none) : vendorName;
                        case 9:
                            return entity.getCreatedTime();
                        case 10:
                            return entity.getRemark();
                        default:
                            // Thrown for any column id outside 0 to 10.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // Totals are computed only after isNoData is set, that is, once every page is
                    // loaded, so partial sums never appear; until then the row is blank. Each
                    // totals cell loops over all loaded rows every time it is drawn.
                    if (isNoData) {
                        int columnPanelId = getColumnPanelId(column);
                        switch (columnPanelId) {
                            case 0:
                                return "总计";
                            // Signed sum of quantities: a PO line of 10 plus an RO line of 3 gives
                            // 7.
                            case 4: {
                                double qty = 0;
                                for (POS_PurchaseDetail itemDetail : mAdapter.getData()) {
                                    if (itemDetail.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                        qty = qty - itemDetail.getQty();
                                    } else {
                                        qty = qty + itemDetail.getQty();
                                    }
                                }
                                return MyDecimal.getQty(qty);
                            }
                            case 5: {
                                double qty = 0;
                                for (POS_PurchaseDetail itemDetail : mAdapter.getData()) {
                                    if (itemDetail.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                        qty = qty - itemDetail.getFreeQty();
                                    } else {
                                        qty = qty + itemDetail.getFreeQty();
                                    }
                                }
                                return MyDecimal.getQty(qty);
                            }
                            // Adds the signed unit prices of all rows, not a weighted price.
                            case 6:
                                if (C.posStaff.isPERMISSION显示进货价()) {
                                    double amt = 0;
                                    for (POS_PurchaseDetail itemDetail : mAdapter.getData()) {
                                        if (itemDetail.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                            amt = amt - itemDetail.getPrice();
                                        } else {
                                            amt = amt + itemDetail.getPrice();
                                        }
                                    }
                                    return MyDecimal.getTwoDecimals(amt);
                                } else {
                                    return "****";
                                }
                            case 7:
                                if (C.posStaff.isPERMISSION显示进货价()) {
                                    double amt = 0;
                                    for (POS_PurchaseDetail itemDetail : mAdapter.getData()) {
                                        if (itemDetail.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                            amt = amt - itemDetail.getTTLAmt();
                                        } else {
                                            amt = amt + itemDetail.getTTLAmt();
                                        }
                                    }
                                    return MyDecimal.getTwoDecimals(amt);
                                } else {
                                    return "****";
                                }
                            default:
                                // Columns without a total, such as names and times, stay blank in
                                // the totals row.
                                return "";
                        }
                    } else {
                        return "";
                    }
                }
            }
        };
        mTable.setAdapter(mAdapter);
        // Infinite scroll: reached only once at least 200 rows are loaded. When the visible range
        // runs past them, the next page is fetched; with 200 rows, first visible row 190 and 11
        // visible rows, 201 > 200 triggers submit.
        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int FirstVisibleRow, int rowCount) {
                int size = mAdapter.getData().size();
                if (!isNoData) {
                    if (200 <= size && size < (FirstVisibleRow + rowCount)) {
                        // isNoFastClick throttles repeated visibility callbacks so that one scroll
                        // does not start several loads.
                        if (OnMultiClickListener.isNoFastClick())
                            submit();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRead must exist before submit runs; this holds because the first query runs from
        // initView after a delay.
        mRead = new POS_PurchaseDetailRead();
    }

    private void submit() {
        //判断异步是否在运行
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            T.showShort(R.string.loading_data);
            return;
        }
        asyncTask = new AsyncTask<String, Void, ArrayList<POS_PurchaseDetail>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
            }

            @Override
            protected ArrayList<POS_PurchaseDetail> doInBackground(String... strings) {
                // Dates arrive as strings[0] (start) and strings[1] (end); page, type, vendor and
                // item code are read when the task executes, not when it was created.
                return (ArrayList<POS_PurchaseDetail>) mRead.report(mPage, strings[0], strings[1], mType, mVendor, mEt_itemCode.getText().toString().trim());
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseDetail> list) {
                // A non-empty page is appended and the page index advanced; a page shorter than
                // 200 rows marks the end.
                if (list != null && list.size() > 0) {
                    mAdapter.getData().addAll(list);
                    mPage += 1;
                    if (list.size() < 200) {
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result shows "no more data" when earlier pages exist and "nothing
                    // found" on the first page; in both cases isNoData stops further loading and
                    // reveals the totals row.
                    if (mPage > 0) {
                        T.showShort(R.string.no_data);
                    } else {
                        T.showShort(R.string.no_data_was_queried);
                    }
                    isNoData = true;
                    mAdapter.notifyDataSetChanged();
                }
                // The progress dialog is dismissed on both the data and the empty path.
                mActivity.dismissProgressDialog();
            }
        };
        // The argument order, start then end, must match how doInBackground reads strings[0] and
        // strings[1].
        asyncTask.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_detail;
    }
}
