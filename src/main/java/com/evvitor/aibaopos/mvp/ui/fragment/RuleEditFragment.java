/*
 * Collects items into a list and saves one points exchange rule, with a point value and a remark,
 * for those items or, after confirmation, for all items. Items arrive and leave through local
 * broadcasts. onReceive attaches each item's existing rule detail, looked up by item id, before
 * adding it to the adapter. submit checks the point value, reuses the rule found for that value or
 * creates a new one, and proxy passes the rule, the items' detail rows and the full item list to
 * FrontProxy together with mHandler. The progress dialog opened in proxy is closed in
 * handleMessage, which also clears the form when the code is 200.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RuleEditFragment extends MyFragment {

    private final int MENU_SAVE = 210;
    private POS_CustExRuleDetailRead mRead;
    private MyAdapter mAdapter;
    private Button mBt_save;
    private RecyclerView mListView;
    private EditText mEt_remark;
    private Button mBt_save_all;
    private EditText mEt_PointValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRead = new POS_CustExRuleDetailRead();
        registerReceiver();
    }

    @Override
    public void bindViews() {
        mEt_PointValue = findViewById(R.id.et_PointValue);
        mEt_PointValue.requestFocus();
        mEt_remark = findViewById(R.id.et_remark);
        mBt_save_all = findViewById(R.id.bt_save_all);
        mBt_save = findViewById(R.id.bt_save);
        mListView = findViewById(android.R.id.list);
        setViewClick(new View[]{mBt_save, mBt_save_all});
    }

    /**
     * The adapter is created in initView, so ADD and REMOVE broadcasts rely on initView having
     * already run.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        POS_Item POS_Item = (POS_Item) intent.getSerializableExtra("data");
        String action = intent.getAction();
        switch (action) {
            case "ACTION_ITEM_ADD":
                // Each added item carries its current rule detail row. The row list built in proxy
                // and the "not added" label in the adapter both depend on it.
                POS_Item.setPOS_CustExRuleDetail(mRead.itemId(POS_Item.getId()));
                mAdapter.insertData(POS_Item);
                break;
            case "ACTION_ITEM_REMOVE":
                mAdapter.removeData(POS_Item);
                break;
            case "ACTION_ITEM_REMOVE_ALL":

                break;
        }
    }

    /**
     * These three actions are the ones handled in onReceive's switch.
     */
    private void registerReceiver() {
        registerReceiver("ACTION_ITEM_REMOVE", "ACTION_ITEM_REMOVE_ALL", "ACTION_ITEM_ADD");
    }

    private void initListView() {
        mListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(layoutManager);
        mListView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.bg_dark)));
        // The adapter starts empty and is filled only by ADD broadcasts.
        mAdapter = new MyAdapter(new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        initListView();
    }


    @Override
    public void onMultiClick(View v) {
        if (mBt_save == v) {
            submit(false);
        } else if (mBt_save_all == v) {
            submit(true);
        } else {
            super.onMultiClick(v);
        }

    }

    /**
     * isAll chooses between saving the rule for the listed items and saving it for every item, and
     * only the second path asks for confirmation first.
     */
    private void submit(boolean isAll) {
        int pointValue = 0;
        try {
            pointValue = Integer.parseInt(mEt_PointValue.getText().toString());
        } catch (NumberFormatException e) {
            // non-numeric input is treated as 0
        }
        // A blank or non-numeric entry parses as 0 and is rejected here, as is "0" itself. A
        // negative value such as "-5" passes this check.
        if (pointValue == 0) {
            T.showShort("请输入积分值");
            mEt_PointValue.requestFocus();
            return;
        }

        POS_CustExRuleRead POS_CustExRuleRead = new POS_CustExRuleRead();
        // The rule is looked up by the point value as text. Entering 50 searches for "50", so
        // saving the same value again edits that rule instead of creating a second one.
        POS_CustExRule pos_custExRule = POS_CustExRuleRead.getItem(pointValue + "");
        if (pos_custExRule == null) {
            pos_custExRule = new POS_CustExRule();
        }
        pos_custExRule.setPointValue(pointValue);
        // The remark is trimmed, so an entry of only spaces is stored as an empty string.
        pos_custExRule.setRemark(mEt_remark.getText().toString().trim());
        // The anonymous listener below can only capture an effectively final variable, and
        // pos_custExRule is reassigned above.
        POS_CustExRule finalPos_custExRule = pos_custExRule;
        if (isAll) {
            new CommonConfirmDialog(getContext(),
                    "请确认是否设置所有商品？",
                    "确定", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {

                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // proxy runs only when the confirm button is pressed.
                            proxy(finalPos_custExRule, isAll);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            proxy(finalPos_custExRule, isAll);
        }

    }

    private void proxy(POS_CustExRule pos, boolean isAll) {
        // The dialog stays up until handleMessage runs, whatever the message code.
        mActivity.showProgressDialog();
        // Only items that already have a detail row go into the list, while the full item list is
        // passed as well. For example, with three listed items where one has a row, list holds one
        // row and getData holds three items.
        ArrayList<POS_CustExRuleDetail> list = new ArrayList<>();
        for (POS_Item pos_item : mAdapter.getData()) {
            if (pos_item.getPOS_CustExRuleDetail() != null) {
                list.add(pos_item.getPOS_CustExRuleDetail());
            }
        }
        FrontProxy.instance().pointRule(mHandler, pos, list, mAdapter.getData(), isAll);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Code 200 means the save succeeded. Any other code goes to the base handler, and the
        // progress dialog is dismissed in both cases.
        if (msg.what == 200) {
            T.showShort("更新成功");
            clearView();
        } else {
            super.handleMessage(msg);
        }
        mActivity.dismissProgressDialog();
    }

    /**
     * Clears the remark, the item list and the point value, then returns focus to the point field
     * ready for the next rule.
     */
    private void clearView() {
        mEt_remark.setText("");
        mAdapter.clearData();
        mEt_PointValue.setText("");
        mEt_PointValue.requestFocus();
    }

    /**
     * The adapter's data is the same list that proxy reads and that clearView empties.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.BarcodeItemHolder, POS_Item> {
        public MyAdapter() {
        }

        public MyAdapter(List<POS_Item> posList) {
            super(posList);
        }

        @Override
        public BarcodeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BarcodeItemHolder(RuleEditFragment.this.getLayoutInflater().inflate(R.layout.barcode_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BarcodeItemHolder holder, int position) {
            POS_Item pos = getItem(position);
            holder.tv_name.setText(pos.getItemName());
            // A specification is appended in full-width parentheses. For example, a name "Milk"
            // with specification "1L" shows as "Milk（1L）".
            if (!TextUtils.isEmpty(pos.getSpecification())) {
                holder.tv_name.append("（");
                holder.tv_name.append(pos.getSpecification());
                holder.tv_name.append("）");
            }
            // The icon is shown only for MeasureFlag.Z. Otherwise it is made INVISIBLE rather than
            // GONE, so every row keeps the same layout.
            if (pos.getMeasureFlag() == MeasureFlag.Z) {
                holder.iv_z.setVisibility(View.VISIBLE);
            } else {
                holder.iv_z.setVisibility(View.INVISIBLE);
            }

            // Deleting a row removes it here and broadcasts a MainItemFragment remove action
            // carrying the item, so that screen can update its own state.
            holder.iv_delete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    removeData(position);
                    Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
                    intent.putExtra("data", pos);
                    LocalBroadcastManager.getInstance(RuleEditFragment.this.getContext()).sendBroadcast(intent);
                }
            });
            POS_CustExRuleDetail pos_detail = pos.getPOS_CustExRuleDetail();

            // An item with no detail row, or one marked deleted, is labelled as not added.
            // Otherwise the label shows the detail's define2 text.
            if (pos_detail == null || pos_detail.isDelete()) {
                holder.tv_num.setText("未加入");
            } else {
                holder.tv_num.setText(pos_detail.getDefine2());
            }
        }

        class BarcodeItemHolder extends BaseViewHolder {

            ImageView iv_z;
            TextView tv_num;
            TextView tv_name;
            ImageView iv_delete;

            public BarcodeItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                iv_z = findViewById(R.id.iv_z);
                tv_name = findViewById(R.id.tv_name);
                tv_num = findViewById(R.id.tv_num);
                iv_delete = findViewById(R.id.iv_delete);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule_edit;
    }
}
