/*
 * Keeps a stock-adjustment list of goods and shows it in a fixed-header table whose rows are
 * POS_StockAdjItem objects. Broadcast intents carrying a POS_Item add a row with quantity 1,
 * remove that item's row, or clear everything. mDetailMap keeps one row per item id so that
 * removals can find a row and setData can reuse rows, keeping their edited quantities. Only items
 * of type N are accepted, quantity cells are edited through a numeric keypad dialog, and submit
 * and cancel go to a Listener that must be set with setListener first.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StockAdjTypesFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockAdjItem;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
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
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StockAdjHFragment extends MyFragment {

    private TextView mTv_PurchaseCode_desc;
    private EditText mEt_DocNo;
    private TextView mTv_StockAdjType;
    private TextView mEt_Remark;
    private TableFixHeaders mTfh_detail;
    private TextView mTv_CreatedBy;
    private TextView mTv_CreatedTime;
    private Button mBt_submit;
    private Button mBt_cancel;


    /**
     * Maps a POS_Item id to one of its rows; add overwrites the entry, so when an item has several
     * rows the map points at the latest added one. Created in onCreate, before the receiver is
     * registered.
     */
    private HashMap<String, POS_StockAdjItem> mDetailMap;
    private Listener mListener;
    /**
     * Built in initAdapter; its data list is the table's row list, and the broadcast cases below
     * edit it directly.
     */
    private RadioTextSampleTableAdapter<POS_StockAdjItem> mAdapter;
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_adj_h;
    }
    @Override
    protected void bindViews() {
        mTv_PurchaseCode_desc = (TextView) findViewById(R.id.tv_PurchaseCode_desc);
        mEt_DocNo = (EditText) findViewById(R.id.et_DocNo);
        mTv_StockAdjType = (TextView) findViewById(R.id.tv_StockAdjType);
        mEt_Remark = (TextView) findViewById(R.id.et_Remark);
        mTfh_detail = (TableFixHeaders) findViewById(R.id.tfh_detail);
        mTv_CreatedBy = (TextView) findViewById(R.id.tv_CreatedBy);
        mTv_CreatedTime = (TextView) findViewById(R.id.tv_CreatedTime);
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);
    }

    /**
     * The "data" extra is read for every action and is used by the add and remove cases, which
     * expect a POS_Item there.
     */
    @Override
    protected void onReceive(Context context,Intent intent) {
        // 获取商品
        POS_Item bundle = (POS_Item) intent.getSerializableExtra("data");
        // 处理消息
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                // The table is refreshed only when a row was really added; a rejected item leaves
                // it unchanged.
                if(addItem(mAdapter.getData(),bundle)){
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE":
                // Nothing is removed from the table unless the map held a row for this id.
                // Example: rows A1, A2, A3 for item A with the map on A3; removing A drops A3,
                // then the loop puts A1 and then A2, so the map ends on A2.
                POS_StockAdjItem item = mDetailMap.remove(bundle.getId());
                if(item!=null) {
                   mAdapter.removeData(item);
                   // Register the most recent remaining row for the same item, if any.
                   for (POS_StockAdjItem row : mAdapter.getData()) {
                       if (bundle.getId().equals(row.getPOS_Item().getId())) {
                           mDetailMap.put(bundle.getId(), row);
                       }
                   }
                }
                break;
            case "ACTION_ITEM_REMOVE_ALL":
                // The map and the table are cleared together so later removals and setData cannot
                // find rows that are gone.
                mAdapter.clearData();
                mDetailMap.clear();
                break;
        }
    }

    /**
     * Returns the result of List.add for type N items; for any other type a toast names the item
     * and neither the list nor the map changes.
     */
    private  boolean addItem(List<POS_StockAdjItem> data,POS_Item posItem){
        if(ItemType.N.compareTo(posItem.getItemType())==0) {
            return data.add(add(posItem));
        }else{
            T.showShort("“"+posItem.getItemName()+"”"+ "非普通商品，不可库存操作");
            return false;
        }
    }

    /**
     * Gives the row a fresh UUID and quantity 1 and registers it in mDetailMap; the caller is
     * responsible for putting it in a list.
     */
    private POS_StockAdjItem add(POS_Item posItem) {
        POS_StockAdjItem posSoItem = new POS_StockAdjItem();
        posSoItem.setId(SqlUtils.getUUID());

        posSoItem.setPOS_Item(posItem);
        posSoItem.setQty(1);
        mDetailMap.put(posItem.getId(),posSoItem);
        return posSoItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map must exist before registerReceiver, because every broadcast case uses it.
        mDetailMap = new HashMap<>();
        registerReceiver();
    }
    @Override
    protected void initView() {
        // These views are handled in onMultiClick.
        setViewClick(mBt_submit,mBt_cancel,mEt_Remark,mTv_StockAdjType);
        mTv_CreatedBy.setText(C.posStaff.getId());
        // The creation time shown is the moment the view is initialised.
        mTv_CreatedTime.setText(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
        initAdapter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Broadcasts are handled only while the fragment is visible; the receiver is re-registered
        // when it is shown again.
        if(hidden){
            unRegisterReceiver();
        }else{
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    //注册广播
    private void registerReceiver(){
        registerReceiver("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE", "ACTION_ITEM_REMOVE_ALL","ACTION_ITEM_ADD");
    }

    private void initAdapter() {
        // The table starts with an empty row list.
        mAdapter = new RadioTextSampleTableAdapter<POS_StockAdjItem>(getContext(), new ArrayList<>()) {

            @Override
            public String getCellString(int row, int column, POS_StockAdjItem item) {
                // Column numbers match the panel ids set after this adapter is built.
                switch (column) {
                    case 0:
                        return item.getItemCode();
                    case 1:
                        return item.getPOS_Item().getItemName();
                    case 2://原价
                        return Decimal.getTwoDecimals(item.getPOS_Item().getRetailPrice());
                    case 3://调整数量
                        return MyDecimal.getQty(item.getQty());
                    case 4://调整小计
                        // Subtotal is retail price times adjusted quantity, e.g. price 12.5 with
                        // quantity 3 gives 37.5 before it is formatted.
                        return Decimal.getTwoDecimals(item.getPOS_Item().getRetailPrice()*item.getQty());
                    default:
                        // Any column id outside 0 to 4 throws here.
                        throw new NullPointerException("item没有内容");
                }

            }
            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                // The quantity column is drawn in green for rows that have an item; cells without
                // an item are drawn in black.
                View backView = super.getView(row, column, convertView, parent);
                TextView textView = (TextView) backView.findViewById(android.R.id.text1);
                POS_StockAdjItem item = getItem(row);
                if(item!=null){
                    if (column == 3) {
                        textView.setTextColor(getContext().getResources().getColor(R.color.text_green));
                    }
                }else{
                    textView.setTextColor(getContext().getResources().getColor(R.color.text_black));
                }
                return backView;
            }

            @Override
            public boolean onClick(POS_StockAdjItem item, int row, int column) {
                StringBuilder stringBuilder = new StringBuilder();
                // Only the quantity column opens the editor; its title is the column name, a dash
                // and the item name.
                if(column==3){
                    stringBuilder.append(getColumnPanel(column).getName());
                    POS_StockAdjItem data = getItem(row);
                    if(data!=null){
                        stringBuilder.append("-").append(data.getPOS_Item().getItemName());
                        EditTextKeyboardDialog dialog = new EditTextKeyboardDialog(getContext(), stringBuilder.toString(), new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog1, String text) {
                                // Text that fails to parse leaves value at 0, so an empty,
                                // unparsable or zero entry shows a toast and keeps the dialog
                                // open; any other value, such as 2.5, becomes the new quantity.
                                double value = 0;
                                try {
                                    value = Double.parseDouble(text.toString());
                                } catch (NumberFormatException e) {
                                }
                                if (value == 0) {
                                    T.showLong("请输入");
                                    return;
                                }
                                if (column == 3) {
                                    data.setQty(value);
                                }
                                notifyDataSetChanged();
                                dialog1.dismiss();
                            }
                        });
                        dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        dialog.show();
                    }
                }
                // Every click reports itself as handled, whichever column was hit.
                return true;
            }
        };
        // The ids here drive getCellString; only the first two columns get explicit widths.
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品条码").setWidth(120).setId(0));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("商品名称").setWidth(180).setId(1));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("原价").setId(2));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("调整数量").setId(3));
        mAdapter.addColumnPanel(mAdapter.getColumnPanel("调整小计").setId(4));
        mTfh_detail.setAdapter(mAdapter);
    }

    @Override
    public void onMultiClick(View view) {
        // Submit reports success with a null purchase header.
        if(mBt_submit==view){
            mListener.success(null);
        }else if(mBt_cancel==view){
            mListener.cancel();
        }else if(mEt_Remark==view){
            // The first value returned by the dialog becomes the remark text.
            DialogUtil.showEditText1(getContext(), "备注", -1, new DialogBaseUtils.OnClickListener() {
                @Override
                public void onPositiveClickListener(Dialog dialog, Object... content) {
                    mEt_Remark.setText(content[0].toString());
                    dialog.dismiss();
                }
            });
        } else if (mTv_StockAdjType == view) {
            // Opens the adjustment-type picker as a child dialog; the listener it is given does
            // nothing with the choice.
            StockAdjTypesFragment stockAdjTypesFragment = new StockAdjTypesFragment();
            stockAdjTypesFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... view) {
                }
            });
            stockAdjTypesFragment.show(getChildFragmentManager(), null);
        } else
            super.onMultiClick(view);
    }



    public void setListener(Listener listener) {
        mListener = listener;
    }
    /**
     * Callbacks for the host: cancel for the cancel button, success when the document is
     * submitted.
     */
    public interface Listener{
        void cancel();
        void success(POS_PurchaseH purchaseH);
    }
    /**
     * Rebuilds the table from the given items, reusing the row stored for an item id, with its
     * quantity, or creating one with quantity 1; non-N items are skipped with a toast. If an id
     * appears twice, the second pass finds the row made by the first and adds the same object
     * again. Map entries for items not in the list are left in place.
     */
    public void setData(List<POS_Item> posItems) {
        ArrayList<POS_StockAdjItem> soItems = new ArrayList<>();
        POS_StockAdjItem soItem;
        for (POS_Item posItem : posItems) {
            soItem = mDetailMap.get(posItem.getId());
            if(soItem==null){
                addItem(soItems,posItem);
            }else{
                soItems.add(soItem);
            }
        }
        mAdapter.setData(soItems);
    }
}
