/*
 * Shows a purchase detail report as a scrolling table with fixed headers, loaded a page at a time
 * by a background query. The date range, order type, vendor and item-code fields are read each
 * time a query runs. The query button resets paging and clears the table; scrolling near the end
 * loads the next page. Each page is appended to the adapter's data, and a page of fewer than 200
 * rows is treated as the last one. The table has one extra row at the bottom that holds signed
 * totals once every page is loaded.
 */
package com.evvitor.aibaopos.front.ui.activity;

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
import com.evvitor.aibaopos.front.ui.fragment.dialog.VendorFragment;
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

//进货明细报表
public class PurchaseDetailActivity extends MyActivity {
    /**
     * Order-type filter; its selection only sets mType, which the next query reads.
     */
    private XCDropDownListView mDrop_purchaseType;
    private Button mBt_query;
    private EditText mEt_start;
    private EditText mEt_end;
    private EditText mEt_itemCode;
    private TextView mTv_Vendor;
    private TableFixHeaders mTable;
    /**
     * Shared row store: query results are appended to its data list, and the totals row sums that
     * same list.
     */
    private TextSampleTableAdapter<POS_PurchaseDetail> mAdapter;

    /**
     * Report reader created in onCreate; submit calls it from the background thread.
     */
    private POS_PurchaseDetailRead mRead;
    /**
     * The most recent query task, kept so submit can refuse to start a second one while this one
     * runs.
     */
    private AsyncTask<String, Void, ArrayList<POS_PurchaseDetail>> asyncTask;
    /**
     * Sent to the reader as the page index and increased after each non-empty page, so the next
     * submit asks for the following page.
     */
    private int mPage;//第几页从0开始
    /**
     * Set once a short or empty page arrives; it stops further paging and lets the totals row show
     * values.
     */
    private boolean isNoData;//是否查完
    /**
     * Null means all order types; otherwise one of the three types listed in the filter.
     */
    private SalesType mType;
    /**
     * Null means all vendors; a vendor with an empty id is created for the "no vendor" choice.
     */
    private POS_Vendor mVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because it must exist before the delayed first query that initView
        // schedules.
        mRead = new POS_PurchaseDetailRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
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
        // Clicks on both views go through onMultiClick.
        setViewClick(mBt_query, mTv_Vendor);

        initDrop();
        initTime();
        initAdapter();

