/*
 * Lets the user browse recorded sales, inspect one sale's payments and line items, and print that
 * sale's receipt. A search runs a background read of sales numbers into a cursor that backs the
 * left list. A search can come from the button, the Enter key, the host's query callback, or the
 * delayed first load with no text. Each finished search calls refresh(0), which loads the first
 * sale's payments and details into the two tables in a second background task. The chosen sales
 * number is kept in mSalesNo, and printing combines it with the payment and detail lists currently
 * shown. A new search is ignored while either task is running, and both tasks are cancelled and
 * the cursor closed when the view is destroyed.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.adapter.SalesNoAdapter;
import com.evvitor.aibaopos.front.ui.fragment.PrintRootFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives search, close and print requests from the host through PrintRootFragment.Listener.
 */
public class PrintSalesFragment extends MyFragment implements PrintRootFragment.Listener{
    /** Sales number list */
    private RecyclerView lv1;
    /**
     * Replaced with a new instance over the fresh cursor after every search.
     */
    private SalesNoAdapter adapter1;
    /** Payments of the selected sale */
    private TableFixHeaders lv2;
    private TextSampleTableAdapter<POS_SalesPay> adapter2;
    /** Details of the selected sale */
    private TableFixHeaders lv3;
    private TextSampleTableAdapter<POS_SalesDetail> adapter3;

    private POS_SalesHRead pos_salesHRead;
    private POS_SalesPayRead pos_salesPayRead;
    private POS_SalesDetailRead pos_salesDetailRead;

    /**
     * Cursor of sales numbers, owned by this fragment. It is closed when a newer search replaces
     * it or when the view is destroyed, and column 0 holds the sales number.
     */
    private Cursor data1;
    List<POS_SalesPay> data2;
    List<POS_SalesDetail> data3;

    /**
     * task1 runs the sales-number search and task2 loads the selected sale's rows. Both are
     * checked in query() and cancelled in onDestroyView().
     */
    private AsyncTask<Void,Void,Void> task1;
    private AsyncTask<Void,Void,Void> task2 ;
    private EditText mSearchEditText;
    private Button mSearchButton;

