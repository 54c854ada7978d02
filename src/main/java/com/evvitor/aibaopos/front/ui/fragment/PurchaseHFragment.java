/*
 * Lets staff build a purchase document from item lines and turn a saved one into a receipt or
 * return. Item add, remove and clear-all broadcasts, plus setData, fill the adapter's list and
 * mDetailMap, which keys each line by item id. Cell taps edit quantity, free quantity or price,
 * and every change runs amt and ttl to refresh the totals. submit builds a POS_PurchaseH and hands
 * it to FrontProxy; the reply comes back in handleMessage as message 200. refresh loads a saved
 * document; after that, editing is locked and the submit button works in two steps to derive the
 * next document type.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.ColumnPanel;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseHFragment extends MyFragment {
    private TextView mEt_CreatedTime;
    private EditText mEt_PurchaseCode;
    private TextView mTv_Vendor, mEt_Remark;
    private TableFixHeaders mTfh_detail;
    private Button mBt_submit, mBt_cancel;
    private POS_Vendor mVendor;
    private TextSampleTableAdapter<POS_PurchaseDetail> mAdapter;
    private POS_PurchaseH mPurchaseH;
    /**
     * Maps an item id to the detail row made for it, so removals and setData can find the row that
     * already exists and reuse it with its edits.
     */
    private HashMap<String, POS_PurchaseDetail> mDetailMap;
    private Listener mListener;
    /**
     * Kept after being added to the adapter so setDesc can rename the quantity and price column
     * headers when the document type changes.
     */
    private ColumnPanel mQtyPanel, mPricePanel;
    private TextView mTv_PurchasePrice, mTv_PurchaseQty, mTv_PurchaseFreeQty, mTv_PurchaseTTLAmt;
    private POS_VendorRead vendorRead;
    private MyReceiver myReceiver;
    private TextView mTv_PurchaseCode_desc;
    private TextView mTv_PurchasePrice_desc;
    private TextView mTv_PurchaseQty_desc;
    private LinearLayout mLl_TransCode;
    private TextView mTv_TransCode;

    @Override
    protected void onReceive(Context context, Intent intent) {
        // All three actions read the same "data" extra; only the add and single-remove branches
        // use it.
        POS_Item data = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                // addItem appends to the adapter's own list, so a notify is needed afterwards; a
                // refused item leaves the list and the totals unchanged.
                if (addItem(mAdapter.getData(), data)) {
                    mAdapter.notifyDataSetChanged();
                    ttl();
                }
                break;
            case "com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE":
                // The remove broadcast is matched by item id through mDetailMap, not by the row
                // object, so it works only for rows that add or setData registered.
                POS_PurchaseDetail remove = mDetailMap.remove(data.getId());
                if (remove != null) {
                    mAdapter.removeData(remove);
                    ttl();
                }
                break;
            case "ACTION_ITEM_REMOVE_ALL":
                mAdapter.clearData();
                mDetailMap.clear();
                ttl();
                break;
        }
    }

    private boolean addItem(List<POS_PurchaseDetail> arrayList, POS_Item data) {
        // Only items of ItemType.N are accepted; any other type shows a toast saying the item is
        // not a normal item and cannot be purchased, and nothing is added.
        if (ItemType.N.compareTo(data.getItemType()) == 0) {
            // Returns whatever List.add returns; for the ArrayLists used here that is always true.
            return arrayList.add(add(data));
        } else {
            T.showShort("“".concat(data.getItemName()).concat("”").concat("非普通商品，不可采购"));
            return false;
        }
    }

    private POS_PurchaseDetail add(POS_Item data) {
        // A new line starts at quantity 1 and the item's purchase price, so the total equals the
        // price; for example, a purchase price of 12.5 gives a total of 12.5. The item id in
        // mDetailMap then points to this row.
        POS_PurchaseDetail detail = new POS_PurchaseDetail();
        detail.setId(SqlUtils.getUUID());
        detail.setPOS_Item(data);
        detail.setPrice(data.getPurchasePrice());
        detail.setQty(1);
        detail.setTTLAmt(detail.getPrice());
        mDetailMap.put(data.getId(), detail);
        return detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vendorRead = new POS_VendorRead();
        mDetailMap = new HashMap<>();
        // Registered in onCreate so broadcasts are handled while the fragment is shown;
        // onHiddenChanged and onDestroy undo it.
        registerReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden, the receiver is unregistered and cleared, so item broadcasts sent then are
        // not applied to this list; showing the fragment again registers a new receiver.
        if (hidden) {
            if (myReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
                myReceiver = null;
            }
        } else {
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    private void registerReceiver() {
        IntentFilter intent = new IntentFilter();
        // These are the three actions that onReceive switches on; an action not added here never
        // reaches it.
        intent.addAction("ACTION_ITEM_ADD");
        intent.addAction("com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
        intent.addAction("ACTION_ITEM_REMOVE_ALL");
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intent);
    }

    @Override
    protected void bindViews() {
        mEt_CreatedTime = (TextView) findViewById(R.id.et_CreatedTime);
        mEt_PurchaseCode = (EditText) findViewById(R.id.et_PurchaseCode);
        mTv_Vendor = (TextView) findViewById(R.id.tv_Vendor);
        mEt_Remark = (TextView) findViewById(R.id.et_Remark);
        mTfh_detail = (TableFixHeaders) findViewById(R.id.tfh_detail);
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);
        mTv_PurchaseQty = (TextView) findViewById(R.id.tv_PurchaseQty);
        mTv_PurchaseFreeQty = (TextView) findViewById(R.id.tv_PurchaseFreeQty);
        mTv_PurchasePrice = (TextView) findViewById(R.id.tv_PurchasePrice);
        mTv_PurchaseTTLAmt = (TextView) findViewById(R.id.tv_PurchaseTTLAmt);
        mTv_PurchaseCode_desc = (TextView) findViewById(R.id.tv_PurchaseCode_desc);
        mTv_PurchasePrice_desc = (TextView) findViewById(R.id.tv_PurchasePrice_desc);
        mTv_PurchaseQty_desc = (TextView) findViewById(R.id.tv_PurchaseQty_desc);
        mLl_TransCode = (LinearLayout) findViewById(R.id.ll_TransCode);
        mTv_TransCode = (TextView) findViewById(R.id.tv_TransCode);
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBt_cancel, mBt_submit, mTv_Vendor, mEt_Remark);
        // A new form starts with an AD-type code. The column labels keep the purchase names from
        // initAdapter until setDesc is called.
        setPurchaseCode(SalesType.AD);
        initAdapter();
        mTv_Vendor.setText(R.string.vendor_none);
    }

    private void setPurchaseCode(SalesType type) {
        // One Date object feeds both the displayed created time and salesNo, so the generated code
        // and the timestamp describe the same moment.
        Date date = new Date();
        mEt_CreatedTime.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        mEt_PurchaseCode.setText(SqlUtils.salesNo(type, date));
        mTv_PurchaseCode_desc.setText(type.getDesc().concat("："));
    }

    private void initAdapter() {
        mAdapter = new RadioTextSampleTableAdapter<POS_PurchaseDetail>(getContext(), new ArrayList<POS_PurchaseDetail>()) {
            @Override
            public String getCellString(int row, int column, POS_PurchaseDetail item) {
                // Column indexes follow the order in which the column panels are added below:
                // name, specification, unit, reference price, quantity, free quantity, unit price,
                // total. Any other index throws.
                switch (column) {
                    case 0:
                        return item.getPOS_Item().getItemName();
                    case 1:
                        return item.getPOS_Item().getSpecification();
                    case 2:
                        return item.getPOS_Item().getPOS_Unit().getUnitName();
                    case 3:
                        // The reference price comes from the item itself, while column 6 shows the
                        // price stored on the line, which the user may have edited.
                        return Decimal.getTwoDecimals(item.getPOS_Item().getPurchasePrice());
                    case 4:
                        return MyDecimal.getQty(item.getQty());
                    case 5:
                        return MyDecimal.getQty(item.getFreeQty());
                    case 6:
                        return Decimal.getTwoDecimals(item.getPrice());
                    case 7:
                        return Decimal.getTwoDecimals(item.getTTLAmt());
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }

            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                View view = super.getView(row, column, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                final POS_PurchaseDetail item = getItem(row);
                if (item != null) {
                    // Columns 4 to 6, the editable ones, are always green. Any other cell turns
                    // red when a vendor is chosen and the item's vendorId differs from that
                    // vendor, which flags items from another supplier.
                    switch (column) {
                        case 4:
                        case 5:
                        case 6://4、5、6列设置订单、入库单内容颜色
                            tv.setTextColor(getContext().getResources().getColor(R.color.text_green));
                            break;
                        default://非4、5、6列设置订单、入库单内容颜色
                            if (mVendor != null) {
                                if (!mVendor.getId().equals(item.getPOS_Item().getVendorId())) {
                                    tv.setTextColor(getContext().getResources().getColor(R.color.text_red));
                                    break;
                                }
                            }
                    }
                } else {
                    tv.setTextColor(getContext().getResources().getColor(R.color.text_color));
                }
                return view;
            }

            @Override
            public boolean onClick(POS_PurchaseDetail item, int row, int column) {
                // Once a saved document is loaded through refresh, taps are used up but change
                // nothing, so its lines stay read-only.
                if (mPurchaseH != null) {
                    return true;
                }
                StringBuilder sb = new StringBuilder();
                switch (column) {
                    case 4:
                    case 5:
                    case 6:
                        // The keypad title joins the column's current header and the item name, so
                        // after setDesc renames a column the title follows the new wording.
                        sb.append(getColumnPanel(column).getName());
                        final POS_PurchaseDetail item1 = getItem(row);
                        if (item1 != null) {
                            sb.append("-").append(item1.getPOS_Item().getItemName());
                            new EditTextKeyboardDialog(getContext(), sb.toString(), new EditTextKeyboardDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String str) {
                                    double qty;
                                    // Input that cannot be parsed, such as an empty entry, becomes
                                    // 0 instead of an error, so that field is set to zero.
                                    try {
                                        qty = Double.parseDouble(str.toString());
                                    } catch (NumberFormatException e) {
                                        qty = 0;
                                    }
                                    switch (column) {
                                        case 4:
                                            item1.setQty(qty);
                                            break;
                                        case 5:
                                            item1.setFreeQty(qty);
                                            break;
                                        case 6:
                                            item1.setPrice(qty);
                                            break;
                                    }
                                    // The line total is recomputed before the redraw and ttl, so
                                    // the row and the summary both show the new value.
                                    amt(item1);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                    ttl();
                                }
                            }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                        }
                        break;
                }
                return true;
            }
        };
        //<editor-fold desc="列设置">
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品名称").setWidth(180));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品规格"));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("单位").setWidth(40));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("参考价"));
        // Kept as a field so setDesc can later relabel it as a received or returned quantity.
        mQtyPanel = mAdapter.getColumnPanel("采购数量");
        mAdapter.addColumnPanel(mQtyPanel);
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("赠送数量"));
        mPricePanel = mAdapter.getColumnPanel("采购价");
        mAdapter.addColumnPanel(mPricePanel);
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("总金额"));
        mTfh_detail.setAdapter(mAdapter);
        //</editor-fold>
    }

    private void amt(POS_PurchaseDetail item) {
        // Free quantity is left out. For example, quantity 3 at price 4.5 with 2 free units gives
        // 13.5.
        item.setTTLAmt(item.getQty() * item.getPrice());
    }

    private void ttl() {
        // Sums over all lines. The price total adds up unit prices without weighting them by
        // quantity, so for lines priced 2 and 5 it shows 7 whatever the quantities.
        double purchase = 0, freeQty = 0, price = 0, amt = 0;
        List<POS_PurchaseDetail> data = mAdapter.getData();
        for (POS_PurchaseDetail d : data) {
            purchase += d.getQty();
            freeQty += d.getFreeQty();
            price += d.getPrice();
            amt += d.getTTLAmt();
        }
        mTv_PurchaseQty.setText(MyDecimal.getQty(purchase));
        mTv_PurchaseFreeQty.setText(MyDecimal.getQty(freeQty));
        mTv_PurchasePrice.setText(Decimal.money￥(C.currency, price));
        // The raw sums are also stored as Double tags; submit reads the total amount back from the
        // tag rather than parsing the formatted money text.
        mTv_PurchasePrice.setTag(price);
        mTv_PurchaseTTLAmt.setText(Decimal.money￥(C.currency, amt));
        mTv_PurchaseTTLAmt.setTag(amt);
    }

    public void setData(List<POS_Item> list) {
        List<POS_PurchaseDetail> arrayList = new ArrayList<>();
        for (POS_Item item : list) {
            // A line already made for this item is reused, so its edited quantity and price
            // survive; a new item goes through addItem and may be refused. Either way the list
            // follows the order of the given items.
            POS_PurchaseDetail detail = mDetailMap.get(item.getId());
            if (detail == null) {
                addItem(arrayList, item);
            } else {
                arrayList.add(detail);
            }
        }
        mAdapter.setData(arrayList);
        ttl();
    }

    @Override
    public void onMultiClick(View v) {
        if (mBt_submit == v) {
            // The button's selected state marks the second press. With a saved document, the first
            // press only prepares the conversion: PO becomes PR and PR becomes RO. It makes a new
            // code, relabels the columns, shows the source code as the transfer code and redraws
            // the table. The second press submits.
            if (!mBt_submit.isSelected()) {//初次按下按钮，仅改名
                if (mPurchaseH != null) {
                    SalesType type = null;
                    // refresh hides this button for types other than PO and PR, so only those two
                    // normally reach this switch; for any other type, type stays null.
                    switch (mPurchaseH.getPurchaseType()) {
                        case PO:
                            mBt_submit.setText("再次确认收货");
                            type = SalesType.PR;
                            break;
                        case PR:
                            mBt_submit.setText("再次确认退货");
                            type = SalesType.RO;
                            break;
                    }
                    setPurchaseCode(type);
                    setDesc(type);
                    setTrans(mPurchaseH.getPurchaseCode());
                    mBt_submit.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                } else {//完成操作入库
                    // A new document has no conversion step, so the first press submits at once.
                    submit();
                }
            } else {//再次按下按钮
                submit();
            }
        } else if (mBt_cancel == v) {//手动按下取消按钮
            // Assumes setListener was called first; cancel is left to the host.
            mListener.cancel();
        } else if (mEt_Remark == v) {
            DialogUtil.showEditText1(getContext(), "备注", -1, new DialogBaseUtils.OnClickListener() {
                @Override
                public void onPositiveClickListener(Dialog dialog, Object... o) {
                    mEt_Remark.setText(o[0].toString());
                    dialog.dismiss();
                }
            });
        } else if (mTv_Vendor == v) {
            // The vendor can be changed only while building a new document; on a loaded one the
            // tap does nothing.
            if (mPurchaseH == null) {
                VendorFragment vendorFragment = VendorFragment.newInstance(false);
                vendorFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... args) {
                        mVendor = (POS_Vendor) args[0];
                        mTv_Vendor.setText(mVendor.getVendorName());
                        // The redraw makes getView apply the red mark to items whose vendorId
                        // differs from the new vendor.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                vendorFragment.show(getChildFragmentManager(), null);
            }
        } else {
            super.onMultiClick(v);
        }
    }

    private void submit() {
        // Without a vendor, submit opens the vendor picker and stops; the user has to press submit
        // again after choosing.
        if (mVendor == null) {
            T.showLong("请选择供应商");
            VendorFragment vendorFragment = VendorFragment.newInstance(false);
            vendorFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... args) {
                    mVendor = (POS_Vendor) args[0];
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
        POS_PurchaseH h = new POS_PurchaseH();
        h.setPurchaseCode(mEt_PurchaseCode.getText().toString());
        h.setCreatedTime(mEt_CreatedTime.getText().toString());
        // Reads the Double tag set by ttl. ttl runs after every change to the lines, so the tag
        // matches the list being saved.
        h.setPurchaseTTLAmt((Double) mTv_PurchaseTTLAmt.getTag());
        h.setRemark(mEt_Remark.getText().toString());
        //签收人、制单人、审核人、最后更新人、更新时间
        h.setCreatedBy(C.posStaff.getId());
        // The purchase date is the part of the created-time text before the first space, which is
        // the date part of the yyyy-MM-dd HH:mm:ss format.
        h.setPurchaseDate(h.getCreatedTime().split(" ")[0]);
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        h.setAprrovedTime(now);
        // Approval and last-update fields are filled with the creator and the current time, so the
        // document counts as approved when it is saved.
        h.setAprrovedBy(h.getCreatedBy());
        h.setLastUpdateTime(now);
        h.setLastUpdateBy(h.getCreatedBy());
        //供应商
        if (mVendor != null) {
            h.setPOS_Vendor(mVendor);
        } else {
            h.setVendorId("");
            h.setVendorCode("");
        }
        h.setStatus(1);
        //当以申请单的形式提铺货或退货时，就需要赋值标志单据类型
        if (mPurchaseH == null) {//采购单
            h.setPurchaseType(SalesType.PO);
        } else {
            switch (mPurchaseH.getPurchaseType()) {
                case PO://采购申请单
                    h.setPurchaseType(SalesType.PR);
                    break;
                case PR://退货申请单
                    h.setPurchaseType(SalesType.RO);
                    break;
            }
            mPurchaseH.setDocType(2);
            h.setTransId(mPurchaseH.getId());
            h.setTransCode(mPurchaseH.getPurchaseCode());
        }
        mActivity.showProgressDialog();
        // The progress dialog stays open until handleMessage receives the reply on mHandler.
        FrontProxy.instance().purchase(mHandler,h, mAdapter.getData(), mPurchaseH);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The dialog is closed for every message, whether or not it reports success.
        mActivity.dismissProgressDialog();
        switch (msg.what) {
            case 200:
                // On code 200 the saved header becomes mPurchaseH, which from here on locks cell
                // editing and vendor changes. A PO shows a toast asking the user to confirm
                // receipt in the purchase main report; PR and RO show receipt or return success.
                mPurchaseH = (POS_PurchaseH) msg.obj;
                switch (mPurchaseH.getPurchaseType()) {
                    case PO:
                        T.showLong("已生成申请单，请到“采购主报表”确认收货");
                        break;
                    case PR:
                        T.showShort("收货成功");
                        break;
                    case RO:
                        T.showShort("退货成功");
                        break;
                }
                // Assumes setListener was called first; the host decides what happens after a
                // successful save.
                mListener.success(mPurchaseH);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the host: cancel when the cancel button is pressed, success with the saved
     * header after code 200.
     */
    public interface Listener {
        void cancel();

        void success(POS_PurchaseH h);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_purchase_h;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads a saved document for viewing and conversion. mPurchaseH is set before anything else,
     * which blocks cell edits and vendor changes at once.
     */
    public void refresh(POS_PurchaseH h) {
        mPurchaseH = h;
        mEt_CreatedTime.setText(mPurchaseH.getCreatedTime());
        mEt_PurchaseCode.setText(mPurchaseH.getPurchaseCode());
        mEt_Remark.setText(mPurchaseH.getRemark());
        mTv_PurchaseCode_desc.setText(mPurchaseH.getPurchaseType().getDesc().concat("："));
        // Clears the selected state so the next submit press starts again at the first step.
        mBt_submit.setSelected(false);
        //转单作业、按钮显示
        switch (mPurchaseH.getPurchaseType()) {
            case PO://采购单
                // DocType 2 hides the button, 0 offers a full receipt, and any other value offers
                // a partial receipt; the PR branch below does the same for returns. Every other
                // type has no submit button.
                if (mPurchaseH.getDocType() == 2) {//已全部转单
                    mBt_submit.setVisibility(View.GONE);
                } else {//部分或未转单
                    mBt_submit.setVisibility(View.VISIBLE);
                    if (mPurchaseH.getDocType() == 0) {//未转单
                        mBt_submit.setText("收货");
                    } else {//部分转单
                        mBt_submit.setText("部分收货");
                    }
                }
                break;
            case PR:
                if (mPurchaseH.getDocType() == 2) {//已全部转单
                    mBt_submit.setVisibility(View.GONE);
                } else {//部分或未转单
                    mBt_submit.setVisibility(View.VISIBLE);
                    if (mPurchaseH.getDocType() == 0) {//未转单
                        mBt_submit.setText("退货");
                    } else {//部分转单
                        mBt_submit.setText("部分退货");
                    }
                }
                break;
            default:
                mBt_submit.setVisibility(View.GONE);
        }
        setDesc(mPurchaseH.getPurchaseType());
        setTrans(mPurchaseH.getTransCode());
        //处理数据
        new AsyncTask<Void, Void, Void>() {
            private List<POS_PurchaseDetail> pos_purchaseDetails;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showProgressDialog();
                // The vendor is cleared on the UI thread before loading, so a document with no
                // vendorId shows the "none" vendor text.
                mVendor = null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The vendor lookup and the detail query run off the UI thread; their results are
                // applied only in onPostExecute.
                if (!TextUtils.isEmpty(mPurchaseH.getVendorId())) {//有供应商ID
                    mVendor = vendorRead.id(mPurchaseH.getVendorId());
                }
                pos_purchaseDetails = new POS_PurchaseDetailRead().purchaseId(mPurchaseH.getId());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mEt_PurchaseCode.setText(mPurchaseH.getPurchaseCode());
                //供应商
                if (mVendor == null) {//没有供应商记录
                    mTv_Vendor.setText(R.string.vendor_none);
                } else {
                    mTv_Vendor.setText(mVendor.getVendorName());
                }
                //商品明细
                mAdapter.setData(pos_purchaseDetails);
                ttl();
                mActivity.dismissProgressDialog();
            }

        }.execute();
    }

    private void setDesc(SalesType type) {
        // PO uses purchase labels and PR uses receiving labels; every other type, including RO,
        // gets return labels. The column headers and the summary captions change together.
        switch (type) {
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

    private void setTrans(String transCode) {
        // An empty or null transfer code hides the whole row instead of showing a blank value.
        if (TextUtils.isEmpty(transCode)) {
            mLl_TransCode.setVisibility(View.GONE);
        } else {
            mLl_TransCode.setVisibility(View.VISIBLE);
            mTv_TransCode.setText(transCode);
        }
    }
}