        // Runs the first query 300 ms after setup by clicking the button, so paging state is reset
        // the same way a user query resets it.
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
            // A new query starts again from page 0 and an empty table; otherwise old rows and the
            // old end flag would mix with the new results.
            mPage = 0;
            isNoData = false;
            mAdapter.clearData();
            submit();
        } else if (mTv_Vendor == v) {
            // The picker reports back through the listener: no arguments means all vendors, a
            // POS_Vendor means that vendor, and any other object means no vendor.
            final VendorFragment fragment = VendorFragment.newInstance(true);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    if (obj.length > 0) {
                        if (obj[0] instanceof POS_Vendor) {
                            mVendor = (POS_Vendor) obj[0];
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
            super.onMultiClick(v);
        }
    }

    private void initTime() {
        // The end date is set to today first. The same Calendar is then moved to day 1, so the
        // default range runs from the first of the current month to today.
        Calendar instance = Calendar.getInstance();
        mEt_end.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mEt_end.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_end);
            }
        });
        // This changes the shared instance, so the end date has to be written before this line.
        instance.set(Calendar.DAY_OF_MONTH, 1);
        mEt_start.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEt_start);
            }
        });
    }


    /**
     * Opens a date picker seeded from the field's current text and writes the chosen date back
     * into the same field.
     */
    private void dateDialog(final EditText et) {
        final Calendar instance = Calendar.getInstance();
        // Needs the field to hold a date in yyyy-MM-dd form; initTime and the picker both write
        // that form.
        instance.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initDrop() {
        final ArrayList<String> list = new ArrayList<>();
        // List order sets the positions that the switch below maps: 0 all, 1 PO, 2 PR, 3 RO.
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


    private void initAdapter() {
        // Column ids, not positions, pick the field shown in each cell, so getCellString matches
        // on getColumnPanelId.
        mAdapter = new TextSampleTableAdapter<POS_PurchaseDetail>(this, new ArrayList()) {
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
                // Adds one row after the data rows for totals; while isNoData is false that row
                // stays blank.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_PurchaseDetail entity) {
                // Every row except the last shows one purchase line. For RO-type orders, quantity,
                // free quantity, price and amount are shown negated so that these rows reduce the
                // totals.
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
                            return MyDecimal.getQty(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getQty() : entity.getQty());
                        case 5:
                            return MyDecimal.getQty(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getFreeQty() : entity.getFreeQty());
                        case 6:
                            return MyDecimal.getTwoDecimals(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getPrice() : entity.getPrice());
                        case 7:
                            return MyDecimal.getTwoDecimals(entity.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0 ? -entity.getTTLAmt() : entity.getTTLAmt());
                        case 8:
                            String vendorName = entity.getPurchaseH().getTmpMap("VendorName");
                            // Uses the vendor name stored in the header's temporary map and falls
                            // back to the vendor_none string resource when it is empty.
                            return TextUtils.isEmpty(vendorName) ? PurchaseDetailActivity.this.getString(R.string.vendor_none) : vendorName;
                        case 9:
                            return entity.getCreatedTime();
                        case 10:
                            return entity.getRemark();
                        default:
                            // Only reached for a column id with no case above.
                            throw new NullPointerException("item没有内容");
                    }
                } else {
                    // Totals are left blank until every page is loaded, so they never cover just
                    // part of the results.
                    if (!isNoData) {
                        return "";
                    }
                    switch (getColumnPanelId(column)) {
                        case 0:
                            return "总计";
                        case 4:
                            // Signed sum over all loaded rows: for example, a PO line with qty 10
                            // and an RO line with qty 3 total 7.
                            double num = 0;
                            for (POS_PurchaseDetail cart : mAdapter.getData()) {
                                if (cart.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    num -= cart.getQty();
                                } else {
                                    num += cart.getQty();
                                }
                            }
                            return MyDecimal.getQty(num);
                        case 5:
                            double free = 0;
                            for (POS_PurchaseDetail cart : mAdapter.getData()) {
                                if (cart.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    free -= cart.getFreeQty();
                                } else {
                                    free += cart.getFreeQty();
                                }
                            }
                            return MyDecimal.getQty(free);
                        case 6:
                            // Unit prices are added with the same sign rule as the other columns,
                            // so this cell is a signed sum of prices, not an average.
                            double price = 0;
                            for (POS_PurchaseDetail cart : mAdapter.getData()) {
                                if (cart.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    price -= cart.getPrice();
                                } else {
                                    price += cart.getPrice();
                                }
                            }
                            return MyDecimal.getTwoDecimals(price);
                        case 7:
                            double ttlAmt = 0;
                            for (POS_PurchaseDetail cart : mAdapter.getData()) {
                                if (cart.getPurchaseH().getPurchaseType().compareTo(SalesType.RO) == 0) {
                                    ttlAmt -= cart.getTTLAmt();
                                } else {
                                    ttlAmt += cart.getTTLAmt();
                                }
                            }
                            return MyDecimal.getTwoDecimals(ttlAmt);
                        default:
                            return "";
                    }
                }
            }
        };
        mTable.setAdapter(mAdapter);


        mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int start, int end) {
                // Counts loaded data rows only; the totals row is not part of getData.
                int size = mAdapter.getData().size();

                // Loads the next page only when paging is not finished, at least one full page of
                // 200 is loaded, start + end is beyond the loaded count, and no click or trigger
                // came too soon before. For example, with 200 rows, start 190 and end 11 give 201
                // and a load.
                if (!isNoData
                        && 200 <= size
                        && size < start + end
                        && OnMultiClickListener.isNoFastClick()) {
                    submit();
                }
            }
        });
    }

    private void submit() {
        // Only one query may run at a time; while one is running, a request only shows the loading
        // message.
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
            protected ArrayList<POS_PurchaseDetail> doInBackground(String... street) {
                // The two string arguments are the start and end dates from execute. mPage, mType,
                // mVendor and the item code are read here on the background thread, at the moment
                // the query runs.
                return (ArrayList<POS_PurchaseDetail>) mRead.report(mPage, street[0], street[1], mType, mVendor, mEt_itemCode.getText().toString().trim());
            }

            @Override
            protected void onPostExecute(ArrayList<POS_PurchaseDetail> posCarts) {
                if (posCarts != null && posCarts.size() > 0) {
                    // Appends rather than replaces, since each call fetches only the next page.
                    mAdapter.getData().addAll(posCarts);
                    mPage++;
                    // A page shorter than 200 rows is taken as the last one.
                    if (posCarts.size() < 200) {
                        isNoData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The first empty result sets isNoData and redraws, so the totals row shows;
                    // it reports that nothing was found only if no rows were loaded. Later empty
                    // results, after the last page, show the plain no-data message.
                    if (isNoData) {
                        T.showShort(getString(R.string.no_data));
                    } else {
                        T.showShort(getString(mAdapter.getData().isEmpty() ? R.string.no_data_was_queried : R.string.no_data));
                        isNoData = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on both branches, so the dialog from onPreExecute is always closed.
                dismissProgressDialog();
            }
        }.execute(mEt_start.getText().toString(), mEt_end.getText().toString());
    }

}
