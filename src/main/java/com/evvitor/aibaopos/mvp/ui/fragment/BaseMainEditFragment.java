/*
 * Keeps a working list of POS items that other screens fill through broadcasts, and lets the user
 * pick an edit mode from a drop-down that decides the list adapter, the column labels, what a row
 * tap opens and what submit does. Items arrive through "ACTION_ITEM_ADD" broadcasts, leave by
 * swipe or a remove broadcast, and are cleared through ACTION_ITEM_REMOVE_ALL. mType is the shared
 * state: dropView sets it, then setAdapter, onItemClicked and submitClick all branch on it. In the
 * stock modes the EditStockAdapter collects one ledger entry per item id, and submit hands those
 * entries to BatchStockFragment. Receivers stay registered only while the fragment is started and
 * not hidden.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.EditNameAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.EditNameRadioAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.EditStockAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BatchStockFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RuleEditFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StockDescFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelperCallback;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * setAdapter casts this to MainEditFragment, and newInstance builds that subclass, so this class
 * only works as a MainEditFragment.
 */
public class BaseMainEditFragment extends MyFragment implements ItemClickSupport.OnItemClickListener {
    /**
     * Set in onCreate by casting mActivity, so the host activity must be a MainActivity.
     */
    private MainActivity mainActivity;
    protected RecyclerView mList;

    /**
     * Replaced on every mode change by setAdapter, which carries the old adapter's item list into
     * the new one.
     */
    private EditNameAdapter mAdapter;
    /**
     * Stays -1 (set in onCreate) until a row is tapped; onActivityResult writes the returned stock
     * ledger into this row.
     */
    public int mItemClickPosition;
    private TextView mTv_desStock;
    private TextView mTv_descQty;
    private TextView mTv_clear;
    private TextView mTv_submit;
    private XCDropDownListView dropDownListView;
    /**
     * Mode labels in display order; a drop-down position indexes this list, so positions shift
     * when the three stock modes are left out for staff without the stock permission.
     */
    private ArrayList<String> dropList;
    private MyFragment.MyReceiver myReceiver;
    /**
     * This fragment listens for the plain "ACTION_ITEM_REMOVE" string rather than this value, so
     * its own swipe broadcast reaches other receivers only.
     */
    public static final String ACTION_ITEM_REMOVE = "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE";
    public static final String ACTION_ITEM_UPDATE = "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE";
    public static final String ACTION_ITEM_REMOVE_ALL = "ACTION_ITEM_REMOVE_ALL";
    /**
     * A result code that onActivityResult treats as a request to clear the whole list.
     */
    public static final int RESULT_CLEAR = 522;

    /**
     * Returns the MainEditFragment subclass with an empty argument bundle.
     */
    public static MainEditFragment newInstance() {
        Bundle args = new Bundle();
        MainEditFragment fragment = new MainEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The list itself uses the platform id android.R.id.list rather than an app id.
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        mList = (RecyclerView) findViewById(android.R.id.list);
        mTv_submit = (TextView) findViewById(R.id.submit);
        mTv_clear = (TextView) findViewById(R.id.tv_clear);
        mTv_descQty = (TextView) findViewById(R.id.tv_descQty);
        mTv_desStock = (TextView) findViewById(R.id.tv_desStock);
    }

    /**
     * Each desc is both the drop-down label and the key Type.get uses to map a label back to its
     * mode.
     */
    public enum Type {
        COMM("编辑模式"),
        IN("入库模式"),
        OUT("出库模式"),
        PD("盘点模式"),
        PRINT("标签打印"),
        BARCODE("条码秤"),
        RULE("兑换规则"),
        PURCHASE("采购申请");
        private final String desc;

        Type(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Any label not matched, including the COMM label, falls to COMM; a null search throws
         * NullPointerException, because a switch on a null String does.
         */
        public static Type get(String search) {
            switch (search) {
                case "标签打印":
                    return PRINT;
                case "条码秤":
                    return BARCODE;
                case "兑换规则":
                    return RULE;
                case "采购申请":
                    return PURCHASE;
                case "入库模式":
                    return IN;
                case "出库模式":
                    return OUT;
                case "盘点模式":
                    return PD;
                default:
                    return COMM;
            }
        }
    }

