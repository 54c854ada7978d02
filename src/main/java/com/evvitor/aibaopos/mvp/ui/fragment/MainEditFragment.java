/*
 * Shows the items being edited as POS_Item rows in a bottom-anchored list and keeps that list in
 * step with other screens through local broadcasts. Adds, removals and clears arrive in onReceive,
 * and the receiver is registered only while the fragment is started and not hidden. Swiping a row
 * away removes it and broadcasts the removed item; the clear button broadcasts remove-all actions
 * that this fragment also handles itself. handleMessage with what 201 drops the items passed in
 * msg.obj.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.EditNameRadioAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelperCallback;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class MainEditFragment extends MyFragment implements ItemClickSupport.OnItemClickListener {

    protected RecyclerView mList;
    private TextView mTv_submit;
    private TextView mTv_clear;
    private TextView mTv_descQty;
    private TextView mTv_desStock;
    /**
     * These constants hold long action strings, while registerReceiver and the case labels in
     * onReceive use the short strings "ACTION_ITEM_ADD" and "ACTION_ITEM_REMOVE"; only
     * ACTION_ITEM_REMOVE_ALL is the same string in both places.
     */
    public static final String ACTION_ITEM_ADD = "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD";
    public static final String ACTION_ITEM_REMOVE = "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE";
    public static final String ACTION_ITEM_REMOVE_ALL = "ACTION_ITEM_REMOVE_ALL";
    public static final String ACTION_ITEM_UPDATE = "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE";
    private EditNameRadioAdapter mAdapter;
    private ArrayList<String> dropList;
    private MainActivity mainActivity;
    /**
     * Index of the last selected row; it is RecyclerView.NO_POSITION until a row is selected.
     */
    public int mItemClickPosition;

    public static final int RESULT_CLEAR = 522;


    public static com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment newInstance() {
        // An empty Bundle is attached so getArguments returns an object rather than null.
        Bundle args = new Bundle();

        com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment fragment = new com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_edit2;
    }

    @Override
    protected void bindViews() {
        mList = (RecyclerView) findViewById(android.R.id.list);
        mTv_submit = (TextView) findViewById(R.id.submit);
        mTv_clear = (TextView) findViewById(R.id.tv_clear);
        mTv_descQty = (TextView) findViewById(R.id.tv_descQty);
        mTv_desStock = (TextView) findViewById(R.id.tv_desStock);
    }

    @Override
    protected void initView() {
        setViewClick(mTv_submit, mTv_clear);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // With a reversed layout, position 0 is drawn at the bottom and later positions stack
        // upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true); //布局从底部开始
        mList.setLayoutManager(layoutManager);
        mList.setHasFixedSize(true);
        mList.addItemDecoration(new LinearItemDecoration(2));

        DefaultItemTouchHelperCallback callback = new DefaultItemTouchHelperCallback();
        callback.setItemViewSwipeEnabled(true);   // 滑动时为手指跟随效果。
        // onItemMove returns false, so drag reordering is refused; only swipe-to-dismiss changes
        // the list.
        callback.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                return false;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int position = srcHolder.getAdapterPosition();
                remove(position);
            }
        });

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mList);

        setAdapter();


        ItemClickSupport.addTo(mList).setOnItemClickListener(this);
    }


    /**
     * When the adapter is rebuilt, it takes over the previous adapter's item list so existing rows
     * survive; on the first call the data passed in is null.
     */
    private void setAdapter() {
        List<POS_Item> data = null;
        if (mAdapter != null) {
            data = mAdapter.getData();
        }
        mAdapter = new EditNameRadioAdapter(this, data);
        mList.setAdapter(mAdapter);
    }


    public void remove(int position) {
        POS_Item removeData = mAdapter.removeData(position);
        // A broadcast goes out only when the adapter actually removed something, so an invalid
        // position sends nothing.
        if (removeData != null) {
            Intent intent = new Intent(ACTION_ITEM_REMOVE);
            intent.putExtra("data", removeData);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }


    @Override
    public void onMultiClick(View v) {
        // Clicks on the submit view are ignored here; any click other than submit or clear is
        // passed to the superclass.
        if (mTv_submit == v) {
            // 提交按钮在此不做处理
        } else if (mTv_clear == v) {

            clear();

        } else super.onMultiClick(v);
    }

    private void clear() {
        // ACTION_ITEM_REMOVE_ALL also reaches this fragment's own receiver, which empties the
        // list; the second action goes to other listeners of "ACTION_SELECT_ITEM_REMOVE_ALL".
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent
                (ACTION_ITEM_REMOVE_ALL));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent
                ("ACTION_SELECT_ITEM_REMOVE_ALL"));
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // The extra is read before the switch, so it is null for remove-all, and that case does
        // not use it.
        POS_Item data = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                // insertData returns the new row's index; the list scrolls to it and selects it
                // through onItemClicked, which also passes the fast-click check, so a second add
                // in quick succession may be left unselected.
                int addIndex = mAdapter.insertData(data);
                mList.scrollToPosition(addIndex);
                onItemClicked(null, addIndex, null);
                break;

            case "ACTION_ITEM_REMOVE":
                mAdapter.removeData(data);
                break;

            case ACTION_ITEM_REMOVE_ALL:
                mAdapter.clearData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = MainActivity.getThis();
        mItemClickPosition = RecyclerView.NO_POSITION;
    }


    private void registerReceiver() {
        registerReceiver("ACTION_ITEM_ADD", "ACTION_ITEM_REMOVE", ACTION_ITEM_REMOVE_ALL);
    }


    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Registration follows visibility: a hidden fragment stops receiving item broadcasts, and
        // showing it registers the receiver again.
        if (isHidden) {
            unRegisterReceiver();
        } else registerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment started while hidden does not register; onHiddenChanged registers it when it
        // is later shown.
        if (!isHidden()) registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the click support added in initView; the null check covers a fragment whose
        // views were never bound.
        if (mList != null) ItemClickSupport.removeFrom(mList);
    }


    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // Quick repeated taps are dropped by isNoFastClick, and the size check ignores positions
        // past the end of the data.
        if (OnMultiClickListener.isNoFastClick()) {
            if (position < mAdapter.getData().size()) {
                mItemClickPosition = position;
                mAdapter.setSelectedAndNotifyItemChanged(position);
            }
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 201: // 订单提交成功，移除已提交的商品
                // msg.obj must be a POS_Item array; each submitted item is removed from the list
                // one by one.
                POS_Item[] data = (POS_Item[]) msg.obj;
                for (POS_Item it : data) {
                    if (mAdapter != null) {
                        mAdapter.removeData(it);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }


    /**
     * Returns the adapter's current item list.
     */
    public List<POS_Item> getData() {
        return mAdapter.getData();
    }
}
