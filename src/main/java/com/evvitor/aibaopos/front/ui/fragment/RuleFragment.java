/*
 * Lists the stored POS_CustExRule rules and, for a chosen rule, the POS_Item entries tied to it,
 * using two RecyclerViews. initView loads every rule into mData, and mData is the same list
 * RuleListAdapter displays. Tapping a rule's detail fills pos_items, the list behind
 * RuleItemListAdapter. Search and the reload after a delete both change these lists in place and
 * then notify the adapters. A delete needs a selection in the adapter's map and a confirmation.
 * FrontProxy then reports back through mHandler, and handleMessage refreshes both lists.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.adapter.RuleItemListAdapter;
import com.evvitor.aibaopos.front.adapter.RuleListAdapter;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换规则
 */
public class RuleFragment extends MyFragment {
    private RecyclerView ruleRecycler, itemRecycler;
    private RuleListAdapter mAdapter;
    private RuleItemListAdapter itemListAdapter;
    /**
     * This is the list instance handed to RuleListAdapter, so it is only cleared and refilled and
     * never reassigned; a new list would leave the adapter showing the old rows.
     */
    private List<POS_CustExRule> mData;
    /**
     * Shared the same way with RuleItemListAdapter, so it must also be changed in place.
     */
    private List<POS_Item> pos_items;
    private EditText et_point;
    private POS_CustExRuleRead pos_custExRuleRead;

    @Override
    protected void bindViews() {
        super.bindViews();
        ruleRecycler = (RecyclerView) findViewById(R.id.rule_recycler);
        itemRecycler = (RecyclerView) findViewById(R.id.item_recycler);
        et_point = (EditText) findViewById(R.id.et_point);
        // Pressing Enter or numpad Enter in the search field acts as a tap on the search button.
        // Only ACTION_DOWN is handled, so one key press starts one search, and returning true
        // keeps the key from reaching the field.
        et_point.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        RuleFragment.this.findViewById(R.id.btn_search).performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        pos_custExRuleRead = new POS_CustExRuleRead();
        mData = pos_custExRuleRead.getAll();
        pos_items = new ArrayList<>();
        setViewClick(findViewById(R.id.btn_search), findViewById(R.id.btn_add), findViewById(R.id.btn_delete));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        ruleRecycler.setLayoutManager(manager);
        ruleRecycler.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        // The detail click passes the row's adapter position to setSelectPayType, which fills the
        // lower item list.
        mAdapter = new RuleListAdapter(mData, new RuleListAdapter.OnItemDetailClickListener() {
            @Override
            public void onItemDetailClicked(int position) {
                setSelectPayType(position);
            }
        });
        ruleRecycler.setAdapter(mAdapter);
        // The row click listener is registered with an empty body, so plain row taps do nothing
        // here.
        ItemClickSupport.addTo(ruleRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View v) {
            }
        });
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        itemRecycler.setLayoutManager(manager1);
        itemRecycler.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        itemListAdapter = new RuleItemListAdapter(getContext(), pos_items);
        itemRecycler.setAdapter(itemListAdapter);
    }

    /**
     * Replaces the item list with the items of the rule at position. Clearing first stops items of
     * the previous rule from piling up. The bound check skips a position that is no longer inside
     * mData, for example after a search has shortened it.
     */
    private void setSelectPayType(int position) {
        if (position < mData.size()) {
            pos_items.clear();
            POS_ItemRead pos_itemRead = new POS_ItemRead();
            pos_items.addAll(pos_itemRead.getItemByRuleId(mData.get(position).getId()));
            itemListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule;
    }

    @Override
    public void onMultiClick(View view) {
        super.onMultiClick(view);
        switch (view.getId()) {
            case R.id.btn_search:
                search();
                break;
            case R.id.btn_add:
                // Closes the host activity and then puts MainActivity into editor mode with the
                // RULE type.
                mActivity.finish();
                MainActivity.getThis().setEditorStatus(true, MainEditFragment.Type.RULE);
                break;
            case R.id.btn_delete:
                // Deleting only runs after the user confirms, and the dialog is dismissed before
                // delete() is called.
                new CommonConfirmDialog(getContext(), "是否删除积分规则?", "删除", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                delete();
                            }
                        }).show();
                break;
        }
    }

    private void search() {
        // The rule query runs off the UI thread, and its result is applied in onPostExecute on the
        // UI thread. The field text goes to search() unchanged, even when it is empty.
        new AsyncTask<String, Void, List<POS_CustExRule>>() {
            @Override
            protected List<POS_CustExRule> doInBackground(String... arg0) {
                // The search text is the value passed to execute() on the UI thread.
                return pos_custExRuleRead.search(arg0[0]);
            }

            @Override
            protected void onPostExecute(List<POS_CustExRule> pos_custExRules) {
                super.onPostExecute(pos_custExRules);
                mData.clear();
                mData.addAll(pos_custExRules);
                // The adapter's map holds the selection that delete() checks. It is emptied so
                // that no choice made on the old rows carries over to the new ones.
                mAdapter.getMap().clear();
                mAdapter.notifyDataSetChanged();
            }
        }.execute(et_point.getText().toString());
    }

    private void delete() {
        // An empty selection map means no rule was chosen: a toast is shown and no delete request
        // is sent.
        if (mAdapter.getMap().size() == 0) {
            T.showShort("请选择需要删除的规则");
        } else {
            // The outcome comes back through mHandler to handleMessage.
            FrontProxy.instance().deleteRule(mHandler, mAdapter.getSelectedCustExRule());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // On what == 200 the list is reloaded with every rule, not the last search result. The
            // selection is cleared and the item list is emptied, since its rule may have been
            // deleted.
            case 200:
                mData.clear();
                mData.addAll(pos_custExRuleRead.getAll());
                mAdapter.getMap().clear();
                mAdapter.notifyDataSetChanged();
                clearItemList();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    private void clearItemList() {
        pos_items.clear();
        itemListAdapter.notifyDataSetChanged();
    }
}