    /**
     * Set only inside refresh's background task and cleared to an empty string after each search,
     * so printing is skipped until a sale's rows have been requested.
     */
    private String mSalesNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_salesHRead = new POS_SalesHRead();
        pos_salesPayRead = new POS_SalesPayRead();
        pos_salesDetailRead = new POS_SalesDetailRead();
    }

    protected void bindViews(View rootView) {
        lv1 = (RecyclerView) rootView.findViewById(R.id.lv1);
        lv2 = (TableFixHeaders) rootView.findViewById(R.id.lv2);
        lv3 = (TableFixHeaders) rootView.findViewById(R.id.lv3);
        mSearchEditText = (EditText) rootView.findViewById(R.id.et_search);
        mSearchButton = (Button) rootView.findViewById(R.id.btn_search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout params from the XML are not
        // applied against the container.
        final View rootView = inflater.inflate(R.layout.fragment_sales_ticket, null);
        bindViews(rootView);
        // Passes the raw text, so an empty box lists every sale, the same as query(null).
        mSearchButton.setOnClickListener((view) -> {
            query(mSearchEditText.getText().toString());
        });
            return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the click listener and key listener are attached, because the row click
        // calls refresh(), which uses adapter2 and adapter3.
        setAdapter();
        ItemClickSupport.addTo(lv1).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                refresh(position);
            }
        });

        // Enter key triggers the search
        mSearchEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down, so one Enter press triggers one search rather than two;
                // the up event is left unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER||
                            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER){
                        mSearchButton.performClick();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Sets up the payment and detail tables over data2 and data3. refresh() later fills these same
     * list instances in place, so the tables never need a new adapter.
     */
    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv1.setLayoutManager(layoutManager);

        data2 = new ArrayList<>();
        data3 = new ArrayList<>();

        adapter2 = new TextSampleTableAdapter<POS_SalesPay>(getContext(), data2) {
            @Override
            public String getCellString(int row, int column, POS_SalesPay entity) {
                switch (column) {
                    case 0:
                        return entity.getPayCode();
                    case 1:
                        return entity.getPayName();
                    case 2:
                        // Change flag 0 shows one fixed label and any other value shows the other.
                        return entity.getChangeFlag() == 0 ? "\u5426" : "\u662f";
                    case 3:
                        return Decimal.getTwoDecimals(entity.getPayAmt());
                    default:
                        // Columns 0 to 3 match the four panels added below, so this is reached
                        // only for a column index outside them.
                        throw new NullPointerException("item\u6ca1\u6709\u5185\u5bb9");
                }
            }
        };
        adapter2.addColumnPanel("\u4ed8\u6b3e\u7f16\u53f7");
        adapter2.addColumnPanel("\u4ed8\u6b3e\u540d\u79f0");
        adapter2.addColumnPanel("\u627e\u96f6");
        adapter2.addColumnPanel("\u4ed8\u8d39\u91d1\u989d");
        lv2.setAdapter(adapter2);

        adapter3 = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), data3) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail entity) {
                switch (column) {
                    case 0:
                        return entity.getItemCode();
                    case 1:
                        return entity.getItemName();
                    case 2:
                        return Decimal.getTwoDecimals(entity.getSalesPrice());
                    case 3:
                        return MyDecimal.getQty(entity.getSalesQty());
                    case 4:
                        return Decimal.getTwoDecimals(entity.getSalesAmt());

                    default:
                        throw new NullPointerException("item\u6ca1\u6709\u5185\u5bb9");
                }
            }
        };

        adapter3.addColumnPanel("\u8d27\u53f7", 110);
        adapter3.addColumnPanel("\u5546\u54c1\u540d\u79f0", 150);
        adapter3.addColumnPanel("\u552e\u4ef7", 80, 5);
        adapter3.addColumnPanel("\u6570\u91cf", 80, 5);
        adapter3.addColumnPanel("\u5c0f\u8ba1", 80, 5);
        lv3.setAdapter(adapter3);

        // The first load is posted 300 ms later through mHandler instead of running at once; a
        // null query lists every sale.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query(null);
                System.out.println("PrintSalesFragment.run");
            }
        },300);
    }


    /**
     * Shows the sale at the given cursor row. If there is no cursor or the row is out of range,
     * for example row 0 of an empty result, it shows a short message and empties both tables.
     */
    public void refresh(final int adapterPosition) {
        if(data1 == null
                || !data1.moveToPosition(adapterPosition)) {
            T.showShort(getString(R.string.no_data_was_queried));
            data2.clear();
            adapter2.notifyDataSetChanged();
            data3.clear();
            adapter3.notifyDataSetChanged();
            return;
        }
        // The selection is highlighted right away, before the rows for this sale have loaded.
        adapter1.setSelectedAndNotifyItemChanged(adapterPosition);
        // The number is read on the UI thread, while the cursor sits on this row, and the
        // background task uses this copy.
        final String salesNo = data1.getString(0);

        task2 = new AsyncTask<Void,Void,Void>(){
            private List<POS_SalesDetail> details;
            private List<POS_SalesPay> pays;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();

            }

            @Override
            protected Void doInBackground(Void... voids) {
                // mSalesNo only becomes non-empty here, so onPrint works only after a row's load
                // has started.
                mSalesNo = salesNo;
                pays = pos_salesPayRead.salesNo(mSalesNo);
                details = pos_salesDetailRead.salesNo(mSalesNo);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The shared lists are cleared and refilled on the UI thread, after the reads have
                // finished, so the tables never see a half-filled list.
                data3.clear();
                data3.addAll(details);
                adapter3.notifyDataSetChanged();

                data2.clear();
                data2.addAll(pays);
                adapter2.notifyDataSetChanged();

                mActivity.dismissProgressDialog();
            }

            @Override
            protected void onCancelled() {
                mActivity.dismissProgressDialog();

            }
        };

        task2.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(task1 != null)
            task1.cancel(true);
        if(task2 != null)
            task2.cancel(true);
        if(data1 != null){
            data1.close();
            data1 = null;
        }
    }

    @Override
    public void onQueryTextSubmit(String query) {
        query(query);
    }

    /**
     * Loads sales numbers, either all of them when the query is null or empty, or those matching
     * the text. The call is dropped while a search or a row load is still running, so rapid
     * submits start no more than one task at a time.
     */
    private void query(final String query) {
        if (task1 != null && task1.getStatus() == AsyncTask.Status.RUNNING)
            return;
        if (task2 != null && task2.getStatus() == AsyncTask.Status.RUNNING)
            return;

        task1 = new AsyncTask<Void, Void, Void>() {
            private Cursor result;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (TextUtils.isEmpty(query))
                    result = pos_salesHRead.getSalesNo();
                else
                    result = pos_salesHRead.getSalesNo(query);
                System.out.println("PrintSalesFragment data1 = " + result.getCount());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mActivity.dismissProgressDialog();
                // The new cursor is attached to a fresh adapter before the old one is closed, so
                // the list never binds to a closed cursor.
                Cursor old = data1;
                data1 = result;
                adapter1 = new SalesNoAdapter(data1);
                lv1.setAdapter(adapter1);
                if (old != null) {
                    old.close();
                }
                // The previous selection is cleared so that, if the new result is empty,
                // refresh(0) takes its no-data path and printing stays disabled.
                mSalesNo = "";
                refresh(0);
            }

            // A search cancelled before it finishes closes its own cursor, because it was never
            // handed over to data1.
            @Override
            protected void onCancelled() {
                if (result != null) {
                    result.close();
                }
                mActivity.dismissProgressDialog();
            }
        };
        task1.execute();
    }

    /**
     * Closing the host dialog reloads the full, unfiltered list.
     */
    @Override
    public void onClose() {
        query(null);
    }

    @Override
    public void onPrint() {
        // Repeated taps within the fast-click window are ignored.
        if(!OnMultiClickListener.isNoFastClick())
            return;
        if(TextUtils.isEmpty(mSalesNo))
            return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The sale header is read again by number, so the receipt uses the stored header
                // together with the payment and detail lists on screen.
                POS_SalesH acct = pos_salesHRead.salesNo(mSalesNo);

                POS_CustPointLedger custPoint = null;
                // Point-ledger data is fetched only for a sale linked to a customer, and it is
                // looked up by the header's id; otherwise null is passed to the printer.
                if(!TextUtils.isEmpty(acct.getCustId())){
                    custPoint = new POS_CustPointLedgerRead().transId(acct.getId());
                }

                PrintUtils.sales(getActivity(),acct, data3, data2, custPoint,
                        true, C.isReceiptPrinter);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }
}
