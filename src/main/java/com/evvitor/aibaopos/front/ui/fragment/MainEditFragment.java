/*
 * Fragment for a point-of-sale screen that holds a list of picked goods and handles them according
 * to a mode chosen in a drop-down. Items are added, removed and cleared through local broadcasts,
 * which are received only while the fragment is started and not hidden; a swipe removes a row and
 * broadcasts the removed item. The mode decides which adapter backs the list, which column headers
 * show, what a row tap opens and what the submit button does. Stock dialogs and started activities
 * report back through onActivityResult, which writes into the stock adapter at the last tapped
 * row.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.adapter.EditNameAdapter;
import com.evvitor.aibaopos.front.adapter.EditNameRadioAdapter;
import com.evvitor.aibaopos.front.adapter.EditStockAdapter;
import com.evvitor.aibaopos.front.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.BatchStockFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.RuleEditFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StockDescFragment;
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
 * Row taps reach onItemClicked through ItemClickSupport, and button clicks reach the overridden
 * onMultiClick.
 */
public class MainEditFragment extends MyFragment implements ItemClickSupport.OnItemClickListener {

    private RecyclerView mList;
    private EditNameAdapter mAdapter;
    /**
     * Sent by remove() with the removed item under "data". Its value is not the short literal
     * "ACTION_ITEM_REMOVE" that registerReceiver filters on, so this fragment does not receive its
     * own swipe removals.
     */
    public static final String ACTION_ITEM_REMOVE = "com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE";
    /**
     * Both sent by clear() and listened for here, so clearing also empties this list through
     * onReceive while the receiver is registered.
     */
    public static final String ACTION_ITEM_REMOVE_ALL = "ACTION_ITEM_REMOVE_ALL";
    public static final String ACTION_ITEM_UPDATE = "com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE";

    private XCDropDownListView dropDownListView;
    private TextView mTv_desStock;
    private TextView mTv_descQty;
    private TextView mTv_submit;
    private TextView mTv_clear;
    /**
     * Starts as COMM when dropView runs in initView. setAdapter switches on it, so dropView must
     * run before setAdapter, or the switch on a null enum throws.
     */
    public Type mType;
    /**
     * Labels in drop-down order. A clicked index is turned back into a Type by label, and the
     * three stock modes appear only for staff with the stock permission, so indices shift between
     * staff.
     */
    private ArrayList<String> dropList;
    /**
     * Host activity, cast in onCreate; every purchase-mode call goes through it.
     */
    private MainActivity mainActivity;

    /**
     * The arguments Bundle is empty; the fragment reads none of it.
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
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        // The RecyclerView uses the framework id android.R.id.list rather than an app id.
        mList = (RecyclerView) findViewById(android.R.id.list);
        mTv_submit = (TextView) findViewById(R.id.submit);
        mTv_clear = (TextView) findViewById(R.id.tv_clear);
        mTv_descQty = (TextView) findViewById(R.id.tv_descQty);
        mTv_desStock = (TextView) findViewById(R.id.tv_desStock);
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mTv_submit, mTv_clear);

        dropView();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setReverseLayout(true);//列表翻转
        manager.setStackFromEnd(true);//列表再底部开始展示，反转后由上面开始展示
        mList.setLayoutManager(manager);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        mList.setHasFixedSize(true);
        mList.addItemDecoration(new LinearItemDecoration(2));

        // Swipe is enabled and drag is refused, because onItemMove returns false; a swipe
        // therefore removes a row but cannot reorder it.
        DefaultItemTouchHelperCallback callback = new DefaultItemTouchHelperCallback();
        callback.setItemViewSwipeEnabled(true);
        callback.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // The position is read when the swipe ends, so it matches the row as the adapter
                // holds it at that moment.
                int adapterPosition = srcHolder.getAdapterPosition();
                remove(adapterPosition);
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mList);

        // On the first call mType is COMM and mAdapter is null, so an empty EditNameRadioAdapter
        // is created.
        setAdapter();

        // Paired with ItemClickSupport.removeFrom in onDestroy.
        ItemClickSupport.addTo(mList).setOnItemClickListener(this);
    }

    /**
     * Each mode carries the label shown in the drop-down; the labels double as keys for mapping a
     * selection back to a mode.
     */
    public enum Type {
        COMM("编辑模式"),//编辑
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

