/*
 * Lets the user void a completed sale: a list of cancellable sales numbers, plus tables of the
 * selected sale's payments and item lines. task1 loads the sales list, either all of them cached
 * or filtered by a search query, and then selects the first entry; refresh loads that sale's
 * payments and details on task2. The menu action asks for confirmation and passes the sale,
 * payments and details to FrontProxy.salesCancel with mHandler. A reply with what == 200 shows a
 * success message and closes the dialog. New loads are skipped while either task is running, and
 * both tasks are cancelled when the view is destroyed.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.inqbarna.tablefixheaders.adapters.ColumnPanel;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消单据
 */

public class VoidTickerFragment extends MyDialogFragment {
    /**
     * lv1 lists sales numbers; lv2 shows payments and lv3 item lines of the selected sale.
     */
    private RecyclerView lv1;
    private TableFixHeaders lv2, lv3;
    private SearchView mSearchView;

    private POS_SalesHRead pos_salesHRead;
    private POS_SalesPayRead pos_salesPayRead;
    private POS_SalesDetailRead pos_salesDetailRead;
    /**
     * data1 is the list adapter1 displays; allData1 caches the result of the first empty-query
     * load, and later empty queries reuse it without reading the database.
     */
    private List<POS_SalesH> data1,allData1;
    List<POS_SalesPay> data2;
    private POS_SalesH mPos_salesH;
    ArrayList<POS_SalesDetail> data3;
    private SalesNoAdapter adapter1;
    private TextSampleTableAdapter<POS_SalesPay> adapter2;
    private TextSampleTableAdapter<POS_SalesDetail> adapter3;
    /**
     * Kept so notifyDataSetChanged1 can skip overlapping loads and onDestroyView can cancel them.
     */
    private AsyncTask<String, Void, List<POS_SalesH>> task1;
    private AsyncTask<POS_SalesH, Void, Void> task2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_salesHRead = new POS_SalesHRead();
        pos_salesPayRead = new POS_SalesPayRead();
        pos_salesDetailRead = new POS_SalesDetailRead();
        data1 = new ArrayList<>();
        data2 = new ArrayList<>();
        data3 = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        data1 = null;

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        lv1 = (RecyclerView) findViewById(R.id.lv1);
        lv2 = (TableFixHeaders) findViewById(R.id.lv2);
        lv3 = (TableFixHeaders) findViewById(R.id.lv3);
        // The search view is looked up inside the toolbar, so the toolbar layout must contain
        // R.id.sv.
        mSearchView = (SearchView) mToolbar.findViewById(R.id.sv);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the one matched in onOptionsItemSelected below.
        menu.add(0, 0, 0, "取消单据").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 0:

                try {
                    // Confirmation is offered only when a sale is selected and both its payments
                    // and details are loaded; otherwise the tap does nothing.
                    if (mPos_salesH != null && data3.size() > 0 && data2.size() > 0) {
                        new CommonConfirmDialog(getContext(),"您确认取消销售单据["+mPos_salesH.getSalesNo()+"]吗？","确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                //作废单据
                                FrontProxy.instance().salesCancel(mPos_salesH, data2, data3, mHandler);
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 200 is handled here; any other code is left to the superclass.
        switch (msg.what){
            case  200:
                T.showShort("取消成功");
                dismiss();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchView();
    }

    private void initSearchView() {
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query reloads the list filtered by that text; returning false keeps
                // SearchView's default submit handling.
                notifyDataSetChanged1(query);
                mSearchView.setIconified(true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        mSearchView.setOnCloseListener(() -> {
            // Closing the search reloads with no query, which serves the cached full list.
            notifyDataSetChanged1(null);
            return false;
        });
    }

    private void notifyDataSetChanged1(String query) {
        // A reload requested during a fast repeat click or while a task is running is dropped, not
        // queued.
        if (!OnMultiClickListener.isNoFastClick()) return;
        if (task1 != null && task1.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (task2 != null && task2.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The list is emptied before loading so stale sales are not shown while the progress
        // dialog is up.
        data1.clear();
        adapter1.notifyDataSetChanged();
        task1 = new AsyncTask<String, Void, List<POS_SalesH>>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected List<POS_SalesH> doInBackground(String... params) {
                // Empty query: the database is read once and the same list is returned on later
                // empty queries.
                if (TextUtils.isEmpty(query)) {
                    if (allData1 == null) {
                        allData1 = pos_salesHRead.getCancelable(query);
                    }
                    return allData1;
                } else {
                    return pos_salesHRead.getCancelable(query);
                }
            }

            @Override
            protected void onPostExecute(List<POS_SalesH> result) {
                mActivity.dismissProgressDialog();
                // A search with no match only shows a message; the list stays empty, and the
                // selected sale and its tables are left as they were.
                if (!TextUtils.isEmpty(query) && result.size() == 0) {
                    T.showShort("未找到销售单据或已被取消单据");
                } else {
                    data1.addAll(result);
                    adapter1.notifyDataSetChanged();
                    // Selects the first sale; if the result is empty, refresh(0) takes its
                    // out-of-range branch and clears both tables.
                    refresh(0);
                }
            }

            @Override
            protected void onCancelled() {
                mActivity.dismissProgressDialog();
            }
        }.execute(query);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAdapter();
        // Tapping a sales number loads that sale's payments and details.
        ItemClickSupport.addTo(lv1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                refresh(position);
            }
        });

        // The first load is delayed 300 ms and runs on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged1(null);
            }
        }, 300);
    }

