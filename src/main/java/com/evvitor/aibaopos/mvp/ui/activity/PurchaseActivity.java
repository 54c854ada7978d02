/*
 * Purchase screen with three tabs. The purchase tab pairs ApplyPurchaseFragment in R.id.fragment
 * with an ItemsMenuFragment in R.id.fragment_items_menu; the two report tabs show only a report
 * fragment. itemsMenuFragment is the shared state: it is non-null only while the purchase tab
 * holds a menu, and onKeyUp uses it to route F8. The purchase tab is checked in initView, after
 * bindViews has found the views, so it loads first.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ApplyPurchaseFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ReportPurchaseDetailFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ReportPurchaseHFragment;

public class PurchaseActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRg;
    private RadioButton mRb_reportH;
    private RadioButton mRb_reportDetail;
    private RadioButton mRb_purchase;
    private ItemsMenuFragment itemsMenuFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void initView() {
        // The listener is attached before the purchase tab is checked, so the check fires
        // onCheckedChanged and loads that tab.
        mRg.setOnCheckedChangeListener(this);
        mRb_purchase.setChecked(true);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Saved state goes to removeFragment before any fragment is added here.
        removeFragment(savedInstanceState);
        setSupportActionBar();
        mRg = (RadioGroup)findViewById(R.id.rg);
        mRb_reportH = (RadioButton)findViewById(R.id.rb_reportH);
        mRb_reportDetail = (RadioButton)findViewById(R.id.rb_reportDetail);
        mRb_purchase = (RadioButton)findViewById(R.id.rb_purchase);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_purchase:
                // The apply fragment gets a reference to the new menu fragment, and both
                // replacements commit in one transaction.
                ApplyPurchaseFragment applyPurchaseFragment = new ApplyPurchaseFragment();
                itemsMenuFragment = new ItemsMenuFragment();
                applyPurchaseFragment.setItemsFragment(itemsMenuFragment);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment,applyPurchaseFragment);
                fragmentTransaction.replace(R.id.fragment_items_menu,itemsMenuFragment).commit();
                break;
            case R.id.rb_reportH:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment,new ReportPurchaseHFragment()).commit();
                // Leaving the purchase tab removes the menu fragment and clears the field, which
                // ends F8 routing; if there is no menu, the removal is skipped.
                if (itemsMenuFragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(itemsMenuFragment).commit();
                    itemsMenuFragment = null;
                }
                break;
            case R.id.rb_reportDetail:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment,new ReportPurchaseDetailFragment()).commit();
                // Same menu cleanup as for the summary report tab.
                if (itemsMenuFragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(itemsMenuFragment).commit();
                    itemsMenuFragment = null;
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F8 goes to the items menu only while the purchase tab holds one, and is
        // consumed there. Otherwise normal handling applies.
        if (KeyEvent.KEYCODE_F8 == keyCode && itemsMenuFragment != null) {
            itemsMenuFragment.onKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
