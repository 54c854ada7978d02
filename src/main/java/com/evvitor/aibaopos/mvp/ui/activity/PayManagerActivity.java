/*
 * Payment settings screen whose radio group swaps one of four fragments into
 * R.id.fragment_content, with the payment-manager tab chosen on open. initView depends on
 * bindViews having found mRg and rb_pay_manager first. The public pay method switches the same
 * container to a registration or binding fragment, depending on whether a service token is stored.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.GetBackFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PayBindFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PayFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PayRegisterFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PaymentFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.SXFConfigFragment;
import com.evvitor.aibaopos.storage.sp.Sp;

public class PayManagerActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {


    private RadioGroup mRg;
    private RadioButton rb_pay_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // removeFragment gets the saved state before super.onCreate, which is where a
        // FragmentActivity restores saved fragments.
        removeFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay_manager;
    }


    @Override
    protected void initView() {
        mRg.setOnCheckedChangeListener(this);
        // Checking the tab fires onCheckedChanged, which loads PaymentFragment; the listener is
        // set first so that this first load happens.
        rb_pay_manager.setChecked(true);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mRg = (RadioGroup)findViewById(R.id.rg);
        rb_pay_manager = (RadioButton) findViewById(R.id.rb_pay_manager);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // Each tab replaces the container with a new fragment instance, so the previous fragment's
        // state is not kept; an unknown id changes nothing.
        switch (i){
            case R.id.rb_payment://支付
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new PayFragment()).commit();

                break;
            case R.id.rb_getback:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new GetBackFragment()).commit();

                break;
            case R.id.rb_pay_manager:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new PaymentFragment()).commit();

                break;
            case R.id.rb_sxf:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new SXFConfigFragment()).commit();
                break;
        }
    }

    public void pay() {
        //判断有无 服务令牌
        String accessToken= Sp.getServiceToken();

        // A null or empty service token leads to PayRegisterFragment, and any other value to
        // PayBindFragment.
        if(TextUtils.isEmpty(accessToken)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content,new PayRegisterFragment()).commit();
        }else{
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content,new PayBindFragment()).commit();
        }
    }
}