    private void setAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        lv1.setLayoutManager(manager);
        adapter1 = new SalesNoAdapter(data1);
        lv1.setAdapter(adapter1);


        // These fresh lists replace the ones made in onCreate; they are the lists the table
        // adapters hold and the cancel call sends, so later code must refill them in place rather
        // than reassign them.
        data2 = new ArrayList<>();
        data3 = new ArrayList<>();

        ArrayList<ColumnPanel> columnPanels = new ArrayList<>();
        ColumnPanel cp = new ColumnPanel();
        cp.setName("付款编号");
        columnPanels.add(cp);
        ColumnPanel cp2 = new ColumnPanel();
        cp2.setName("付款名称");
        columnPanels.add(cp2);
        ColumnPanel cp3 = new ColumnPanel();
        cp3.setName("找零");
        columnPanels.add(cp3);
        ColumnPanel cp4 = new ColumnPanel();
        cp4.setName("付费金额");
        columnPanels.add(cp4);

        adapter2 = new TextSampleTableAdapter<POS_SalesPay>(mActivity, data2) {
            @Override
            public String getCellString(int row, int column, POS_SalesPay item) {
                // Columns 0 to 3 map to code, name, change flag and amount; any other column
                // throws.
                switch (column) {
                    case 0:
                        return item.getPayCode();
                    case 1:
                        return item.getPayName();
                    case 2:
                        // A change flag of 0 shows "否" (no); any other value shows "是" (yes).
                        return item.getChangeFlag() == 0 ? "否" : "是";
                    case 3:
                        return Decimal.getTwoDecimals(item.getPayAmt());
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }
        };
        // The headers must stay in the same order as the getCellString switch.
        adapter2.addColumnPanel("付款编号");
        adapter2.addColumnPanel("付款名称");
        adapter2.addColumnPanel("找零");
        adapter2.addColumnPanel("付费金额");
        lv2.setAdapter(adapter2);


        adapter3 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), data3) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail item) {
                // Five columns: code, name, price, quantity and line amount, each number with two
                // decimals.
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

        // Header order must match the column switch above.
        adapter3.addColumnPanel("货号", 110);
        adapter3.addColumnPanel("商品名称", 150);
        adapter3.addColumnPanel("售价", 80, 5);
        adapter3.addColumnPanel("数量", 80, 5);
        adapter3.addColumnPanel("小计", 80, 5);
        lv3.setAdapter(adapter3);
    }

    public void refresh(int position) {
        // A position past the end, e.g. 0 on an empty list, clears the selection and both tables.
        if (position < data1.size()) {
            mPos_salesH = data1.get(position);
            // Marks the row as the single selected item so onBindViewHolder highlights it.
            adapter1.setSelectedAndNotifyItemChanged(position);
            task2 = new AsyncTask<POS_SalesH, Void, Void>() {
                // Rows are gathered in task-local lists so the adapters' lists change only on the
                // main thread.
                private final List<POS_SalesPay> pays = new ArrayList<>();
                private final List<POS_SalesDetail> details = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(POS_SalesH... params) {
                    POS_SalesH pos_salesH = params[0];
                    // The rows are read on the background thread into task-local lists. The lists
                    // the adapters hold are refilled and redrawn only in onPostExecute.
                    pays.addAll(pos_salesPayRead.salesNo(pos_salesH.getSalesNo()));
                    details.addAll(pos_salesDetailRead.salesNo(pos_salesH.getSalesNo()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Refilled in place because adapter2 and adapter3 hold these exact list
                    // objects.
                    data2.clear();
                    data2.addAll(pays);
                    data3.clear();
                    data3.addAll(details);
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                    mActivity.dismissProgressDialog();

                }

                @Override
                protected void onCancelled() {
                    mActivity.dismissProgressDialog();
                }
            }.execute(mPos_salesH);
        } else {
            mPos_salesH = null;
            data2.clear();
            adapter2.notifyDataSetChanged();
            data3.clear();
            adapter3.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel makes AsyncTask call onCancelled instead of onPostExecute, so the progress dialog
        // is dismissed and the destroyed views are not updated.
        if (task1 != null)
            task1.cancel(true);
        if (task2 != null)
            task2.cancel(true);
    }

    private class SalesNoAdapter extends BaseRadioAdapter<SalesNoAdapter.ContentViewHolder, POS_SalesH> {

        public SalesNoAdapter(List<POS_SalesH> data) {
            super(data);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listitem_content_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            POS_SalesH data = getData().get(position);
            String salesNo = data.getSalesNo();
            holder.tv_content.setText(salesNo);
            // Highlights the row whose position equals the adapter's selected index.
            holder.tv_content.setSelected(getSelected() == position);
        }


        class ContentViewHolder extends BaseViewHolder {
            public TextView tv_content;


            public ContentViewHolder(View itemView) {
                super(itemView);
                // Forces the row to fill the list width, whatever width the inflated layout
                // declared.
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv_content = ((TextView) itemView.findViewById(R.id.tv_panel_content));


            }

            @Override
            protected void bindViews() {

            }
        }
    }

    protected int getLayoutRes() {
        // The layout must contain lv1, lv2 and lv3, which bindViews looks up.
        return R.layout.fragment_cancel_ticket;
    }
}
