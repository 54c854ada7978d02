/*
 * Dialog that lists POS_SalesH records returned by getCancelable, shows the payments and item
 * lines of the chosen one, and cancels it after the user confirms. A search view feeds
 * notifyDataSetChanged1, which loads records into data1 off the main thread. After each load,
 * refresh selects a row, and a second task loads that record's payments into data2 and its details
 * into data3. The menu action passes the selected record plus data2 and data3 to
 * FrontProxy.salesCancel, which replies through mHandler; message 200 closes the dialog. Adapters
 * are built in onActivityCreated before the first load is posted, and onDestroyView cancels both
 * tasks.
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

/**
 * 取消单据弹窗
 */
public class CancelTickerFragment extends MyDialogFragment {

    private POS_SalesPayRead pos_salesPayRead;

    private POS_SalesHRead pos_salesHRead;

    /**
     * data1 holds the records shown in lv1, and adapter1 wraps this same list instance, so it is
     * cleared and refilled in place rather than reassigned while the adapter is in use.
     */
    private SalesNoAdapter adapter1;
    private List<POS_SalesH> data1;

    private POS_SalesDetailRead pos_salesDetailRead;

    private TextSampleTableAdapter<POS_SalesPay> adapter2;
    /**
     * Payments of the selected record. onCreate creates a list here, but setAdapter replaces it
     * before adapter2 is built, so adapter2 and the cancel call share the list made in setAdapter.
     */
    List<POS_SalesPay> data2;

    private TextSampleTableAdapter<POS_SalesDetail> adapter3;
    /**
     * Item lines of the selected record, set up the same way as data2 and shown by adapter3.
     */
    ArrayList<POS_SalesDetail> data3;

    private RecyclerView lv1;
    private TableFixHeaders lv2;
    private TableFixHeaders lv3;
    /**
     * The currently selected record. It is null when the list is empty or a search found nothing,
     * and the cancel action does nothing while it is null.
     */
    private POS_SalesH mPos_salesH;
    private SearchView mSearchView;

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
        // Tasks cancelled in onDestroyView run onCancelled instead of onPostExecute, so their
        // callbacks no longer touch data1 once this runs.
        data1 = null;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        lv1 = (RecyclerView) findViewById(R.id.lv1);
        lv2 = (TableFixHeaders) findViewById(R.id.lv2);
        lv3 = (TableFixHeaders) findViewById(R.id.lv3);

