/*
 * Lets the user pick a cancellable sales ticket and void it. Headers from getCancelable of
 * POS_SalesHRead fill a single-select list, filtered by an optional search query, and selecting
 * one loads that ticket's payment and detail rows in the background into two fixed-header tables.
 * The options-menu item asks for confirmation, then passes the header and both row lists to
 * FrontProxy.salesCancel along with mHandler; a reply with what 200 shows a toast and dismisses
 * the dialog. Two AsyncTasks, task1 for the header list and task2 for one ticket's rows, share
 * data1, data2 and data3 and are cancelled when the view is destroyed.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.evvitor.baselibrary.base.bean.ColumnPanel;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoidTickerFragment extends MyDialogFragment {

    /**
     * Readers created once in onCreate and used from the background tasks.
     */
    private POS_SalesHRead pos_salesHRead;
    private POS_SalesPayRead pos_salesPayRead;
    private POS_SalesDetailRead pos_salesDetailRead;

    private RecyclerView lv1;
    private TableFixHeaders lv2;
    private TableFixHeaders lv3;

    /**
     * Headers shown in lv1; SalesNoAdapter is built on this same list, so while the view lives it
     * is only cleared and refilled, never replaced.
     */
    private List<POS_SalesH> data1;
    private SalesNoAdapter adapter1;
    private TextSampleTableAdapter<POS_SalesPay> adapter2;
    /**
     * data2 and data3 are recreated in setAdapter right before the table adapters are built on
     * them; afterwards they are only cleared and refilled in place, so adapter2 and adapter3 keep
     * reading the same lists.
     */
    List<POS_SalesPay> data2;
    private TextSampleTableAdapter<POS_SalesDetail> adapter3;
    ArrayList<POS_SalesDetail> data3;

    /**
     * Currently selected header; set by refresh and null when nothing is selected, in which case
     * the cancel action does nothing.
     */
    private POS_SalesH mPos_salesH;
    private SearchView mSearchView;
    /**
     * task1 loads the header list and task2 loads one ticket's rows; a new search is refused while
     * either is running.
     */
    private AsyncTask<String, Void, List<POS_SalesH>> task1;
    private AsyncTask<POS_SalesH, Void, Void> task2;
    /**
     * Unfiltered header list, filled by the first empty-query search and reused by every later one
     * for the fragment's lifetime.
     */
    private List<POS_SalesH> allData1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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

        // The search view sits inside the toolbar, so it is looked up there.
        mSearchView = (SearchView) mToolbar.findViewById(R.id.sv);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancel_ticket;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group 0, id 0, order 0; onOptionsItemSelected matches it by id 0, and the item is always
        // shown in the action bar.
        menu.add(0, 0, 0, "取消单据").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            try {
                // The confirmation only appears with a selected ticket that has at least one
                // payment row and one detail row; otherwise the tap is still consumed and nothing
                // happens.
                if (mPos_salesH != null && data3.size() > 0 && data2.size() > 0) {
                    new CommonConfirmDialog(getContext(), "您确认取消销售单据[".concat(mPos_salesH.getSalesNo()).concat("]吗？"), "确定", "取消")
                            .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    // The cancel runs in FrontProxy; its outcome arrives later
                                    // through mHandler and is read in handleMessage.
                                    FrontProxy.instance().salesCancel(mPos_salesH, data2, data3, mHandler);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what 200 is acted on; other messages reach just the base handler and leave the
        // dialog open.
        if (msg.what == 200) {
            T.showShort("取消成功");
            dismiss();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        initSearchView();
    }

    private void initSearchView() {
        mSearchView.setSubmitButtonEnabled(true);//是否显示提交按钮
        //设置SearchView；文本监听器
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //当在搜索框中输入文本时调用该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            //当按下搜索键按钮时，会激发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                notifyDataSetChanged1(query);
                return false;
            }
        });

        // Closing the search box reloads the full list, served from allData1 once it has been
        // cached.
        mSearchView.setOnCloseListener(() -> {
            notifyDataSetChanged1(null);
            return false;
        });
    }

    private void notifyDataSetChanged1(String query) {
        // Triggers that come too quickly after the last one are dropped by the isNoFastClick
        // check.
        if (!OnMultiClickListener.isNoFastClick()) {
            return;
        }
        // No new search starts while either task runs, so data1 is not cleared under a header load
        // or a row load still in progress.
        if (task1 != null) {
            if (task1.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }
        if (task2 != null) {
            if (task2.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }
        // The list is emptied before the query starts, so the old tickets disappear while the
        // progress dialog is up.
        data1.clear();
        adapter1.notifyDataSetChanged();
        task1 = new AsyncTask<String, Void, List<POS_SalesH>>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected List<POS_SalesH> doInBackground(String... strings) {
                // For a null or empty query the first call reads all cancellable tickets into
                // allData1 and later calls return that cache with no read; a non-empty query reads
                // fresh each time.
                if (TextUtils.isEmpty(query)) {
                    if (allData1 == null) {
                        allData1 = pos_salesHRead.getCancelable(query);//查询所有可取消的单据
                    }
                    return allData1;
                } else {
                    return pos_salesHRead.getCancelable(query);
                }
            }

            @Override
            protected void onPostExecute(List<POS_SalesH> dataTmp) {
                mActivity.dismissProgressDialog();
                // The full list is shown even if it is empty. A search with no match leaves the
                // list cleared, clears the selection and details, and shows a toast instead.
                if (TextUtils.isEmpty(query) || dataTmp.size() != 0) {
                    // addAll copies the elements into data1, so clearing data1 on the next search
                    // leaves allData1 intact.
                    data1.addAll(dataTmp);
                    adapter1.notifyDataSetChanged();

                    // Selects the first ticket and loads its rows, or clears both tables when the
                    // list is empty.
                    refresh(0);/*************刷新***********/
                } else {
                    T.showShort("未找到销售单据或已被取消单据");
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setAdapter();

        // Tapping a ticket makes it the selection and reloads both tables for it.
        ItemClickSupport.addTo(lv1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                refresh(position);
            }
        });

        //第一次进入时刷新单据列表
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // First load of the full list, run 300 ms after the adapters and click listener
                // are set up.
                notifyDataSetChanged1(null);
            }
        }, 300);
    }


    private void setAdapter() {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());//创建线性布局
        lv1.setLayoutManager(layoutManager1);//给RecyclerView设置布局管理器

        //关联适配器
        adapter1 = new SalesNoAdapter(data1);
        lv1.setAdapter(adapter1);

        data2 = new ArrayList<>();
        data3 = new ArrayList<>();

        //Title
        ArrayList<ColumnPanel> columnPanels = new ArrayList<>();
        ColumnPanel mColumnPanel1 = new ColumnPanel();
        mColumnPanel1.setName("付款编号");
        columnPanels.add(mColumnPanel1);

        ColumnPanel mColumnPanel2 = new ColumnPanel();
        mColumnPanel2.setName("付款名称");
        columnPanels.add(mColumnPanel2);

        ColumnPanel mColumnPanel3 = new ColumnPanel();
        mColumnPanel3.setName("找零");
        columnPanels.add(mColumnPanel3);

        ColumnPanel mColumnPanel4 = new ColumnPanel();
        mColumnPanel4.setName("付费金额");
        columnPanels.add(mColumnPanel4);
        // Payment table: code, name, change flag shown as 否 for 0 and 是 for any other value, and
        // amount with two decimals.
        adapter2 = new TextSampleTableAdapter<POS_SalesPay>(mActivity, data2) {
            @Override
            public String getCellString(int row, int column, POS_SalesPay posSalesPay) {
                switch (column) {
                    case 0:
                        return posSalesPay.getPayCode();
                    case 1:
                        return posSalesPay.getPayName();
                    case 2:
                        return posSalesPay.getChangeFlag() == 0 ? "否" : "是";
                    case 3:
                        return Decimal.getTwoDecimals(posSalesPay.getPayAmt());
                }
                // Any column outside 0 to 3 throws NullPointerException.
                throw new NullPointerException("item没有内容");
            }

        };
        adapter2.addColumnPanel("付款编号");
        adapter2.addColumnPanel("付款名称");
        adapter2.addColumnPanel("找零");
        adapter2.addColumnPanel("付费金额");
        lv2.setAdapter(adapter2);

        //*********************************
        adapter3 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), data3) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail posSalesDetail) {
                switch (column) {
                    case 0:
                        return posSalesDetail.getItemCode();
                    case 1:
                        return posSalesDetail.getItemName();
                    case 2:
                        return Decimal.getTwoDecimals(posSalesDetail.getSalesPrice());
                    case 3:
                        return Decimal.getTwoDecimals(posSalesDetail.getSalesQty());
                    case 4:
                        return Decimal.getTwoDecimals(posSalesDetail.getSalesAmt());
                }
                throw new NullPointerException("item没有内容");
            }

        };
        // Five panels for the five cases above, each with its own width; the three numeric columns
        // are right-aligned.
        adapter3.addColumnPanel("货号", 110);
        adapter3.addColumnPanel("商品名称", 150);
        adapter3.addColumnPanel("售价", 80, Gravity.RIGHT);
        adapter3.addColumnPanel("数量", 80, Gravity.RIGHT);
        adapter3.addColumnPanel("小计", 80, Gravity.RIGHT);
        lv3.setAdapter(adapter3);
    }

    /**
     * Only the upper bound is checked; refresh(0) on an empty list takes the else branch, clearing
     * the selection and both tables.
     */
    public void refresh(int index) {
        if (index < data1.size()) {
            mPos_salesH = data1.get(index);
            adapter1.setSelectedAndNotifyItemChanged(index);
            // The highlight moves at once, while the two tables change only when this background
            // load finishes.
            task2 = new AsyncTask<POS_SalesH, Void, Void>() {
                private final List<POS_SalesPay> pays = new ArrayList<>();
                private final List<POS_SalesDetail> details = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }
                @Override
                protected Void doInBackground(POS_SalesH... pos_salesSet) {
                    POS_SalesH posSalesH = pos_salesSet[0];
                    // The rows are read on the background thread into task-local lists. data2 and
                    // data3 are refilled and the tables notified only in onPostExecute.
                    pays.addAll(pos_salesPayRead.salesNo(posSalesH.getSalesNo()));
                    details.addAll(pos_salesDetailRead.salesNo(posSalesH.getSalesNo()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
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
        //当view销毁时，任务取消
        if (task1 != null) {
            // cancel(true) may interrupt a running read; each task's onCancelled then dismisses
            // the progress dialog.
            task1.cancel(true);
        }
        if (task2 != null) {
            task2.cancel(true);
        }
    }


    /**
     * Single-select list of sales numbers; the selected position is kept by BaseRadioAdapter and
     * set from refresh.
     */
    private class SalesNoAdapter extends BaseRadioAdapter<SalesNoAdapter.ContentViewHolder, POS_SalesH> {

        public SalesNoAdapter(List<POS_SalesH> data) {
            super(data);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_content_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            POS_SalesH posSalesH = getData().get(position);
            String salesNo = posSalesH.getSalesNo();
            holder.tv_content.setText(salesNo);
            // The selected state on the text view marks the chosen ticket; every other row is
            // bound as unselected.
            holder.tv_content.setSelected(getSelected() == position);
        }

        class ContentViewHolder extends BaseViewHolder {

            public TextView tv_content;

            public ContentViewHolder(View itemView) {
                super(itemView);
                // Inflated with the parent but not attached, so layout params already exist here
                // and the row is stretched to the list width.
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.tv_content = (TextView) itemView.findViewById(R.id.tv_panel_content);
            }

            /**
             * Nothing to bind here because the text view is found in the constructor.
             */
            @Override
            protected void bindViews() {
            }
        }
    }


}
