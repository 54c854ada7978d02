/*
 * Dialog for setting one exchange point value on a batch of items passed in through its arguments.
 * After a short delay, initView loads the existing rule details for those items off the UI thread,
 * keeps them in a field and shows a summary. The two menu actions call submit, which parses the
 * point value, finds or creates the matching rule header and passes it, with the loaded details
 * and the items, to FrontProxy together with mHandler. A reply with code 200 on that handler
 * closes the dialog and notifies the parent fragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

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

public class RuleEditFragment extends MyDialogFragment
{
    private ArrayList<POS_Item> mItems ;
    /**
     * Used both as the menu group and as the item id of the save-all entry, so
     * onOptionsItemSelected matches that entry by comparing against this constant.
     */
    private final int MENU_SAVE=210;

    private EditText mEt_PointValue;
    private EditText mEt_remark;
    private TextView tv_desc;

    /**
     * Filled by the background task in initView and read later by submit, so it is set only once
     * that task has run.
     */
    private List<POS_CustExRuleDetail> pos_custExRuleDetails;

    public static RuleEditFragment newInstance(List<POS_Item> items)
    {
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) items);
        RuleEditFragment fragment = new RuleEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the list as a Serializable, and this cast expects it to be an
        // ArrayList.
        mItems = (ArrayList<POS_Item>) getArguments().getSerializable("data");
    }

    @Override
    public void bindViews()
    {
        super.bindViews();
        mEt_PointValue=(EditText) findViewById(R.id.et_PointValue);
        mEt_remark=(EditText) findViewById(R.id.et_remark);
        tv_desc=(TextView) findViewById(R.id.tv_desc);
    }

    @Override
    protected void initView()
    {
        super.initView();

        // The load starts 300 ms after the view is set up, and the progress dialog stays up from
        // onPreExecute until onPostExecute.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, String>(){
                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        // The items are keyed by id so each detail's item id can be resolved to an
                        // item name in the loop below.
                        HashMap<String,POS_Item> items=new HashMap<>();
                        for (POS_Item item:mItems) {
                            items.put(item.getId(),item);
                        }
                        POS_CustExRuleDetailRead custExRuleDetailRead=new POS_CustExRuleDetailRead();
                        pos_custExRuleDetails= custExRuleDetailRead.get(mItems);

                        StringBuilder builder=new StringBuilder();


                        int selected=0;
                        if(pos_custExRuleDetails.size()>0){

                            for (POS_CustExRuleDetail custExRuleDetail:pos_custExRuleDetails) {
                                // Deleted details are left out of both the text and the count.
                                if(!custExRuleDetail.isDelete()){
                                    POS_Item item=items.get(custExRuleDetail.getItemId());
                                    builder.append(item.getItemName()).append("，兑换积分值：").append(custExRuleDetail.getDefine2()).append("；");
                                    selected++;
                                }
                            }
                        }

                        // The header is inserted at the front because the count is known only
                        // after the loop. For example, 3 items with 2 non-deleted details give a
                        // header reporting 3 selected and 2 set.
                        builder.insert(0,"已选"+mItems.size()+"个商品，共有"+selected+"个商品已设置兑换积分值\n");
                        return builder.toString();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // onPostExecute runs on the UI thread, so the TextView can be updated
                        // here.
                        tv_desc.setText(s);
                        mActivity.dismissProgressDialog();
                    }
                }.execute();
            }
        },300);



    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(MENU_SAVE, 210, 210, "全部保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(MENU_SAVE, 211,210, "去重保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (MENU_SAVE == item.getItemId())
        {
            // Item 210 submits with isAll true and item 211 submits with isAll false.
            submit(true);
            return true;

        }else
            if(211==item.getItemId()){
                submit(false);
                return true;
            }
        return super.onOptionsItemSelected(item);
    }

    private void submit(boolean isAll)
    {
        // Repeated fast taps are dropped, so a double tap starts one save.
        if (!OnMultiClickListener.isNoFastClick())
        {
            return;
        }

        // Empty or non-numeric input leaves 0 and is rejected the same way as a typed 0. Negative
        // values pass the check.
        int pointValue=0;
        try {
            pointValue= Integer.parseInt(mEt_PointValue.getText().toString());
        } catch (NumberFormatException e) {
        }

        if(pointValue==0){
            T.showShort("请输入积分值");
            mEt_PointValue.requestFocus();
            return;
        }


        POS_CustExRuleRead ruleRead=new POS_CustExRuleRead();
        // The rule header is looked up by the point value as a string and reused if found, so
        // saving the same value again updates that header rather than creating a new one.
        POS_CustExRule ruleH=ruleRead.getItem(pointValue+"");

        if(ruleH==null){
            ruleH=new POS_CustExRule();
        }

        ruleH.setPointValue(pointValue);
        ruleH.setRemark(mEt_remark.getText().toString().trim());


        // Only the save-all path asks for confirmation first. The other path calls FrontProxy
        // immediately.
        if(isAll){
            final POS_CustExRule finalRuleH = ruleH;
            new CommonConfirmDialog(getContext(),"请确认是否设置所有商品？" , "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface d) {
                    FrontProxy.instance().pointRule(mHandler, finalRuleH,pos_custExRuleDetails,mItems,isAll);
                    d.dismiss();
                }
            }).show();
        }else{
            FrontProxy.instance().pointRule(mHandler, ruleH,pos_custExRuleDetails,mItems,isAll);
        }

    }

    @Override
    protected void handleMessage(Message msg)
    {
        // Codes other than 200 are passed to the base handler.
        if (msg.what != 200)
        {
            super.handleMessage(msg);
        } else
        {
            T.showShort("更新成功");
            dismiss();
            // Result code 522 is sent to the parent fragment, so this dialog expects to be shown
            // as a child fragment.
            getParentFragment().onActivityResult(0, 522, null);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule_edit;
    }
}