        /**
         * The default label sits with COMM, so any unknown label yields COMM. A null argument
         * throws, because a switch on a String calls hashCode on it.
         */
        public static Type get(String str) {
            switch (str) {
                default:
                case "编辑模式":
                    return COMM;
                case "入库模式":
                    return IN;
                case "出库模式":
                    return OUT;
                case "盘点模式":
                    return PD;
                case "标签打印":
                    return PRINT;
                case "条码秤":
                    return BARCODE;
                case "兑换规则":
                    return RULE;
                case "采购申请":
                    return PURCHASE;
            }
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Swaps the adapter for the current mode. Only the old item list is passed to the new adapter;
     * quantities, stock and ledger maps held by an old EditStockAdapter are not passed on.
     */
    private void setAdapter() {
        List<POS_Item> data;
        if (mAdapter != null) {
            data = mAdapter.getData();
        } else {
            data = null;
        }
        // PRINT, IN, OUT and PD get EditStockAdapter, COMM gets the radio adapter, and RULE,
        // BARCODE and PURCHASE fall to the default. Every cast to EditStockAdapter elsewhere
        // relies on this mapping.
        switch (mType) {
            default:
                mAdapter = new EditNameAdapter(data);
                break;
            case PRINT:
            case IN:
            case OUT:
            case PD:
                mAdapter = new EditStockAdapter(MainEditFragment.this, data);
                break;
            case COMM:
                mAdapter = new EditNameRadioAdapter(MainEditFragment.this, data);
                break;
        }
        mList.setAdapter(mAdapter);
    }

    public void remove(int position) {
        // The broadcast goes out only when removeData hands back an item.
        POS_Item data = mAdapter.removeData(position);
        if (data != null) {
            Intent intent = new Intent(ACTION_ITEM_REMOVE);
            intent.putExtra("data", data);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (mTv_submit == v) {
            switch (mType) {
                case PRINT:
                    // Sends the item list plus the per-item print counts under "data2". The cast
                    // requires the adapter's list to be an ArrayList, and request code 31 comes
                    // back to onActivityResult.
                    if (mAdapter.getItemCount() > 0) {
                        Intent intent = new Intent(getContext(), PrintTagActivity.class);
                        intent.putExtra("data", (ArrayList<POS_Item>) mAdapter.getData());
                        intent.putExtra("data2", ((EditStockAdapter) mAdapter).getNumMap());//商品打印数量
                        startActivityForResult(intent, 31);
                    } else {
                        T.showShort("请选择商品");
                    }
                    break;
                case IN:
                case OUT:
                case PD:
                    // All three stock modes share one submit path; the mode is turned into a
                    // SalesType inside submitStock.
                    submitStock();
                    break;
                case BARCODE:
                    startActivity(new Intent(getContext(), BarcodeActivity.class));
                    break;
                case PURCHASE:
                    // A successful purchase clears the picked list and closes the purchase
                    // fragment. Cancelling shows the item fragment again instead.
                    PurchaseHFragment purchaseHFragment = mainActivity.showPurchaseHFragment();
                    purchaseHFragment.setListener(new PurchaseHFragment.Listener() {
                        @Override
                        public void success(POS_PurchaseH h) {
                            clear();
                            ((MainActivity)mActivity).removePurchaseHFragment();
                        }

                        @Override
                        public void cancel() {
                            ((MainActivity)mActivity).showItemFragment();
                        }
                    });
                    // The list is handed over 500 ms later, not at once. It is read when the
                    // Runnable runs, so changes made within those 500 ms are included.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            purchaseHFragment.setData(mAdapter.getData());
                        }
                    },500L);
                    break;
                case RULE:
                    if (mAdapter.getItemCount() > 0) {
                        // Hands the current item list to the rule dialog, which is shown as a
                        // child fragment.
                        RuleEditFragment.newInstance(mAdapter.getData()).show(getChildFragmentManager(), null);
                    } else {
                        T.showShort("请选择商品");
                    }
                    break;
            }
        } else if (mTv_clear == v) {
            clear();
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Uses two channels: a local broadcast through LocalBroadcastManager and a global one through
     * Context.sendBroadcast. A receiver only gets the one that matches how it registered.
     */
    private void clear() {
        //清空展示列表
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(ACTION_ITEM_REMOVE_ALL));
        //清空选择状态
        mActivity.sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));
    }

    /**
     * Collects one ledger entry per stock-tracked item, looked up by item id; items that are not
     * stock-tracked are skipped. Example: A (stock, ledger entered), B (not stock), C (stock,
     * nothing entered) shows "C未输入", scrolls to C and submits nothing.
     */
    private void submitStock() {
        List<POS_Item> data = mAdapter.getData();
        HashMap<String, POS_StockLedger> map = ((EditStockAdapter) mAdapter).getStockLedgerHashMap();
        ArrayList<POS_StockLedger> stockLedgers = new ArrayList<>();
        POS_StockLedger stockLedger;
        for (POS_Item item : data) {
            if (item.isStock()) {
                stockLedger = map.get(item.getId());
                if (stockLedger != null) {
                    stockLedgers.add(stockLedger);
                } else {
                    T.showShort(item.getItemName().concat("未输入"));
                    mList.scrollToPosition(data.indexOf(item));
                    return;
                }
            }
        }
        // Returns silently when no item is stock-tracked, so no dialog opens.
        if (stockLedgers.size() == 0) return;
        // Stays null in any other mode; submitStock is reached only from IN, OUT and PD.
        SalesType salesType = null;
        switch (mType) {
            case IN:
                salesType = SalesType.IN;
                break;
            case OUT:
                salesType = SalesType.OUT;
                break;
            case PD:
                salesType = SalesType.PD;
                break;
        }
        BatchStockFragment.newInstance(salesType, stockLedgers).show(getChildFragmentManager(), null);
    }

    /**
     * Builds the mode list and wires the drop-down. Choosing an entry updates mType, the headers,
     * the adapter and the submit button, in that order.
     */
    private void dropView() {
        mType = Type.COMM;
        dropList = new ArrayList<>();
        dropList.add(Type.COMM.getDesc());
        dropList.add(Type.PRINT.getDesc());
        // Inbound, outbound and stocktake modes are offered only with the stock management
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
            public void onItemClick(int i) {
                // Leaving purchase mode first removes the purchase fragment from the activity.
                // This also happens when purchase mode is chosen again.
                if(Type.PURCHASE == mType){
                    mainActivity.removePurchaseHFragment();
                }
                mType = Type.get(dropList.get(i));
                // IN and OUT label the column "数量", PD labels it "盈亏", and PRINT labels it "打印张数"
                // with the stock column hidden. INVISIBLE keeps a header's space, while other
                // modes hide both headers.
                switch (mType) {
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
                    case PRINT:
                        mTv_descQty.setText("打印张数");
                        mTv_descQty.setVisibility(View.VISIBLE);
                        mTv_desStock.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        mTv_desStock.setVisibility(View.INVISIBLE);
                        mTv_descQty.setVisibility(View.INVISIBLE);
                        break;
                }
                // Rebuilt after mType changes so the switch in setAdapter sees the new mode.
                setAdapter();
                // Submit is GONE only in COMM, the plain edit mode.
                if (mType.compareTo(Type.COMM) == 0) {
                    mTv_submit.setVisibility(View.GONE);
                } else {
                    mTv_submit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Ignores null and the current mode. indexOf gives -1 when the label is not in the list, for
     * example IN for staff without the stock permission, and that value is passed on as is.
     */
    public void selectItem(Type type) {
        if (type == null) return;
        if (mType.equals(type)) return;
        int index = dropList.indexOf(type.getDesc());
        dropDownListView.selectItem(index);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Read before the action switch, so it is null for the remove-all broadcast, which carries
        // no item.
        POS_Item data = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                // A newly added item is scrolled into view and then tapped in code, so the current
                // mode's tap action runs for it at once. onItemClicked ignores the null view
                // arguments, though its fast-click check can still skip the action.
                int position = mAdapter.insertData(data);
                mList.scrollToPosition(position);
                onItemClicked(null, position, null);
                break;
            case "ACTION_ITEM_REMOVE":
                mAdapter.removeData(data);
                break;
            case ACTION_ITEM_REMOVE_ALL:
                // The stock adapter's quantity, stock and ledger maps are cleared along with the
                // list, so no values are left over for items that are added later.
                if (mAdapter instanceof EditStockAdapter) {
                    ((EditStockAdapter) mAdapter).getNumMap().clear();
                    ((EditStockAdapter) mAdapter).getStockHashMap().clear();
                    ((EditStockAdapter) mAdapter).getStockLedgerHashMap().clear();
                }
                mAdapter.clearData();
                break;
        }
    }

    /**
     * A result code that makes onActivityResult clear the whole list instead of storing a result.
     */
    public static final int RESULT_CLEAR = 522;
    /**
     * The last row tapped, or -1 until a row is tapped; onActivityResult stores returned stock
     * data at this position.
     */
    public int mItemClickPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be MainActivity; purchase mode calls its fragment methods.
        mainActivity = (MainActivity) mActivity;
        mItemClickPosition = -1;
    }

    private MyReceiver myReceiver;

    private void registerReceiver() {
        // The guard stops a second registration when onStart and onHiddenChanged both fire.
        if (myReceiver != null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ITEM_ADD");
        intentFilter.addAction("ACTION_ITEM_REMOVE");
        intentFilter.addAction(ACTION_ITEM_REMOVE_ALL);
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A hidden fragment stops listening, so items broadcast while it is hidden are not added
        // to the list.
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    private void unRegisterReceiver() {
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment that starts while hidden stays unregistered until onHiddenChanged(false).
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
        // mList is null if the view was never bound.
        if (mList != null) {
            ItemClickSupport.removeFrom(mList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, expects a ledger under "data" and a stock record under "data2". They are
        // stored for the row in mItemClickPosition, which requires the stock adapter to be
        // current.
        if (resultCode == Activity.RESULT_OK) {
            POS_StockLedger stockLedger = (POS_StockLedger) data.getSerializableExtra("data");
            POS_Stock stock = (POS_Stock) data.getSerializableExtra("data2");
            ((EditStockAdapter) mAdapter).setStockMap(mItemClickPosition, stockLedger, stock);
            switch (mType) {
                case PRINT:
                    break;
            }
        } else if (resultCode == RESULT_CLEAR) {
            clear();
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
        // The position check drops taps on rows outside the data, such as a stale position after
        // removals. The fast-click check drops rapid repeat taps.
        if (OnMultiClickListener.isNoFastClick() && position < mAdapter.getData().size()) {
            mItemClickPosition = position;
            POS_Item item = mAdapter.getItem(position);
            switch (mType) {
                case COMM:
                    // Edit mode only marks the tapped row as selected in the radio adapter.
                    mAdapter.setSelectedAndNotifyItemChanged(mItemClickPosition);
                    break;
                case PD:
                    if (item.isStock()) {
                        // Stock modes open a dialog only for stock-tracked items, passing any
                        // stock and ledger entry already stored under the item id; either may be
                        // null.
                        StockDescFragment.newInstance(item, SalesType.PD, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId())).show(getChildFragmentManager(), null);
                    }
                    break;
                case IN:
                    if (item.isStock()) {
                        StockDescFragment.newInstance(item, SalesType.IN, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId())).show(getChildFragmentManager(), null);
                    }
                    break;
                case OUT:
                    if (item.isStock()) {
                        StockDescFragment.newInstance(item, SalesType.OUT, ((EditStockAdapter) mAdapter).getStockHashMap().get(item.getId()), ((EditStockAdapter) mAdapter).getStockLedgerHashMap().get(item.getId())).show(getChildFragmentManager(), null);
                    }
                    break;
                case PRINT:
                    //设置打印数量
                    new EditTextKeyboardDialog(getContext(), "请输入打印张数", new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String charSequence) {
                            int num;
                            try {
                                // Input that does not parse becomes 0: "12" stores 12, an empty
                                // string stores 0. The count is stored under the tapped row's
                                // position.
                                num = Integer.parseInt(charSequence.toString());
                            } catch (NumberFormatException e) {
                                num = 0;
                            }
                            ((EditStockAdapter) mAdapter).setNumMap(position, num);
                            dialog.dismiss();
                        }
                    }).setText("1").setInputType(InputType.TYPE_CLASS_NUMBER).show();
                    break;
                case BARCODE:
                    // Opens the scale dialog for the tapped item.
                    BarcodeItemFragment.newInstance(item).show(getChildFragmentManager(), null);
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 201 carries an array of items in obj, each removed from the list. The null
            // check covers messages that arrive before the first adapter exists.
            case 201:
                for (POS_Item item : (POS_Item[]) msg.obj) {
                    if (mAdapter != null) mAdapter.removeData(item);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_edit;
    }
}
