/*
 * Shows the parked orders saved through Sp in a dialog, with a list of orders beside a
 * fixed-header table of the selected order's sale lines. Each stored order is a single-entry map.
 * Its key packs underscore-separated fields: creation time in milliseconds first, and a customer
 * id or a single space fourth. Its value is the order's detail list. onActivityCreated loads the
 * list, selects the last order and builds the table. Retrieving (menu item or F12) removes the
 * selected order and hands it to the listener from setFetchListener, deleting removes it after
 * confirmation, and both write the remaining list back through Sp.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.EntryOrders1Adapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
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

    LinkedList<Long> ids;
    /**
     * Holds the stored order list and the selected index; its list is the one written back to Sp
     * after each removal.
     */
    private EntryOrders1Adapter adapter1;
    /**
     * Created in setAdapter2 once the first order is selected; later selections only replace its
     * data.
     */
    private TextSampleTableAdapter<POS_SalesDetail> adapter2;
    /**
     * Receives the retrieved order in ok(), so it has to be set through setFetchListener before a
     * retrieve runs.
     */
    MyOnClickListener listener;


    @Override
    protected void bindViews() {
        super.bindViews();
        mBt_finish=findViewById(R.id.finish);
        mRv1=findViewById(R.id.rv1);
        mSp1=findViewById(R.id.sp1);

    }

    protected void bindViews(View rootView) {


    }

    @Override
    public void  onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        MenuItem finish;
        MenuItem delete;

        // Item ids 0 and 1 are the values onOptionsItemSelected dispatches on.
        finish = menu.add(0, 0, 0, "取回 F12");
        delete=menu.add(0,1,1,"删除");
        finish.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==0){
            ok();
            return true;
        }else if(item.getItemId()==1){
            // With no orders there is nothing to delete, so the action is consumed without a
            // dialog.
            if (adapter1.getData().size() == 0)
                return true;
            final Map<String, ArrayList<POS_SalesDetail>> selected = adapter1.getData().get(adapter1.getSelected());
            if (selected != null) {

                // The first key segment is the order's creation time in milliseconds, formatted
                // into the confirmation text.
                Long timeMillis = Long.parseLong(selected.keySet().iterator().next().split("_")[0]);
                String time = DateUtil.parseDateToStr(new Date(timeMillis), "yyyy-MM-dd HH:mm:ss");

                new CommonConfirmDialog(getContext(), "你确定删除单据[" + time + "]吗?", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        adapter1.getData().remove(selected);
                        // Removing the last row leaves the selected index equal to the new size,
                        // so the selection steps back one. With three orders and the third
                        // selected, the size becomes 2 and the selection 1. Otherwise the index
                        // stays and now points at the order that followed the removed one.
                        if(adapter1.getData().size()==adapter1.getSelected())
                            adapter1.setSelectedAndNotifyItemChanged(adapter1.getSelected()-1);
                        else
                        adapter1.notifyDataSetChanged();

                        // Deleting the only order moves the selection to -1, which empties the
                        // table.
                        if (adapter1.getSelected()<0)
                            adapter2.setData(null);
                        else {
                            if(adapter1.getData().size()>0)
                            adapter2.setData(adapter1.getData().get(adapter1.getSelected()).entrySet().iterator().next().getValue());
                            else {
                                adapter2.setData(null);
                            }
                        }
                        // Saving after the in-memory removal keeps the stored list matching what
                        // the dialog shows.
                        Sp.setEntryOrders(adapter1.getData());
                        dialog.dismiss();
                    }
                }).show();

            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the selected order, saves the rest, then decodes its key. It passes the details, the
     * second and third key segments, the customer (or null) and the time segment to the listener.
     */
    private void ok() {
        if (adapter1.getData().size() == 0)
            return ;

        Map<String, ArrayList<POS_SalesDetail>> remove = adapter1.getData().remove(adapter1.getSelected());
        if (remove != null) {
            // The order is saved as removed before its key is decoded, so an entry that fails
            // below is dropped rather than kept.
            Sp.setEntryOrders(adapter1.getData());


            try {
                Map.Entry<String, ArrayList<POS_SalesDetail>> next = remove.entrySet().iterator().next();
                ArrayList<POS_SalesDetail> value = next.getValue();
                POS_Customer pos_customer=null;
                String[] key = next.getKey().split("_");
                // A single space in the fourth segment marks an order with no customer; otherwise
                // the trimmed id is looked up and its grade attached.
                if(!key[3].equals(" "))
                {
                    POS_CustomerRead posCustomerRead = new POS_CustomerRead();
                    pos_customer = posCustomerRead.getId(key[3].trim());

                    POS_CustGradeRead posCustGradeRead = new POS_CustGradeRead();
                    // The grade row is shared by every customer of that grade, so it stays; the
                    // customer only gets the grade object attached for the listener.
                    POS_CustGrade posCustGrade = posCustGradeRead.id(pos_customer.getGradeId());
                    pos_customer.setPOS_CustGrade(posCustGrade);

                }


                listener.onClick(value, key[1],key[2],pos_customer,key[0]);
            }
            catch (Exception e)
            {
                T.showLong("挂去单数据不兼容，丢弃");
                Logger.e(e,"挂去单数据不兼容，丢弃");
                Log.e("EntryOrder","Exception:"+e.getMessage());
            }

            // The dialog closes whether or not the hand-over succeeded.
            dismiss();
        }
    }

    public void setFetchListener(MyOnClickListener listener){
        this.listener=listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.entry_order_fragment_dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Map<String, ArrayList<POS_SalesDetail>>> entryOrders=null;

        // A stored list that cannot be read is wiped and the dialog closed, so the next open
        // starts with no records.
        try
        {
            entryOrders = Sp.getEntryOrders();
        }
        catch (Exception e)
        {
            T.showLong("取单数据与新版本的APP不兼容，已全部删除");
            Logger.e(e,"取单数据与新版本的APP不兼容，已全部删除");
            Sp.setEntryOrders(new ArrayList<>());
            dismiss();
            return;
        }


        // With no orders the dialog closes before any adapter is built.
        if (entryOrders.size() == 0) {
            T.showLong("没有取单记录");
            dismiss();
            return;
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // The reversed layout draws the last stored order first, matching the default selection
        // made below.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mRv1.setLayoutManager(manager);
        adapter1 = new EntryOrders1Adapter(entryOrders);
        mRv1.setAdapter(adapter1);
        ItemClickSupport.addTo(mRv1)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // A tap marks the row and swaps the table's data to that order's lines.
                        adapter1.setSelectedAndNotifyItemChanged(position);
                        ArrayList<POS_SalesDetail> detailList = adapter1.getData().get(position).entrySet().iterator().next().getValue();
                        adapter2.setData(detailList);
                    }
                });

        // The last order starts selected and its lines fill the table.
        adapter1.setSelectedAndNotifyItemChanged(adapter1.getData().size() - 1);
        Map<String, ArrayList<POS_SalesDetail>> orderEntity = adapter1.getData().get(adapter1.getData().size()-1);
        ArrayList<POS_SalesDetail> lastList = orderEntity.entrySet().iterator().next().getValue();

        setAdapter2(lastList);
    }

    private void setAdapter2(ArrayList<POS_SalesDetail> detailList) {

        adapter2 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), detailList) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail item) {
                // Columns 0 to 4 are item code, name, price, quantity and subtotal, with the three
                // numbers formatted to two decimals. The column panels added below follow the same
                // order.
                switch (column) {
                    case 0:
                        return item.getItemCode();
                    case 1:
                        return item.getItemName();
                    case 2:
                        return Decimal.getTwoDecimals(item.getSalesPrice());
                    case 3:
                        return Decimal.getTwoDecimals(item.getSalesQty());
                    case 4:
                        return Decimal.getTwoDecimals(item.getSalesAmt());
                    default:
                        throw new NullPointerException("item没有内容");

                }

            }
        };
        // Header labels and widths for the five columns; their count matches the cases in
        // getCellString.
        adapter2.addColumnPanel("货号", 130);
        adapter2.addColumnPanel("商品名称", 130);
        adapter2.addColumnPanel("售价", 80, 5);
        adapter2.addColumnPanel("数量", 80, 5);
        adapter2.addColumnPanel("小计", 80, 5);

        mSp1.setAdapter(adapter2);
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // F12 runs the same retrieve as the first menu item and consumes the key; other keys
            // go to the base class.
            case KeyEvent.KEYCODE_F12:
                ok();
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }


}
