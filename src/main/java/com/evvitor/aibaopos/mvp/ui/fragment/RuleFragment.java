/*
 * Shows the saved points exchange rules in one list and the items of a chosen rule in a second
 * list. It also lets the user search, multi-select and delete rules. mData and pos_items are the
 * very lists held by the two adapters, so they are always cleared and refilled in place and then
 * followed by a notify call. Search runs in an AsyncTask and replaces the rule list. Delete sends
 * the selected rules to FrontProxy with mHandler, and a 200 reply reloads every rule and empties
 * the item list. The select-all frame's selected state follows the adapter through a data
 * observer.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.RuleItemListAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.RuleListAdapter;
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

public class RuleFragment extends MyFragment {

    private RuleItemListAdapter itemListAdapter;
    private POS_CustExRuleRead pos_custExRuleRead;
    private List<POS_CustExRule> mData;
    private List<POS_Item> pos_items;
    private RecyclerView ruleRecycler;
    private RecyclerView itemRecycler;
    private RuleListAdapter mAdapter;
    private EditText et_point;
    private FrameLayout fl_select;

    @Override
    protected void bindViews() {
        ruleRecycler = findViewById(R.id.rule_recycler);
        itemRecycler = findViewById(R.id.item_recycler);
        et_point = findViewById(R.id.et_point);
        // Pressing Enter or numpad Enter clicks the search button. Only ACTION_DOWN is acted on,
        // so a key press triggers one search, and returning true consumes the event.
        et_point.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent
                        .KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    findViewById(R.id.btn_search).performClick();
                    return true;
                }
                return false;
            }
        });
        fl_select = findViewById(R.id.fl_select);
    }

    @Override
    protected void initView() {
        pos_custExRuleRead = new POS_CustExRuleRead();
        // mData is loaded once here and handed to RuleListAdapter. Later updates clear and refill
        // this same list rather than assigning a new one.
        mData = pos_custExRuleRead.getAll();
        pos_items = new ArrayList<>();
        setViewClick(new View[]{
                findViewById(R.id.btn_search),
                findViewById(R.id.btn_add),
                findViewById(R.id.btn_delete),
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        ruleRecycler.setLayoutManager(manager);
        ruleRecycler.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mAdapter = new RuleListAdapter(mData, new RuleListAdapter.OnItemDetailClickListener() {
            @Override
            public void onItemDetailClicked(int position) {
                setSelectPayType(position);
            }
        });
        ruleRecycler.setAdapter(mAdapter);
        // After any full or range change, the select-all frame is re-marked as selected exactly
        // when the adapter reports that all rules are selected.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {

                fl_select.setSelected(mAdapter.isSelectAll());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                fl_select.setSelected(mAdapter.isSelectAll());
            }
        });
        // The fragment itself handles clicks on the select-all frame, and onMultiClick has a case
        // for its id.
        fl_select.setOnClickListener(this);
        ItemClickSupport.addTo(ruleRecycler).setOnItemClickListener(new
                ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View
                            v) {
                    }
                });
        LinearLayoutManager itemMana = new LinearLayoutManager(getContext());
        itemRecycler.setLayoutManager(itemMana);
        itemRecycler.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        itemListAdapter = new RuleItemListAdapter(getContext(), pos_items);
        itemRecycler.setAdapter(itemListAdapter);
    }

    /**
     * Loads the items of the rule at position into the shared pos_items list. A position past the
     * end of mData leaves the item list unchanged.
     */
    private void setSelectPayType(int position) {
        if (position < mData.size()) {
            POS_CustExRule pos_custExRule = mData.get(position);
            pos_items.clear();
            pos_items.addAll(new POS_ItemRead().getItemByRuleId(pos_custExRule.getId()));
            itemListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onMultiClick(View v) {
        // The base handler runs first, then the click is dispatched by view id.
        super.onMultiClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                search();
                break;
            case R.id.btn_add:
                // The add button simply finishes the host activity.
                mActivity.finish();
                break;
            case R.id.btn_delete:
                new CommonConfirmDialog(getContext(),
                        "是否删除积分规则?",
                        "删除", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // The dialog is dismissed before delete runs, so the guard's
                                // prompt or the request starts with the dialog closed.
                                dialog.dismiss();
                                delete();
                            }
                        }).show();
                break;
            case R.id.fl_select:
                // Toggles the selection: if all rules are selected it clears them, otherwise it
                // selects them all.
                if(mAdapter.isSelectAll()){
                    mAdapter.clearSelected();
                }else {
                    mAdapter.selectAll();
                }
                break;
        }

    }

    private void search() {
        new AsyncTask<String, Void, List<POS_CustExRule>>() {
            @Override
            protected List<POS_CustExRule> doInBackground(String... voids) {
                // The query runs off the main thread with the text passed to execute() on the UI
                // thread.
                return pos_custExRuleRead.search(voids[0]);
            }

            @Override
            protected void onPostExecute(List<POS_CustExRule> POS_Custs) {
                super.onPostExecute(POS_Custs);
                mData.clear();
                mData.addAll(POS_Custs);
                // The selection map is cleared because the positions it refers to no longer match
                // the new search results.
                mAdapter.getMap().clear();
                mAdapter.notifyDataSetChanged();
            }
        }.execute(et_point.getText().toString());
    }

    private void delete() {
        // An empty selection map means nothing is selected, so a prompt is shown and no request is
        // sent.
        if (mAdapter.getMap().size() == 0) {
            T.showShort("请选择需要删除的规则");
            return;
        }

        FrontProxy.instance().deleteRule(mHandler, mAdapter.getSelectedData());
    }

    @Override
    protected void handleMessage(Message msg) {
        // On code 200 the rules are reloaded from storage and the selection is reset. The item
        // list is emptied because the rule it showed may have been deleted.
        if (msg.what == 200) {
            mData.clear();
            mData.addAll(pos_custExRuleRead.getAll());
            mAdapter.getMap().clear();
            mAdapter.notifyDataSetChanged();
            clearItemList();
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Empties the shared item list in place so its adapter sees the change.
     */
    private void clearItemList() {
        pos_items.clear();
        itemListAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule;
    }
}
