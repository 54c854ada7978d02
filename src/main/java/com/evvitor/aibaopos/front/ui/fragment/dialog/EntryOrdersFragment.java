/*
 * Lists orders that were parked earlier and are kept through Sp, letting the user retrieve one
 * into the sale or delete it. Each stored order is a single-entry map whose key joins fields with
 * "_": creation millis first, then a value handed on to the listener, then a customer id. The
 * upper list (adapter1) tracks a selected index, and selecting a row shows that order's lines in
 * the fixed-header table (adapter2). Retrieving, through menu id 0 or key 142, removes the
 * selected order, saves the rest, looks up the customer and calls the fetch listener. Deleting
 * asks for confirmation, removes the order and saves the list again.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.adapter.EntryOrders1Adapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EntryOrdersFragment extends MyDialogFragment {
    private Button mBt_finish;
    private RecyclerView mRv1;
    private TableFixHeaders mSp1;

    protected void bindViews(View view) {

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mBt_finish = (Button) findViewById(R.id.finish);
        mRv1 = (RecyclerView) findViewById(R.id.rv1);
        mSp1 = (TableFixHeaders) findViewById(R.id.sp1);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.entry_order_fragment_dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 0 and 1 are the values matched in onOptionsItemSelected.
        MenuItem finish = menu.add(0, 0, 0, "取回 F12");
        MenuItem delete = menu.add(0, 1, 1, "删除");
        finish.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            ok();
            return true;
        } else if (item.getItemId() == 1) {
            //删除
            if (adapter1.getData().size() == 0)
                return true;
            Map<String, ArrayList<POS_SalesDetail>> orderDetails = adapter1.getData().get(adapter1.getSelected());
            if (orderDetails != null) {
                // The creation time is the first "_" field of the map's only key. For example, the
                // key "123_n_c7" yields 123 milliseconds, which is formatted for the confirmation
                // text.
                Long timeMillis = Long.parseLong(orderDetails.keySet().iterator().next().split("_")[0]);
                String time = DateUtil.parseDateToStr(new Date(timeMillis), "yyyy-MM-dd HH:mm:ss");
                CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "你确定删除单据[" + time + "]吗?", "确定", "取消");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        //找到对应项删除
                        adapter1.getData().remove(orderDetails);
                        // This keeps the selection in range after the removal. With three orders
                        // and index 2 removed, the size becomes 2, which equals the index, so the
                        // selection moves to 1. Removing the only order moves it to -1.
                        if (adapter1.getData().size() == adapter1.getSelected()) {
                            adapter1.setSelectedAndNotifyItemChanged(adapter1.getSelected() - 1);
                        } else {
                            adapter1.notifyDataSetChanged();
                        }
                        // A selection of -1 means the list is empty, so the detail table is
                        // cleared.
                        if (adapter1.getSelected() < 0) {
                            //表示没数据了
                            adapter2.setData(null);
                        } else {
                            if (adapter1.getData().size() > 0) {
                                adapter2.setData(adapter1.getData().get(adapter1.getSelected()).entrySet().iterator().next().getValue());
                            } else {
                                adapter2.setData(null);
                            }
                        }
                        // The remaining orders are saved after every delete.
                        Sp.setEntryOrders(adapter1.getData());
                        dialog.dismiss();
                    }
                }).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ok() {
        if (adapter1.getData().size() == 0)
            return;
        // The order is removed and the list saved before parsing, so an order whose key cannot be
        // read is still dropped from storage.
        Map<String, ArrayList<POS_SalesDetail>> map = adapter1.getData().remove(adapter1.getSelected());
        if (map != null) {
            Sp.setEntryOrders(adapter1.getData());
            POS_Customer customer = null;
            try {
                Map.Entry<String, ArrayList<POS_SalesDetail>> orders = map.entrySet().iterator().next();
                ArrayList<POS_SalesDetail> detailList = orders.getValue();
                // For "123_n_c7", key[1] is "n", which is passed as the listener's second
                // argument, and key[2] "c7" is trimmed and looked up as the customer id. A key
                // with fewer parts ends in the catch block.
                String[] key = orders.getKey().split("_");
                customer = new POS_CustomerRead().getId(key[2].trim());
                listener.onClick(detailList, key[1], customer);
            } catch (Exception e) {
                T.showLong("挂去单数据不兼容，丢弃");
                Logger.e(e, "挂去单数据不兼容，丢弃");
            }
            // The dialog closes whether or not the listener was reached.
            dismiss();
        }
    }

    private EntryOrders1Adapter adapter1;
    private TextSampleTableAdapter<POS_SalesDetail> adapter2;

    /**
     * This is set through setFetchListener and must exist before a retrieve. It receives the
     * detail list, the key's second field and the customer.
     */
    MyOnClickListener listener;
    LinkedList<Long> ids;

    public void setFetchListener(MyOnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //存单数据
        List<Map<String, ArrayList<POS_SalesDetail>>> entryOrders;
        try{
            entryOrders = Sp.getEntryOrders();
        }catch (Exception e){
            T.showLong("取单数据与新版本的APP不兼容，已全部删除");
            Logger.e(e,"取单数据与新版本的APP不兼容，已全部删除");
            // Stored data that cannot be read is replaced with an empty list, so the error is not
            // repeated the next time the dialog opens.
            Sp.setEntryOrders(new ArrayList<>());
            dismiss();
            return;
        }
        //单据部分
        if (entryOrders.size() == 0) {
            T.showLong("没有取单记录");
            dismiss();
            return;
        }
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        // The list is laid out in reverse and stacked from the end.
        layout.setReverseLayout(true);
        layout.setStackFromEnd(true);
        mRv1.setLayoutManager(layout);
        adapter1 = new EntryOrders1Adapter(entryOrders);
        mRv1.setAdapter(adapter1);
        ItemClickSupport.addTo(mRv1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Tapping an order selects it and replaces the table contents with that order's
                // lines.
                adapter1.setSelectedAndNotifyItemChanged(position);
                //下面详情
                Map<String, ArrayList<POS_SalesDetail>> orderEntity = adapter1.getData().get(position);
                ArrayList<POS_SalesDetail> detailList = orderEntity.entrySet().iterator().next().getValue();
                adapter2.setData(detailList);
            }
        });
        // At start the last stored order is selected and its lines fill the table.
        adapter1.setSelectedAndNotifyItemChanged(adapter1.getData().size() - 1);
        Map<String, ArrayList<POS_SalesDetail>> orderEntity = adapter1.getData().get(adapter1.getData().size() - 1);
        ArrayList<POS_SalesDetail> lastList = orderEntity.entrySet().iterator().next().getValue();
        setAdapter2(lastList);
    }

    private void setAdapter2(ArrayList<POS_SalesDetail> detailList) {
        // The table shows five columns: item code, name, price, quantity and subtotal. The three
        // numeric values are formatted with Decimal.getTwoDecimals.
        adapter2 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), detailList) {

            @Override
            public String getCellString(int row, int column, POS_SalesDetail item) {
                switch (column) {
                    case 0://货号
                        return item.getItemCode();
                    case 1://商品名称
                        return item.getItemName();
                    case 2://售价
                        return Decimal.getTwoDecimals(item.getSalesPrice());
                    case 3://数量
                        return Decimal.getTwoDecimals(item.getSalesQty());
                    case 4://小计
                        return Decimal.getTwoDecimals(item.getSalesAmt());
                    default:
                        // Only five column panels are added below, so the reachable columns are 0
                        // to 4.
                        throw new NullPointerException("item没有内容");
                }
            }
        };
        adapter2.addColumnPanel("货号", 110);
        adapter2.addColumnPanel("商品名称", 150);
        adapter2.addColumnPanel("售价", 80, 5);
        adapter2.addColumnPanel("数量", 80, 5);
        adapter2.addColumnPanel("小计", 80, 5);
        mSp1.setAdapter(adapter2);
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 142) {//F12
            // The key runs the same retrieve path as the menu item with id 0.
            ok();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }
}