    /**
     * dropView resets this to COMM, so the screen always opens in edit mode.
     */
    public Type mType = Type.COMM;

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mTv_submit, mTv_clear);
        // dropView must run before setAdapter, because setAdapter picks the adapter from the mType
        // that dropView resets.
        dropView();
        //调整为显示在顶部 常用操作
        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, position 0 is drawn at the bottom edge and later positions stack
        // upward.
        mHorizontalLayoutManager.setReverseLayout(true);
        mHorizontalLayoutManager.setStackFromEnd(true);
        mList.setLayoutManager(mHorizontalLayoutManager);
        //提高性能
        mList.setHasFixedSize(true);
        mList.addItemDecoration(new LinearItemDecoration(2));
        DefaultItemTouchHelperCallback defaultItemTouchHelperCallback = new DefaultItemTouchHelperCallback();
        //设置侧滑
        defaultItemTouchHelperCallback.setItemViewSwipeEnabled(true);
        defaultItemTouchHelperCallback.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Returning false refuses every drag reorder; only swipe-to-dismiss is enabled.
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int position = srcHolder.getAdapterPosition();
                // Goes through remove so the dismissal is also broadcast, not only dropped from
                // the adapter.
                remove(position);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(defaultItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mList);
        setAdapter();
        ItemClickSupport.addTo(mList)
                .setOnItemClickListener(this);
    }

    private void setAdapter() {
        // Null on the first call, from initView, so the first adapter starts with no carried data.
        List<POS_Item> data = mAdapter != null ? mAdapter.getData() : null;
        switch (mType) {
            case COMM:
                // COMM gets a radio adapter so a tap can mark one selected row.
                mAdapter = new EditNameRadioAdapter((MainEditFragment) this, data);
                break;
            case IN:
            case OUT:
            case PD:
            case PRINT:
                // The stock modes and PRINT share EditStockAdapter, which holds the per-item print
                // counts, stock and ledger maps that submit and onReceive read.
                mAdapter = new EditStockAdapter((MainEditFragment) this, data);
                break;
            default:
                mAdapter = new EditNameAdapter(data);
                break;
        }
        mList.setAdapter(mAdapter);
    }

    public void remove(int position) {
        // removeData returns null when nothing was removed, and the broadcast is sent only for a
        // real removal.
        POS_Item data = mAdapter.removeData(position);
        if (data != null) {
            Intent intent = new Intent(ACTION_ITEM_REMOVE);
            intent.putExtra("data", data);
            mActivity.sendBroadcast(intent);
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (mTv_submit == v) {
            // Submit is hidden in COMM mode (see dropView), so submitClick runs only for the other
            // modes.
            submitClick();
        } else if (mTv_clear == v) {
            clear();
        } else {
            super.onMultiClick(v);
        }
    }

    protected void submitClick() {
        switch (mType) {
            case IN:
            case OUT:
            case PD:
                submitStock();
                break;
            case PRINT:
                if (mAdapter.getItemCount() > 0) {
                    Intent intent = new Intent(getContext(), PrintTagActivity.class);
                    // The item list and the print-count map travel as extras; onActivityResult
                    // does not check the request code, so a RESULT_CLEAR from this activity clears
                    // the list.
                    intent.putExtra("data", (ArrayList) mAdapter.getData());
                    intent.putExtra("data2", ((EditStockAdapter) mAdapter).getNumMap());
                    startActivityForResult(intent, 31);
                } else {
                    T.showShort("请选择商品");
                }
                break;
            case RULE:
                if (mAdapter.getItemCount() > 0) {
                    // RULE passes the whole item list to the rule dialog and needs at least one
                    // item.
                    RuleEditFragment.newInstance(mAdapter.getData())
                            .show(getChildFragmentManager(), null);
                } else {
                    T.showShort("请选择商品");
                }
                break;
            case PURCHASE:
                // The host shows the purchase fragment; a success clears the list and removes that
                // fragment, and a cancel returns to the item fragment.
                PurchaseHFragment purchaseHFragment = mainActivity.showPurchaseHFragment();
                purchaseHFragment.setListener(new PurchaseHFragment.Listener() {
                    @Override
                    public void success(POS_PurchaseH posPurchaseH) {
                        clear();
                        ((MainActivity) mActivity).removePurchaseHFragment();
                    }

                    @Override
                    public void cancel() {
                        ((MainActivity) mActivity).showItemFragment();
                    }
                });
                // The items are handed over 500 ms later on mHandler, so the list is read as it
                // stands then, not at the moment of the click.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        purchaseHFragment.setData(mAdapter.getData());
                    }
                }, 500);
                break;

            case BARCODE:
                // BARCODE opens its activity without using the list.
                startActivity(new Intent(getContext(), BarcodeActivity.class));
                break;
        }
    }

    private void clear() {
        // The list is not cleared here directly; it empties only when this fragment's own receiver
        // gets ACTION_ITEM_REMOVE_ALL, so while hidden or stopped the local list stays as it is.
        mActivity.sendBroadcast(new Intent(ACTION_ITEM_REMOVE_ALL));
        mActivity.sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));
    }

    /**
     * Every stock-tracked item needs a ledger entry, and items that are not stock-tracked are
     * skipped. Example: A is stock-tracked with an entry, B is not stock-tracked, and C is
     * stock-tracked with no entry; the loop toasts C's name with "未输入", scrolls to index 2 and
     * submits nothing.
     */
    private void submitStock() {
        List<POS_Item> data = mAdapter.getData();
        HashMap<String, POS_StockLedger> stockLedgerHashMap = ((EditStockAdapter) mAdapter).getStockLedgerHashMap();
        ArrayList<POS_StockLedger> stockLedgers = new ArrayList<>();
        for (POS_Item item : data) {
            if (item.isStock()) {
                POS_StockLedger posStockLedger = stockLedgerHashMap.get(item.getId());
                if (posStockLedger != null) {
                    stockLedgers.add(posStockLedger);
                } else {
                    T.showShort(item.getItemName().concat("未输入"));
                    mList.scrollToPosition(data.indexOf(item));
                    return;
                }
            }
        }
        // If nothing qualifies, for example when no item is stock-tracked, it returns without any
        // message.
        if (stockLedgers.size() == 0) {
            return;
        }
        // submitStock is reached only from the IN, OUT and PD cases of submitClick, so one of
        // these cases always sets type.
        SalesType type = null;
        switch (mType) {
            case IN:
                type = SalesType.IN;
                break;

            case OUT:
                type = (SalesType.OUT);
                break;

            case PD:
                type = (SalesType.PD);
                break;
        }
        BatchStockFragment
                .newInstance(type, stockLedgers)
                .show(getChildFragmentManager(), null);
    }

    private void dropView() {
        mType = Type.COMM;
        dropList = new ArrayList<>();
        dropList.add(Type.COMM.getDesc());
        dropList.add(Type.PRINT.getDesc());
        // The in, out and stocktake modes are offered only when the current staff has the stock
        // permission.
        if (C.posStaff.isPERMISSION库存管理()) {
            dropList.add(Type.IN.getDesc());
            dropList.add(Type.OUT.getDesc());
            dropList.add(Type.PD.getDesc());
        }
        dropList.add(Type.RULE.getDesc());
        dropList.add(Type.BARCODE.getDesc());
        dropList.add(Type.PURCHASE.getDesc());
        dropDownListView.setItemsData(dropList);
        dropDownListView.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Leaving purchase mode removes the purchase fragment before the new mode is
                // applied.
                if (Type.PURCHASE == mType) {
                    mainActivity.removePurchaseHFragment();
                }
                mType = Type.get(dropList.get(position));
                switch (mType) {
                    case COMM:
                    case RULE:
                    case BARCODE:
                    case PURCHASE:
                        // Modes without quantity or stock columns hide both header labels, using
                        // INVISIBLE so the layout keeps their space.
                        mTv_desStock.setVisibility(View.INVISIBLE);
                        mTv_descQty.setVisibility(View.INVISIBLE);
                        break;
                    case PRINT:
                        mTv_descQty.setText("打印张数");
                        mTv_descQty.setVisibility(View.VISIBLE);
                        mTv_desStock.setVisibility(View.INVISIBLE);
                        break;
                    case IN:
                        mTv_descQty.setText("数量");
                        mTv_desStock.setVisibility(View.VISIBLE);
                        mTv_descQty.setVisibility(View.VISIBLE);
                        break;
                    case OUT:
                        mTv_descQty.setText("数量");
                        mTv_desStock.setVisibility(View.VISIBLE);
                        mTv_descQty.setVisibility(View.VISIBLE);
                        break;
                    case PD:
                        mTv_descQty.setText("盈亏");
                        mTv_desStock.setVisibility(View.VISIBLE);
                        mTv_descQty.setVisibility(View.VISIBLE);
                        break;
                }
                // Rebuilds the adapter for the new mode while keeping the current items.
                setAdapter();
                // compareTo is 0 only for COMM, so submit is hidden in edit mode and shown in
                // every other mode.
                boolean isVisibility = mType.compareTo(Type.COMM) != 0;
                mTv_submit.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Switches modes through the drop-down so the same listener runs; a null type or the current
     * mode is ignored.
     */
    public void selectItem(Type type) {
        if (type == null || mType.equals(type)) {
            return;
        }
        // Gives -1 when the mode's label is not in dropList, as happens with the stock modes for
        // staff without the permission, and passes that -1 on.
        int index = dropList.indexOf(type.getDesc());
        dropDownListView.selectItem(index);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // The item is null for broadcasts that carry no "data" extra, such as
        // ACTION_ITEM_REMOVE_ALL.
        POS_Item item = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                int index = mAdapter.insertData(item);
                mList.scrollToPosition(index);
                // Acts as a tap on the new row, so in COMM it becomes selected and in the stock,
                // print and barcode modes its input dialog opens at once.
                onItemClicked(null, index, null);
                break;
            case "ACTION_ITEM_REMOVE":
                mAdapter.removeData(item);
                break;
            case ACTION_ITEM_REMOVE_ALL:
                // Clears the count, stock and ledger maps as well, so old entries cannot be
                // submitted with the next set of items.
                if (mAdapter instanceof EditStockAdapter) {
                    ((EditStockAdapter) mAdapter).getNumMap().clear();
                    ((EditStockAdapter) mAdapter).getStockHashMap().clear();
                    ((EditStockAdapter) mAdapter).getStockLedgerHashMap().clear();
                }
                mAdapter.clearData();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) mActivity;
        // -1 marks that no row has been tapped yet.
        mItemClickPosition = -1;
    }

    private void registerReceiver() {
        // Registers the three actions that onReceive handles.
        registerReceiver("ACTION_ITEM_ADD", "ACTION_ITEM_REMOVE", ACTION_ITEM_REMOVE_ALL);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A hidden fragment stops listening, so adds and removes made meanwhile do not reach this
        // list.
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only if visible; onStop unregisters whatever the state, so this pairs with it
        // across restarts.
        if (!isHidden()) {
            registerReceiver();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mList stays null if the views were never bound.
        if (mList != null) {
            ItemClickSupport.removeFrom(mList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the ledger in "data" and the stock in "data2", and casts the adapter to
        // EditStockAdapter, so a RESULT_OK must come back while a stock mode is active.
        if (resultCode == Activity.RESULT_OK) {
            POS_StockLedger stockLedger = (POS_StockLedger) data
                    .getSerializableExtra("data");
            POS_Stock stock = (POS_Stock) data.getSerializableExtra("data2");
            ((EditStockAdapter) mAdapter).setStockMap(mItemClickPosition, stockLedger, stock);
            switch (mType) {
                case IN:
                    break;
                case OUT:
                    break;
                case PD:
                    break;
            }
        } else if (resultCode == RESULT_CLEAR) {
            clear();
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
        // Drops taps that come too fast or point past the end of the data, such as a stale
        // position after a removal.
        if (OnMultiClickListener.isNoFastClick() && position < mAdapter.getData().size()) {
            mItemClickPosition = position;
            POS_Item item = mAdapter.getItem(position);
            switch (mType) {
                case COMM:
                    // COMM only moves the radio selection to the tapped row.
                    mAdapter.setSelectedAndNotifyItemChanged(mItemClickPosition);
                    break;
                case PRINT:
                    // The dialog opens showing 1; input that is not a number becomes 0 through the
                    // caught exception, so "3" stores 3 and "abc" stores 0 for that row.
                    new EditTextKeyboardDialog(getContext(), "请输入打印张数", new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String sr) {
                            int num = 0;
                            try {
                                num = Integer.parseInt(sr.toString());
                            } catch (NumberFormatException e) {
                            }
                            ((EditStockAdapter) mAdapter).setNumMap(position, num);
                            dialog.dismiss();
                        }
                    })
                            .setText("1")
                            .setInputType(InputType.TYPE_CLASS_NUMBER)
                            .show();
                    break;
                case IN:
                    // Only stock-tracked items open the stock dialog; it receives that item's
                    // stock and ledger from the adapter maps, which are null until an entry
                    // exists.
                    if (item.isStock()) {
                        StockDescFragment
                                .newInstance(item, SalesType.IN, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId()))
                                .show(getChildFragmentManager(), null);
                    }
                    break;
                case OUT:
                    if (item.isStock()) {
                        StockDescFragment
                                .newInstance(item, SalesType.OUT, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId()))
                                .show(getChildFragmentManager(), null);
                    }
                    break;
                case PD:
                    if (item.isStock()) {
                        StockDescFragment
                                .newInstance(item, SalesType.PD, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId()))
                                .show(getChildFragmentManager(), null);
                    }
                    break;
                case BARCODE:
                    // RULE and PURCHASE taps only record mItemClickPosition; BARCODE opens a
                    // per-item dialog.
                    BarcodeItemFragment.newInstance(item)
                            .show(getChildFragmentManager(), null);
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 201:
                // Message 201 carries an array of items to remove one by one; the null check
                // covers a message that arrives before any adapter is set.
                for (POS_Item orderD : (POS_Item[]) msg.obj) {
                    if (mAdapter != null) {
                        mAdapter.removeData(orderD);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain every id that bindViews looks up, including android.R.id.list.
        return R.layout.fragment_main_edit;
    }
}
