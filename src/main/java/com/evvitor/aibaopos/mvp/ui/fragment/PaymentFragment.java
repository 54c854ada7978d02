/*
 * Lists the stored payment methods in a RecyclerView and lets some stores add new ones through a
 * dialog. initView wires the list to an empty adapter, then getData loads the rows on a background
 * thread and swaps them in on the main thread. The add button opens PaymentModifyFragment. When
 * that dialog reports back, a local broadcast goes out and the list is read again. Two flags in C
 * decide whether the add button and the operation column are shown.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.PaymentListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PaymentModifyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends MyFragment {

    private RecyclerView mRecyclerView;
    private PaymentListAdapter mAdapter;
    /**
     * Starts empty and is handed to the adapter; the loaded rows later reach the adapter through
     * setData, not through this list.
     */
    private List<POS_Payment> mData;
    private POS_PaymentRead pos_paymentRead;
    private Button btn_add;     // 新增
    private TextView list_operation;    //操作

    @Override
    protected void bindViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        pos_paymentRead = new POS_PaymentRead();

        mData = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        // The adapter gets this fragment as well as the data.
        mAdapter = new PaymentListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        list_operation = (TextView) findViewById(R.id.list_operation);  //操作
        btn_add = (Button) findViewById(R.id.btn_add);
        // Registers this fragment as the listener; btn_add is handled in onMultiClick.
        btn_add.setOnClickListener(this);
        getData();

        // When C.isYun is set and the store version is one of the four listed values, adding is
        // hidden. Other versions, or isYun false, keep the controls visible.
        if (C.isYun && ("professional".equals(C.storeVersionType)||"enterprise".equals(C.storeVersionType)
                ||"business".equals(C.storeVersionType)||"businesschain".equals(C.storeVersionType))) {
            btn_add.setVisibility(View.GONE);
            list_operation.setVisibility(View.GONE);
        }
        // This check comes after the one above, so the debug flag wins. For example, with isYun
        // true, version "enterprise" and openDebugFun true, both controls end up visible.
        if (C.openDebugFun) {
            btn_add.setVisibility(View.VISIBLE);
            list_operation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The database read runs in doInBackground, off the main thread. The adapter is only touched
     * in onPostExecute, which runs on the main thread.
     */
    public void getData() {
        new AsyncTask<Void, Void, List<POS_Payment>>() {

            @Override
            protected List<POS_Payment> doInBackground(Void... params) {
                return pos_paymentRead.getAllPayment();
            }

            @Override
            protected void onPostExecute(List<POS_Payment> posPayments) {
                super.onPostExecute(posPayments);
                // Replaces the adapter's rows, then redraws every row, since no finer change is
                // known.
                mAdapter.setData(posPayments);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_add) {
            // Passes null instead of an existing payment object.
            PaymentModifyFragment dialog = PaymentModifyFragment.newInstance(null);
            dialog.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {
                    // Tells any local receiver of this action string that payments changed, then
                    // reloads this list.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PAYMENT"));
                    getData();
                }
            });
            // Shown with no tag, so it cannot be found later by tag.
            dialog.show(getFragmentManager(), null);
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_paymanager;
    }
}
