/*
 * Sets one exchange point value for a list of selected items. After a 300 ms delay, a background
 * task reads the rule details already stored for those items into pos_custExRuleDetails. It then
 * shows a summary of the items that already have a value. Both menu entries call submit, which
 * checks the entered value, reuses or creates the rule for it, and hands the rule, details and
 * items to FrontProxy.pointRule with this dialog's handler. A reply with what 200 closes the
 * dialog and notifies the parent fragment.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一设置商品积分
 */
public class RuleEditFragment extends MyDialogFragment {
    private ArrayList<POS_Item> mItems;
    /**
     * Filled by the background task in initView; submit passes this same list on to pointRule.
     */
    private List<POS_CustExRuleDetail> pos_custExRuleDetails;
    private EditText mEt_PointValue, mEt_remark;
    private TextView tv_desc;
    /**
     * Id 210 belongs to the save-to-all entry, and the second entry uses the literal id 211. Both
     * entries use this value as their group and order.
     */
    private final int MENU_SAVE = 0x00D2;


    /**
     * The cast in onCreate requires the list passed here to be an ArrayList.
     */
    public static RuleEditFragment newInstance(List<POS_Item> items) {
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) items);
        RuleEditFragment fragment = new RuleEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = (ArrayList<POS_Item>) getArguments().getSerializable("data");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mEt_PointValue = (EditText) findViewById(R.id.et_PointValue);
        mEt_remark = (EditText) findViewById(R.id.et_remark);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule_edit;
    }


    @Override
    protected void initView() {
        super.initView();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        // Indexes the selected items by id so that each detail's item name can be
                        // looked up.
                        Map<String, POS_Item> map = new HashMap<>();
                        for (POS_Item posItem : mItems) {
                            map.put(posItem.getId(), posItem);
                        }
                        POS_CustExRuleDetailRead read = new POS_CustExRuleDetailRead();
                        pos_custExRuleDetails = read.get(mItems);
                        StringBuilder sb = new StringBuilder();
                        int size = 0;
                        if (pos_custExRuleDetails.size() > 0) {
                            for (POS_CustExRuleDetail posCustExRuleDetail : pos_custExRuleDetails) {
                                // Deleted details are neither listed nor counted.
                                if (posCustExRuleDetail.isDelete()) {
                                    continue;
                                }
                                sb.append(map.get(posCustExRuleDetail.getItemId()).getItemName())
                                        .append("，兑换积分值：").append(posCustExRuleDetail.getDefine2())
                                        .append("；");
                                size++;
                            }

                        }
                        // The header is added in front after counting. With 3 items selected and 2
                        // details not deleted, it reports 3 selected and 2 already set, followed
                        // by one entry per detail.
                        return sb.insert(0, "已选" +
                                mItems.size() + "个商品，共有" + size + "个商品已设置兑换积分值\n")
                                .toString();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        tv_desc.setText(s);
                        mActivity.dismissProgressDialog();

                    }

                }.execute();
            }
        }, 300);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(MENU_SAVE, MENU_SAVE, MENU_SAVE, "全部保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(MENU_SAVE, 211, MENU_SAVE, "去重保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MENU_SAVE == item.getItemId()) {
            submit(true);
            return true;
        } else if (211 == item.getItemId()) {
            submit(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit(final boolean isAll) {
        // isNoFastClick drops repeated taps so that one save is not sent twice.
        if (!OnMultiClickListener.isNoFastClick()) {
            return;
        }
        int pointValue = 0;
        // Empty or non-numeric input leaves pointValue at 0, which is rejected in the same way as
        // a typed 0.
        try {
            pointValue = Integer.parseInt(mEt_PointValue.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        if (pointValue == 0) {
            T.showShort("请输入积分值");
            mEt_PointValue.requestFocus();
            return;
        }
        POS_CustExRuleRead read = new POS_CustExRuleRead();
        // Looks up an existing rule by the point value as text, so 50 becomes "50". If no rule is
        // found, a new one is filled in instead.
        POS_CustExRule posCustExRule = read.getItem(pointValue + "");
        if (posCustExRule == null) {
            posCustExRule = new POS_CustExRule();
        }
        posCustExRule.setPointValue(pointValue);
        posCustExRule.setRemark(mEt_remark.getText().toString().trim());
        // Saving to all items asks for confirmation first, while the other save is sent at once.
        // Either way, the result comes back later through mHandler.
        if (isAll) {
            final POS_CustExRule finalRuleH = posCustExRule;
            new CommonConfirmDialog(getContext(), "请确认是否设置所有商品？", "确定", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            FrontProxy.instance().pointRule(mHandler, finalRuleH, pos_custExRuleDetails, mItems, isAll);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            FrontProxy.instance().pointRule(mHandler, posCustExRule, pos_custExRuleDetails, mItems, isAll);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // A what of 200 means success, and the parent fragment is then called with result code
        // 522. Every other message goes to the base class.
        if (msg.what == 200) {
            T.showShort("更新成功");
            dismiss();
            getParentFragment().onActivityResult(0, 522, null);
        } else {
            super.handleMessage(msg);
        }
    }
}
