/*
 * Builds and submits purchase documents in a table of detail rows, with items added, removed or
 * cleared through local broadcasts or given directly by setData. Quantity, free quantity and price
 * cells are edited through a numeric keyboard dialog, and each edit refreshes the row amount and
 * the footer totals. mPurchaseH selects the mode: when null a new PO is being composed; once
 * refresh loads a document, the submit button moves it on (PO to PR receipt, PR to RO return).
 * FrontProxy saves the header and rows, and handleMessage takes the result. mDetailMap, keyed by
 * item id, must stay in step with the adapter rows.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.ColumnPanel;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseHFragment extends MyFragment {
    /**
     * Kept so setDesc can rename these two column headers in place when the document type changes.
     */
    private ColumnPanel mPricePanel;
    private ColumnPanel mQtyPanel;
    /**
     * Row showing the code of the linked source document; setTrans hides it when there is no code.
     */
    private LinearLayout mLl_TransCode;
    private TextView mTv_TransCode;
    private TextView mTv_PurchaseCode_desc;
    private TextView mTv_PurchasePrice_desc;
    private TextView mTv_PurchaseQty_desc;
    private TextView mTv_PurchaseFreeQty;
    private TextView mTv_PurchaseTTLAmt;
    private EditText mEt_PurchaseCode;
    private TextView mTv_PurchaseQty;
    /**
     * Set through setListener; handleMessage checks it for null before calling success.
     */
    private Listener mListener;
    private TableFixHeaders mTfh_detail;
    private TextSampleTableAdapter<POS_PurchaseDetail> mAdapter;
    private Button mBt_cancel;
    private Button mBt_submit;
    private TextView mTv_PurchasePrice;
    private EditText mEt_Remark;
    private TextView mEt_CreatedTime;
    private TextView mTv_Vendor;
    /**
     * Vendor chosen in the VendorFragment picker or loaded by refresh; rows whose item has a
     * different vendor id are drawn in red.
     */
    private POS_Vendor mVendor;
    /**
     * Source document loaded by refresh, or null while a new purchase is composed; handleMessage
     * sets it to null again after a successful save.
     */
    private POS_PurchaseH mPurchaseH;
    private POS_VendorRead vendorRead;
    /**
     * Item id to detail row, so re-selecting an item reuses its row with the edited quantity and
     * price instead of making a new one.
     */
    private HashMap<String, POS_PurchaseDetail> mDetailMap;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_purchase_h;
    }

    /**
     * Each action reads the "data" extra as a POS_Item. ADD appends a row only when addItem
     * accepts it, REMOVE looks the row up by item id, and REMOVE_ALL empties both the table and
     * the map before recomputing totals.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        POS_Item item = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                List<POS_PurchaseDetail> data = mAdapter.getData();
                if (addItem(data, item)) {
                    mAdapter.notifyDataSetChanged();
                    ttl();
                }
                break;
            case "ACTION_ITEM_REMOVE":
                remove(item.getId());
                break;
            case "ACTION_ITEM_REMOVE_ALL":
                mAdapter.clearData();
                mDetailMap.clear();
                ttl();
                break;
        }
    }

    /**
     * Removal is driven by the map, so an id with no entry does nothing; otherwise the row leaves
     * the table and the totals are recomputed.
     */
    private void remove(String detailId) {
        POS_PurchaseDetail d = mDetailMap.remove(detailId);
        if (d != null) {
            mAdapter.removeData(d);
            ttl();
        }
    }

    /**
     * Only ItemType.N items are accepted; any other type shows a toast and returns false. When the
     * map already holds a row for the item and that row is in the target list, it returns false so
     * no duplicate row appears. When the row is not in the list, add creates a new row and
     * replaces the map entry.
     */
    private boolean addItem(List<POS_PurchaseDetail> data, POS_Item item) {
        if (ItemType.N.compareTo(item.getItemType()) == 0) {
            POS_PurchaseDetail old = mDetailMap.get(item.getId());
            if (old != null && data.contains(old)) {
                return false;
            }
            return data.add(add(item));
        } else {
            T.showShort("“" + item.getItemName() + "”" + "非普通商品，不可采购");
        }
        return false;
    }

    /**
     * A new row takes a fresh UUID, the item's purchase price as its price, quantity 1 and an
     * amount equal to that price. For example, a purchase price of 12.5 gives quantity 1 and an
     * amount of 12.5. The row is stored in the map under the item id, replacing any earlier row
     * for that item.
     */
    private POS_PurchaseDetail add(POS_Item item) {
        POS_PurchaseDetail d = new POS_PurchaseDetail();
        d.setId(SqlUtils.getUUID());
        d.setPOS_Item(item);
        d.setPrice(item.getPurchasePrice());
        d.setQty(1);
        d.setTTLAmt(d.getPrice());
        mDetailMap.put(item.getId(), d);


        return d;
    }

    /**
     * The map and vendor reader are created here, before the receiver starts listening, because
     * onReceive and remove use the map.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vendorRead = new POS_VendorRead();
        mDetailMap = new HashMap<>();
        registerReceiver();
    }

    /**
     * Broadcasts are only handled while the fragment is visible; items added or removed elsewhere
     * while it is hidden are not applied.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    /**
     * These are the three actions that onReceive handles.
     */
    private void registerReceiver() {
        registerReceiver("ACTION_ITEM_REMOVE", "ACTION_ITEM_ADD", "ACTION_ITEM_REMOVE_ALL");
    }

    /**
     * The cancel button is shown only when the parent is not ApplyPurchaseFragment. The amount
     * block uses INVISIBLE rather than GONE, so it keeps its space for staff without the
     * purchase-price permission.
     */
    @Override
    protected void bindViews() {
        mEt_CreatedTime = findViewById(R.id.et_CreatedTime);
        mEt_PurchaseCode = findViewById(R.id.et_PurchaseCode);
        mTv_Vendor = findViewById(R.id.tv_Vendor);
        mEt_Remark = findViewById(R.id.et_Remark);
        mEt_Remark.requestFocus();
        mTfh_detail = findViewById(R.id.tfh_detail);

        mBt_submit = findViewById(R.id.bt_submit);
        mBt_cancel = findViewById(R.id.bt_cancel);
        if (!(getParentFragment() instanceof ApplyPurchaseFragment)) {
            mBt_cancel.setVisibility(View.VISIBLE);
        }
        mTv_PurchaseQty = findViewById(R.id.tv_PurchaseQty);
        mTv_PurchaseFreeQty = findViewById(R.id.tv_PurchaseFreeQty);
        mTv_PurchasePrice = findViewById(R.id.tv_PurchasePrice);
        mTv_PurchaseTTLAmt = findViewById(R.id.tv_PurchaseTTLAmt);

        mTv_PurchaseCode_desc = findViewById(R.id.tv_PurchaseCode_desc);
        mTv_PurchasePrice_desc = findViewById(R.id.tv_PurchasePrice_desc);
        mTv_PurchaseQty_desc = findViewById(R.id.tv_PurchaseQty_desc);

        mLl_TransCode = findViewById(R.id.ll_TransCode);
        mTv_TransCode = findViewById(R.id.tv_TransCode);

        findViewById(R.id.ll_Amt).setVisibility(C.posStaff.isPERMISSION显示进货价() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * initAdapter must run before init, because init clears the adapter and ttl reads its data.
     */
    @Override
    protected void initView() {
        setViewClick(mBt_cancel, mBt_submit, mTv_Vendor);
        mTv_Vendor.setText(R.string.vendor_none);
        initAdapter();

        init();
    }

    /**
     * Resets the form for a new PO: no rows, a fresh number and time, an empty remark and zero
     * totals. mDetailMap and mVendor are left as they are.
     */
    private void init() {
        mAdapter.clearData();
        setPurchaseCode(SalesType.PO);
        mEt_Remark.setText("");
        ttl();
    }

    /**
     * The creation time and the document number come from the same Date, so they match. The label
     * is the type description followed by a full-width colon.
     */
    private void setPurchaseCode(SalesType sales) {
        Date date = new Date();
        mEt_CreatedTime.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        mEt_PurchaseCode.setText(SqlUtils.salesNo(sales, date));
        mTv_PurchaseCode_desc.setText(sales.getDesc().concat("："));
    }

    /**
     * Column indexes 0 to 8 in getCellString, getView and onClick follow the order of the
     * addColumnPanel calls below. The delete column, index 8, is only added under an
     * ApplyPurchaseFragment parent.
     */
    private void initAdapter() {
        this.mAdapter = new RadioTextSampleTableAdapter<POS_PurchaseDetail>(getContext(), new ArrayList<>()) {

            @Override
            public String getCellString(int row, int column, POS_PurchaseDetail pos_item) {
                // Mask used in place of prices and amounts for staff without the purchase-price
                // permission.
                String none_p = "****";

                switch (column) {
                    case 0:
                        return pos_item.getPOS_Item().getItemName();
                    case 1:
                        return pos_item.getPOS_Item().getSpecification();
                    case 2:
                        return pos_item.getPOS_Item().getPOS_Unit().getUnitName();
                    case 3:
                        //参考价
                        return C.posStaff.isPERMISSION显示进货价() ? MyDecimal.getTwoDecimals(pos_item.getPOS_Item().getPurchasePrice()) : none_p;
                    case 4:
                        //采购数量
                        return MyDecimal.getQty(pos_item.getQty());
                    case 5:
                        //赠送数量
                        return MyDecimal.getQty(pos_item.getFreeQty());
                    // Without the permission, a new document shows the row price only when it
                    // differs from the item's reference price, so a typed price stays visible
                    // while the stored price stays hidden. For example, with a reference of 10.00,
                    // a typed 9.5 shows "9.50" and an untouched 10 shows "****". A loaded document
                    // always masks it.
                    case 6:
                        //采购价
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            return MyDecimal.getTwoDecimals(pos_item.getPrice());
                        } else if (mPurchaseH == null) {
                            String price = MyDecimal.getTwoDecimals(pos_item.getPrice());
                            return price.equals(MyDecimal.getTwoDecimals(pos_item.getPOS_Item().getPurchasePrice())) ? none_p : price;
                        }
                        return none_p;
                    case 7:
                        //总金额
                        return C.posStaff.isPERMISSION显示进货价() ? Decimal.getTwoDecimals(pos_item.getTTLAmt()) : none_p;
                    case 8:
                        return "删除";
                    default:
                        // Any column outside 0 to 8 throws.
                        throw new NullPointerException("item没有内容");
                }
            }

            // Editable columns 4 to 6 are green and the delete column is red. Other columns turn
            // red when a vendor is chosen and the row's item belongs to another vendor; when there
            // is no detail at the row, the text is black.
            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                View view = super.getView(row, column, convertView, parent);
                //重写适配器从而定制个性化单元格
                //1 找到绑定的控件（TextView/ImageView）
                TextView cellTextView = (TextView) view.findViewById(android.R.id.text1);
                POS_PurchaseDetail item = getItem(row);
                if (item != null) {
                    switch (column) {
                        case 4:
                        case 5:
                        case 6:
                            cellTextView.setTextColor(getContext().getResources().getColor(R.color.text_green));
                            break;
                        case 8:
                            cellTextView.setTextColor(getContext().getResources().getColor(R.color.text_red));
                            break;
                        default:
                            if (mVendor != null && !mVendor.getId().equals(item.getPOS_Item().getVendorId())) {
                                //如果供应商和其他的不一样，则显示
                                cellTextView.setTextColor(getContext().getResources().getColor(R.color.text_red));
                            }
                            break;
                    }
                } else {
                    cellTextView.setTextColor(getContext().getResources().getColor(R.color.text_black));
                }
                return view;
            }

            // && binds tighter than ||, so the table is read-only for a loaded RO, or for a loaded
            // PO with docType 2. It returns true without acting in both cases.
            @Override
            public boolean onClick(final POS_PurchaseDetail d, int row, final int column) {
                if (mPurchaseH != null && (mPurchaseH.getPurchaseType() == SalesType.RO || mPurchaseH.getPurchaseType() == SalesType.PO && mPurchaseH.getDocType() == 2)) {
                    return true;
                }

                StringBuilder builder = new StringBuilder();
                switch (column) {
                    // The row is removed by its item id, the map's key. The removed item is then
                    // broadcast under the MainItemFragment remove action.
                    case 8:
                        //删除商品
                        PurchaseHFragment.this.remove(d.getItemId());

                        //回调MainItemFragment.ACTION_ITEM_REMOVE
                        Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
                        intent.putExtra("data", d.getPOS_Item());
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;
                    // The dialog title is "column name-item name". Input that cannot be parsed
                    // becomes 0.0, then amt recomputes the row and the table and totals are
                    // refreshed. For example, quantity 3 at price 2.5 gives an amount of 7.5.
                    case 4:
                    case 5:
                    case 6:
                        builder.append(getColumnPanel(column).getName());
                        final POS_PurchaseDetail item = getItem(row);
                        if (item != null) {
                            builder.append("-").append(item.getPOS_Item().getItemName());

                            EditTextKeyboardDialog dialog = new EditTextKeyboardDialog(getContext(), builder.toString(), new EditTextKeyboardDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String input) {
                                    double p;
                                    try {
                                        p = Double.parseDouble(input.toString());
                                    } catch (NumberFormatException e) {
                                        p = 0.0;
                                    }
                                    switch (column) {
                                        case 4:
                                            //采购数量
                                            item.setQty(p);
                                            break;
                                        case 5:
                                            //赠送数量
                                            item.setFreeQty(p);
                                            break;
                                        case 6:
                                            //采购价
                                            item.setPrice(p);
                                            break;
                                    }
                                    amt(item);

                                    notifyDataSetChanged();
                                    dialog.dismiss();

                                    ttl();
                                }
                            }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            dialog.show();
                            // Items with measure flag Z also get the device option, but only for
                            // the two quantity columns, and only after the dialog is shown.
                            if (item.getPOS_Item().getMeasureFlag().compareTo(MeasureFlag.Z) == 0 && (column == 4 || column == 5)) {
                                dialog.showUseDeviceCheck();
                            }
                        }
                    // Cases 4 to 6 fall through into this empty default, so there is no further
                    // effect.
                    default:
                }

                return true;
            }
        };

        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品名称").setWidth(180));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品规格"));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("单位").setWidth(40));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("参考价"));
        // The quantity header depends on mPurchaseH when the adapter is built. setDesc can rename
        // it later through mQtyPanel.
        if (mPurchaseH == null) {
            mQtyPanel = mAdapter.getColumnPanel("采购数量");
        } else if (mPurchaseH.getPurchaseType() == SalesType.PO) {
            mQtyPanel = mAdapter.getColumnPanel("收货数量");
        } else if (mPurchaseH.getPurchaseType() == SalesType.PR) {
            mQtyPanel = mAdapter.getColumnPanel("退货数量");
        }
        mAdapter.addColumnPanel(mQtyPanel);
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("赠送数量"));
        mPricePanel = mAdapter.getColumnPanel("采购价");
        mAdapter.addColumnPanel(mPricePanel);
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("总金额"));
        if (getParentFragment() instanceof ApplyPurchaseFragment) {
            mAdapter.addColumnPanel(mAdapter.getColumnPanel("操作").setWidth(36));
        }

        mTfh_detail.setAdapter(mAdapter);
    }

    /**
     * Free quantity is not charged. For example, quantity 4, free 1 at price 3 gives 12.
     */
    private void amt(POS_PurchaseDetail item) {
        double ttlAmt = item.getQty() * item.getPrice();
        item.setTTLAmt(ttlAmt);
    }

    /**
     * The footer price is the plain sum of unit prices, not a weighted one: rows at 5×2 and 1×3
     * show a price of 5 and an amount of 13. Raw doubles are kept in the view tags because submit
     * reads the amount tag as a Double, so ttl must have run at least once before submitting.
     */
    private void ttl() {
        double qty = 0.0, freeQty = 0.0, price = 0.0, ttlAmt = 0.0;
        for (POS_PurchaseDetail item : mAdapter.getData()) {
            qty += item.getQty();
            freeQty += item.getFreeQty();
            price += item.getPrice();
            ttlAmt += item.getTTLAmt();
        }
        mTv_PurchaseQty.setText(MyDecimal.getQty(qty));
        mTv_PurchaseFreeQty.setText(MyDecimal.getQty(freeQty));
        mTv_PurchasePrice.setText(Decimal.money￥(C.currency, price));
        mTv_PurchasePrice.setTag(price);
        mTv_PurchaseTTLAmt.setText(Decimal.money￥(C.currency, ttlAmt));
        mTv_PurchaseTTLAmt.setTag(ttlAmt);
    }

    /**
     * Rebuilds the table from the checked items in their order. Existing rows from the map keep
     * their edited values, and new items go through addItem, which skips non-N items. Items
     * missing from the list drop out of the table but stay in the map.
     */
    public void setData(List<POS_Item> checkedItems) {
        List<POS_PurchaseDetail> data = new ArrayList<>();
        for (POS_Item item : checkedItems) {
            POS_PurchaseDetail d = mDetailMap.get(item.getId());
            if (d == null) {
                //采购明细不存在
                addItem(data, item);
            } else {
                //采购明细存在，将其添加到data
                data.add(d);
            }
        }
        mAdapter.setData(data);

        ttl();
    }

    /**
     * For a loaded document, submitting takes two presses. The first press, while unselected,
     * relabels the button, gives a new number for the next type, switches the labels and shows the
     * source code as the linked code. The second press submits. A new document submits on the
     * first press.
     */
    @Override
    public void onMultiClick(View v) {
        if (mBt_submit == v) {
            if (!mBt_submit.isSelected()) {//判断是否被选择了
                //判断mPurchaseH是否已经有值了
                if (mPurchaseH != null) {
                    SalesType sales = null;
                    switch (mPurchaseH.getPurchaseType()) {
                        case PO:
                            mBt_submit.setText("再次确认收货");
                            sales = SalesType.PR;
                            break;
                        case PR:
                            mBt_submit.setText("再次确认退货");
                            sales = SalesType.RO;
                            break;
                    }

                    setPurchaseCode(sales);
                    setDesc(sales);
                    setTrans(mPurchaseH.getPurchaseCode());

                    mBt_submit.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    submit();
                }
            } else {
                submit();
            }
        } else if (mBt_cancel == v) {
            mListener.cancel();
        } else if (mTv_Vendor == v) {
            // The vendor can only be changed while composing a new document; a loaded document
            // keeps the vendor it was loaded with.
            if (mPurchaseH == null) {
                VendorFragment vendorFragment = VendorFragment.newInstance(false);
                vendorFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... params) {
                        mVendor = (POS_Vendor) params[0];
                        mTv_Vendor.setText(mVendor.getVendorName());
                        mAdapter.notifyDataSetChanged();
                    }
                });
                vendorFragment.show(getChildFragmentManager(), null);
            }
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Without a vendor it opens the picker and stops; with no rows it shows a toast and stops.
     * Otherwise the header takes the code, time, remark and total from the form.
     */
    private void submit() {
        if (mVendor == null) {
            T.showLong("请选择供应商");
            VendorFragment vendorFragment = VendorFragment.newInstance(false);
            vendorFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... params) {
                    mVendor = (POS_Vendor) params[0];
                    mTv_Vendor.setText(mVendor.getVendorName());
                    mAdapter.notifyDataSetChanged();
                }
            });
            vendorFragment.show(getChildFragmentManager(), null);
            return;
        }

        if (mAdapter.getData().size() == 0) {
            T.showLong("没有商品");
            return;
        }
        POS_PurchaseH purchaseH = new POS_PurchaseH();
        purchaseH.setPurchaseCode(mEt_PurchaseCode.getText().toString());
        purchaseH.setCreatedTime(mEt_CreatedTime.getText().toString());
        purchaseH.setPurchaseTTLAmt((Double) mTv_PurchaseTTLAmt.getTag());

        purchaseH.setRemark(mEt_Remark.getText().toString());
        purchaseH.setCreatedBy(C.posStaff.getId());
        // The purchase date is the part of the "yyyy-MM-dd HH:mm:ss" creation time before the
        // space, which is the yyyy-MM-dd date.
        purchaseH.setPurchaseDate(purchaseH.getCreatedTime().split(" ")[0]);
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        purchaseH.setAprrovedTime(now);
        purchaseH.setAprrovedBy(purchaseH.getCreatedBy());
        purchaseH.setLastUpdateTime(now);
        purchaseH.setLastUpdateBy(purchaseH.getCreatedBy());
        if (mVendor != null) {
            purchaseH.setPOS_Vendor(mVendor);
        } else {
            purchaseH.setVendorId("");
            purchaseH.setVendorCode("");
        }
        purchaseH.setStatus(1);

        // New documents are saved as PO. From a loaded PO the next type is PR, and from a PR it is
        // RO; the new header links to the source by id and code. The in-memory source is marked
        // docType 2 before the save call.
        if (mPurchaseH == null) {
            purchaseH.setPurchaseType(SalesType.PO);
        } else {
            switch (mPurchaseH.getPurchaseType()) {
                case PO:
                    purchaseH.setPurchaseType(SalesType.PR);
                    break;
                case PR:
                    purchaseH.setPurchaseType(SalesType.RO);
                    break;
            }

            mPurchaseH.setDocType(2);

            purchaseH.setTransId(mPurchaseH.getId());
            purchaseH.setTransCode(mPurchaseH.getPurchaseCode());
        }

        // The progress dialog is dismissed in handleMessage when FrontProxy replies through
        // mHandler.
        mActivity.showProgressDialog();
        FrontProxy.instance().purchase(mHandler, purchaseH, mAdapter.getData(), mPurchaseH);
    }

    /**
     * Every message dismisses the progress dialog. Code 200 carries the saved header; only a PO
     * save resets the form. Whatever the type, listeners are told, a broadcast asks to clear all
     * selected items, and mPurchaseH is set to null so the fragment returns to new-document mode.
     * Other codes go to the base class.
     */
    @Override
    protected void handleMessage(Message msg) {
        mActivity.dismissProgressDialog();
        switch (msg.what) {
            case 200:
                mPurchaseH = (POS_PurchaseH) msg.obj;
                switch (mPurchaseH.getPurchaseType()) {
                    case PO:
                        T.showLong("已生成申请单，请到“采购主报表”确认收货");
                        init();
                        break;
                    case PR:
                        T.showShort("收货成功");
                        break;
                    case RO:
                        T.showShort("退货成功");
                        break;
                    default:
                }

                if (mListener != null) {
                    mListener.success(mPurchaseH);
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));

                mPurchaseH = null;
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads an existing document into the form; the views must already be bound. The PO button is
     * hidden for docType 2, labelled "收货" for docType 0 and labelled as a partial receipt
     * otherwise. PR behaves the same way for returns, and any other type hides the button.
     */
    public void refresh(POS_PurchaseH h) {
        mPurchaseH = h;

        mEt_CreatedTime.setText(h.getCreatedTime());
        mEt_PurchaseCode.setText(mPurchaseH.getPurchaseCode());
        mEt_Remark.setText(mPurchaseH.getRemark());
        mTv_PurchaseCode_desc.setText(mPurchaseH.getPurchaseType().getDesc().concat("："));

        mBt_submit.setSelected(false);

        switch (mPurchaseH.getPurchaseType()) {
            case PO://采购待确认，就是申请单，则可收货
                if (mPurchaseH.getDocType() == 2) {
                    //已有收货申请
                    mBt_submit.setVisibility(View.GONE);
                } else {
                    mBt_submit.setVisibility(View.VISIBLE);
                    if (mPurchaseH.getDocType() == 0) {
                        mBt_submit.setText("收货");
                    } else {
                        mBt_submit.setText("部分收货");
                    }
                }
                break;
            case PR://采购已确认，则可退货
                mBt_submit.setVisibility(View.VISIBLE);

                if (mPurchaseH.getDocType() == 0) {
                    mBt_submit.setText("退货");
                } else {
                    mBt_submit.setText("部分退货");
                }
                break;
            default://其他类型不可提交
                mBt_submit.setVisibility(View.GONE);
                break;
        }

        setDesc(mPurchaseH.getPurchaseType());

        setTrans(mPurchaseH.getTransCode());

        // mVendor is cleared on the main thread first. The background step reads the vendor only
        // when the vendor id is not empty, then reads the rows by purchase id. The table and
        // totals are updated after that on the main thread. The loaded rows are not put into
        // mDetailMap.
        new AsyncTask<Void, Void, Void>() {
            private List<POS_PurchaseDetail> pos_purchaseDetails;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
                mVendor = null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (!TextUtils.isEmpty(mPurchaseH.getVendorId())) {
                    mVendor = vendorRead.id(mPurchaseH.getVendorId());
                }

                POS_PurchaseDetailRead detailRead = new POS_PurchaseDetailRead();
                pos_purchaseDetails = detailRead.purchaseId(mPurchaseH.getId());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mEt_PurchaseCode.setText(mPurchaseH.getPurchaseCode());
                if (mVendor == null) {
                    mTv_Vendor.setText(R.string.vendor_none);
                } else {
                    mTv_Vendor.setText(mVendor.getVendorName());
                }
                mAdapter.setData(pos_purchaseDetails);
                ttl();
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * PO and PR get their own labels; any other type, RO included, gets the return labels.
     * onMultiClick passes the next type, so a loaded PO shows receipt labels and a loaded PR shows
     * return labels.
     */
    private void setDesc(SalesType sales) {
        switch (sales) {
            case PO:
                mQtyPanel.setName("采购数量");
                mTv_PurchaseQty_desc.setText("总采购数量");
                mPricePanel.setName("采购价");
                mTv_PurchasePrice_desc.setText("总采购价");
                break;
            case PR:
                mQtyPanel.setName("收货数量");
                mTv_PurchaseQty_desc.setText("总收货数量");
                mPricePanel.setName("收货价");
                mTv_PurchasePrice_desc.setText("总收货价");
                break;
            default:
                mQtyPanel.setName("退货数量");
                mTv_PurchaseQty_desc.setText("总退货数量");
                mPricePanel.setName("退货价");
                mTv_PurchasePrice_desc.setText("总退货价");
                break;
        }
    }

    /**
     * A null or empty code hides the linked-document row.
     */
    private void setTrans(String transCode) {
        if (TextUtils.isEmpty(transCode)) {
            mLl_TransCode.setVisibility(View.GONE);
        } else {
            mLl_TransCode.setVisibility(View.VISIBLE);
            mTv_TransCode.setText(transCode);
        }
    }

    /**
     * cancel is called by the cancel button; success is called after a save with the saved header.
     */
    public interface Listener {
        void cancel();

        void success(POS_PurchaseH h);
    }
}
