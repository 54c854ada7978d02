/*
 * Shows a dialog for redeeming a member's points: the header shows the customer code and point
 * balance taken from the arguments, and a radio group switches the content frame between a
 * rule-based child fragment and an unauto child fragment. Whichever child was last selected
 * becomes onConfirmListener, so the confirm button, menu item 10 and the Enter key all forward to
 * it. bindViews must run before initView, because initView uses the views found there.
 * updatePointValues and updateAndClose are public entry points for showing the points a redemption
 * needs and for handing a result to the listener before closing.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.ArrayList;

/**
 * 会员积分兑换
 */

public class VIPCustexUseFragment extends MyDialogFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRg_root;
    private Button btn_cancel;
    private Button btn_confirm;

    private VIPCustexRuleFragment ruleFragment;
    private VIPCustexUnautoFragment unautoFragment;
    /**
     * Assigned in onCheckedChanged to the child fragment being shown; the first assignment happens
     * when initView checks rb_rule.
     */
    private OnConfirmListener onConfirmListener;
    private TextView CustCode;
    private TextView TTLPoints;
    private POS_Customer pos_customer;
    /**
     * Rules from the arguments, passed unchanged to the rule child fragment when it is first
     * created.
     */
    private ArrayList<ItemRule> mData;
    private TextView pointValues;
    private MyOnClickListener listener;

    /**
     * Both values travel in the arguments Bundle as Serializable, under the keys bindViews reads
     * back; the customer must carry a point balance, since bindViews reads TTLPoints from it.
     */
    public static VIPCustexUseFragment newInstance(ArrayList<ItemRule> itemRules,POS_Customer pos_customer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemRules",itemRules);
        bundle.putSerializable("pos_customer",pos_customer);
        VIPCustexUseFragment fragment = new VIPCustexUseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_custex_use_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mData = (ArrayList<ItemRule>) getArguments().getSerializable("itemRules");
        pos_customer = (POS_Customer)getArguments().getSerializable("pos_customer");
        CustCode = (TextView) findViewById(R.id.CustCode);
        TTLPoints = (TextView) findViewById(R.id.TTLPoints);
        pointValues = (TextView) findViewById(R.id.pointValues);

        CustCode.setText("当前会员："+pos_customer.getCustCode());

        SpannableString sbs = new SpannableString("会员积分："+pos_customer.getPos_custPointBalance().getTTLPoints());
        // Index 5 is the length of the prefix "会员积分：" (four characters plus the full-width colon),
        // so only the number is coloured.
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4900")), 5, sbs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TTLPoints.setText(sbs);
        mRg_root = (RadioGroup) findViewById(R.id.rg_root);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);



    }

    @Override
    protected void initView() {
        super.initView();
        mRg_root.setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.rb_rule)).setChecked(true);

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    public interface OnConfirmListener{
        void onConfirm();
    }


    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isPhone()){
            // Ids 10 and 11 are the values onOptionsItemSelected matches; on phones neither item
            // is added.
            menu.add(0,10,0,"确认Enter").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0,11,1,"取消Esc").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 10){
            onConfirmListener.onConfirm();
            return true;
        }else if (item.getItemId() == 11){
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_cancel){
            dismiss();
        }else if(v == btn_confirm){
            onConfirmListener.onConfirm();
        }else {
            super.onMultiClick(v);
        }
    }


    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter confirms, but the base result is still returned, so the event keeps its normal
        // handling too.
        if(keyCode == KeyEvent.KEYCODE_ENTER){
        onConfirmListener.onConfirm();
        }
        return super.onKeyUp(keyCode, event);
    }

    public void updatePointValues(int points) {
        SpannableString sbs = new SpannableString("兑换所需积分："+points);
        // Index 7 is the length of "兑换所需积分：", so only the point count is coloured.
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4900")), 7, sbs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointValues.setText(sbs);
    }

    /**
     * The value is passed straight to the listener if one is set, and the dialog is dismissed
     * either way.
     */
    public void updateAndClose(int i) {
        if (listener != null){
            listener.onClick(i);
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_rule:
                // The first time, the rule fragment is put into fl_content with replace; later it
                // is only shown again, while the unauto fragment is hidden in the same
                // transaction.
                FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
                if (unautoFragment != null){
                    beginTransaction.hide(unautoFragment);
                }
                if (ruleFragment != null){
                    beginTransaction.show(ruleFragment).commit();
                }else {
                    ruleFragment = VIPCustexRuleFragment.newInstance(mData,pos_customer);
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content,ruleFragment).commit();
                }
                onConfirmListener = ruleFragment;
                break;
            case R.id.rb_unauto:
                FragmentTransaction beginTransaction2 = getChildFragmentManager().beginTransaction();
                // The rule fragment is hidden rather than removed, so its state is kept when the
                // user switches back.
                beginTransaction2.hide(ruleFragment);
                if (unautoFragment != null){
                    beginTransaction2.show(unautoFragment).commit();
                }else {
                    // The unauto fragment is added next to the hidden rule fragment, so both stay
                    // in the frame; the field is assigned inside the call so the following show
                    // and the listener use the same instance.
                    beginTransaction2.add(R.id.fl_content,unautoFragment = VIPCustexUnautoFragment.newInstance(pos_customer)).show(unautoFragment).commit();

                }
                onConfirmListener = unautoFragment;
                break;
        }
    }
}