        // The search view sits in the toolbar, not the content layout, so it is looked up through
        // mToolbar.
        mSearchView = (SearchView) mToolbar.findViewById(R.id.sv);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancel_ticket;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the value onOptionsItemSelected checks to trigger the cancel action.
        menu.add(0, 0, 0, "取消单据").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            try {
                // The confirmation dialog appears only when a record is selected and both its
                // payments and details have loaded. Otherwise the tap is consumed and nothing else
                // happens.
                if (mPos_salesH != null && data3.size() > 0 && data2.size() > 0) {
                    new CommonConfirmDialog(getContext(), "您确认取消销售单据[" + mPos_salesH.getSalesNo() + "]吗？", "确定", "取消")//
                            .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    // The live data2 and data3 lists are passed on, and the result
                                    // arrives later on mHandler, where handleMessage acts on it.
                                    FrontProxy.instance().salesCancel(mPos_salesH, data2, data3, mHandler);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This returns true even when no dialog was shown, so the menu event is not passed on
            // to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 200 is the only value acted on here. Any other value gets only the base class
            // handling called above.
            case 200:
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
        // Only submitting a query triggers a load. Typing alone does nothing, because
        // onQueryTextChange returns false without acting.
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                notifyDataSetChanged1(query);
                // Returning false lets the SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        mSearchView.setOnCloseListener(() -> {
            // Closing the search reloads the unfiltered list, which comes from the allData1 cache
            // after the first load.
            notifyDataSetChanged1(null);
            return false;
        });
    }

    private void notifyDataSetChanged1(String query) {
        // When isNoFastClick rejects the call, the request is dropped without touching the list.
        if (!OnMultiClickListener.isNoFastClick()) {
            return;
        }
        // A new load is skipped while either task is running, so two tasks never rewrite the lists
        // at once. A search submitted during a load is ignored, not queued.
        if (task1 != null && task1.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (task2 != null && task2.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The list is emptied before the query runs. A search with no match leaves it empty,
        // clears the selection and details, and shows a toast.
        data1.clear();
        adapter1.notifyDataSetChanged();

        // The task reads the query captured from the enclosing method; the argument passed to
        // execute is not used in doInBackground.
        task1 = new AsyncTask<String, Void, List<POS_SalesH>>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected List<POS_SalesH> doInBackground(String... codeList) {
                if (TextUtils.isEmpty(query)) {
                    // A null or empty query fetches the full list once and then returns the cached
                    // allData1 on later unfiltered loads. A non-empty query always queries again.
                    if (allData1 == null) {
                        allData1 = pos_salesHRead.getCancelable(query);
                    }
                    return allData1;
                }

                return pos_salesHRead.getCancelable(query);
            }

            @Override
            protected void onPostExecute(List<POS_SalesH> data) {
                mActivity.dismissProgressDialog();
                // An empty unfiltered result skips this branch: nothing is added, and refresh(0)
                // clears the details without a toast.
                if (!TextUtils.isEmpty(query) && data.size() == 0) {
                    T.showShort("未找到销售单据或已被取消单据");
                    refresh(0);
                    return;
                }
                // addAll copies the entries into data1, so clearing data1 on the next load leaves
                // the allData1 cache intact.
                CancelTickerFragment.this.data1.addAll(data);
                adapter1.notifyDataSetChanged();
                // The first row is selected automatically, so a fresh list always starts with its
                // first record's payments and details shown.
                refresh(0);
            }

            @Override
            protected void onCancelled() {
                mActivity.dismissProgressDialog();
            }
        }.execute(query);
    }

    private AsyncTask<String, Void, List<POS_SalesH>> task1;
    /**
     * Holds the result of the first unfiltered load. It is not reloaded anywhere in this class.
     */
    private List<POS_SalesH> allData1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapters must exist before any load, because notifyDataSetChanged1 and refresh call
        // adapter1, adapter2 and adapter3 directly.
        setAdapter();
        // Tapping a row reloads the payments and details for that position through refresh.
        ItemClickSupport.addTo(lv1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                refresh(position);
            }
        });

        // The first load runs 300 ms later on mHandler and passes through the same guards as a
        // search, including the fast-click check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged1(null);
            }
        }, 300);
    }

    private void setAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        lv1.setLayoutManager(llm);
        adapter1 = new SalesNoAdapter(data1);
        lv1.setAdapter(adapter1);

        // These fresh lists replace the ones made in onCreate. The adapters below are built on
        // these instances, and later code fills them in place.
        data2 = new ArrayList<>();
        data3 = new ArrayList<>();

        List<ColumnPanel> columnPanels = new ArrayList<>();
        ColumnPanel c1 = new ColumnPanel();
        c1.setName("付款编号");
        columnPanels.add(c1);
        ColumnPanel c2 = new ColumnPanel();
        c2.setName("付款名称");
        columnPanels.add(c2);
        ColumnPanel c3 = new ColumnPanel();
        c3.setName("找零");
        columnPanels.add(c3);
        ColumnPanel c4 = new ColumnPanel();
        c4.setName("付费金额");
        columnPanels.add(c4);
        adapter2 = new TextSampleTableAdapter<POS_SalesPay>(mActivity, data2) {
            @Override
            public String getCellString(int row, int column, POS_SalesPay item) {
                switch (column) {
                    case 0:
                        return item.getPayCode();
                    case 1:
                        return item.getPayName();
                    case 2:
                        // A ChangeFlag of 0 shows 否 (no), and any other value shows 是 (yes).
                        if (item.getChangeFlag() == 0) {
                            return "否";
                        } else {
                            return "是";
                        }
                    case 3:
                        return Decimal.getTwoDecimals(item.getPayAmt());
                }
                // Column indexes outside 0–3 throw, so the column count must match the four panels
                // added below.
                throw new NullPointerException("item没有内容");
            }
        };
        adapter2.addColumnPanel("付款编号");
        adapter2.addColumnPanel("付款名称");
        adapter2.addColumnPanel("找零");
        adapter2.addColumnPanel("付费金额");
        lv2.setAdapter(adapter2);

        adapter3 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), data3) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail item) {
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
                }
                // Column indexes outside 0–4 throw, so the column count must match the five panels
                // added below.
                throw new NullPointerException("item没有内容");
            }
        };
        adapter3.addColumnPanel("货号", 110);
        adapter3.addColumnPanel("商品名称", 150);
        adapter3.addColumnPanel("售价", 80, 5);
        adapter3.addColumnPanel("数量", 80, 5);
        adapter3.addColumnPanel("小计", 80, 5);
        lv3.setAdapter(adapter3);
    }

    /**
     * 刷新商品
     */
    public void refresh(int position) {
        // Any position past the end, including 0 on an empty list, clears the selection and
        // details instead of starting a load.
        if (position < data1.size()) {
            mPos_salesH = data1.get(position);

            // The highlight moves immediately, before the payments and details finish loading.
            adapter1.setSelectedAndNotifyItemChanged(position);

            // Each call starts a new task, and task2 keeps only the latest one, which
            // onDestroyView cancels.
            task2 = new AsyncTask<POS_SalesH, Void, Void>() {
                // Results are gathered in these task-local lists and copied into data2 and data3
                // on the main thread, so the adapters never see half-filled lists during the
                // background query.
                private final List<POS_SalesPay> pays = new ArrayList<>();
                private final List<POS_SalesDetail> details = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(POS_SalesH... ps) {
                    // execute below passes exactly one record.
                    POS_SalesH pos_salesH = ps[0];
                    pays.addAll(pos_salesPayRead.salesNo(pos_salesH.getSalesNo()));
                    details.addAll(pos_salesDetailRead.salesNo(pos_salesH.getSalesNo()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Both lists are cleared and refilled in place, because adapter2, adapter3 and
                    // the cancel call all hold these same instances.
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
        } else {//无对应单据，清空明细
            // A null selection also makes the cancel menu action do nothing.
            mPos_salesH = null;
            data2.clear();
            adapter2.notifyDataSetChanged();
            data3.clear();
            adapter3.notifyDataSetChanged();
        }
    }

    private AsyncTask<POS_SalesH, Void, Void> task2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) may interrupt the background query. A cancelled task runs onCancelled,
        // which only hides the progress dialog, instead of onPostExecute, which would update views
        // that are already destroyed.
        if (task1 != null) {
            task1.cancel(true);
        }
        if (task2 != null) {
            task2.cancel(true);
        }
    }

    /**
     * Single-choice list showing each record's sales number. The selected index is kept by
     * BaseRadioAdapter and set by refresh through setSelectedAndNotifyItemChanged.
     */
    private class SalesNoAdapter extends BaseRadioAdapter<SalesNoAdapter.ContentViewHolder, POS_SalesH> {

        public SalesNoAdapter(List<POS_SalesH> data) {
            super(data);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SalesNoAdapter.ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_content_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(SalesNoAdapter.ContentViewHolder holder, int position) {
            POS_SalesH pos_salesH = (POS_SalesH) getData().get(position);
            String salesNo = pos_salesH.getSalesNo();
            holder.tv_content.setText(salesNo);
            // The selected state is set on every bind, so a recycled row view does not keep the
            // highlight of an earlier position.
            holder.tv_content.setSelected(getSelected() == position);
        }

        class ContentViewHolder extends BaseViewHolder {
            public TextView tv_content;

            public ContentViewHolder(View v) {
                super(v);
                // Forces each row to full width, overriding the width declared in the inflated
                // item layout.
                v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv_content = (TextView) v.findViewById(R.id.tv_panel_content);
            }

            @Override
            protected void bindViews() {

            }
        }
    }

}
