/*
 * Hosts the point-redemption dialog: shows the member code and balance, and switches between a
 * rule-based tab (VIPCustexRuleFragment) and a manual-entry tab (VIPCustexUnautoFragment) kept as
 * child fragments. Whichever tab is active becomes onConfirmListener, so the Enter key and the
 * confirm menu item run that tab's onConfirm. Tabs call updatePointValues to refresh the
 * required-points line and updateAndClose to report the new balance to the caller's
 * MyOnClickListener and dismiss.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.ArrayList;

public class VIPCustexUseFragment extends MyDialogFragment implements RadioGroup.OnCheckedChangeListener {

    private TextView CustCode;
    private TextView TTLPoints;
    private TextView pointValues;
    private RadioGroup mRg_root;

    private VIPCustexUnautoFragment unautoFragment;
    private VIPCustexRuleFragment ruleFragment;

    /**
     * Points at the visible tab; set in onCheckedChanged.
     */
    private OnConfirmListener onConfirmListener;
    /**
     * Optional caller callback receiving the balance after a redemption.
     */
    private MyOnClickListener listener;
    private POS_Customer pos_customer;
    private ArrayList<ItemRule> mData;

    public static VIPCustexUseFragment newInstance(ArrayList<ItemRule> itemRules, POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("itemRules",itemRules);
        args.putSerializable("pos_customer",pos_customer);
        VIPCustexUseFragment fragment = new VIPCustexUseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mData=(ArrayList<ItemRule>) getArguments().getSerializable("itemRules");
        pos_customer=(POS_Customer) getArguments().getSerializable("pos_customer");
        CustCode=(TextView) findViewById(R.id.CustCode);
        TTLPoints=(TextView) findViewById(R.id.TTLPoints);
        pointValues=(TextView) findViewById(R.id.pointValues);
        CustCode.setText("当前会员："+pos_customer.getCustCode());
        SpannableString ss = new SpannableString("会员积分："+pos_customer.getPos_custPointBalance().getTTLPoints());
        // Colouring starts at index 5, the length of the label prefix, so only the number is
        // highlighted.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4900")),  5, ss.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        TTLPoints.setText(ss);
        mRg_root = (RadioGroup)findViewById(R.id.rg_root);
    }

    @Override
    protected void initView() {
        super.initView();
        // The listener is registered before the rule button is checked, so the check fires
        // onCheckedChanged, creating the rule tab and setting onConfirmListener before any confirm
        // can happen.
        mRg_root.setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.rb_rule)).setChecked(true);
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_custex_use_dialog;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Ids 10 and 11 are matched in onOptionsItemSelected.
        menu.add(0, 10, 0, "确认Enter").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 11, 1, "取消Esc").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 10) {
            onConfirmListener.onConfirm();
            return true;
        }
        if (item.getItemId() == 11) {
            this.dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter confirms through the active tab, and the event then still goes to the
                // superclass.
                onConfirmListener.onConfirm();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * 数量变化时调用
     */
    public void updatePointValues(int pointValue) {
        SpannableString ss2 = new SpannableString("兑换所需积分："+pointValue);
        // Index 7 is the length of the label prefix, so only the number is coloured.
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4900")),  7, ss2.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        pointValues.setText(ss2);
    }
    /**
     * 返回兑换后的积分并关闭
     */
    public void updateAndClose(int point) {
        // The new balance reaches the caller only if setListener was called; the dialog closes
        // either way.
        if (listener != null) {
            listener.onClick(point);
        }
        this.dismiss();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_rule:
                // Rule tab: hide the manual tab if it exists, then show the existing rule tab or,
                // the first time, create it and replace the container contents.
                FragmentTransaction trsRule = getChildFragmentManager()
                        .beginTransaction();              // 开启一个事物
                if (unautoFragment!=null){
                    trsRule.hide(unautoFragment);// 隐藏Fragment
                }
                if (ruleFragment!=null){
                    trsRule.show(ruleFragment).commit();
                }else {
                    ruleFragment=VIPCustexRuleFragment.newInstance(mData,pos_customer);
                    getChildFragmentManager().beginTransaction().replace(R.id
                            .fl_content,ruleFragment).commit();
                }
                onConfirmListener = ruleFragment;
                break;
            case R.id.rb_unauto:
                FragmentTransaction trsUnauto = getChildFragmentManager()
                        .beginTransaction();   // 开启一个事物
                // Relies on the rule tab already existing, which the initial check in initView
                // ensures.
                trsUnauto.hide(ruleFragment);
                // The manual tab is added once and afterwards only shown, so its typed values
                // survive tab switches.
                if (unautoFragment==null){
                    unautoFragment=VIPCustexUnautoFragment.newInstance(pos_customer);
                    trsUnauto.add(R.id.fl_content,unautoFragment).show(unautoFragment).commit();
                }else {
                    trsUnauto.show(unautoFragment).commit();
                }
                onConfirmListener = unautoFragment;
                break;
        }

    }

    /**
     * Implemented by both tabs; the dialog only tracks which one is active.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
