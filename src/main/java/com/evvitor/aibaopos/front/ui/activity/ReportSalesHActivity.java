/*
 * Hosts a ReportSalesHFragment in the R.id.root container of a single-fragment layout. initView
 * reuses a ReportSalesHFragment already in that container, for example one the fragment manager
 * has restored, instead of adding a second copy. Otherwise it adds a new one.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportSalesHFragment;

//查看流水订单
public class ReportSalesHActivity extends MyActivity {

    private ReportSalesHFragment mFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {
        // This check keeps a recreated activity from stacking a duplicate fragment over the
        // restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.root) instanceof ReportSalesHFragment) {
            mFragment = (ReportSalesHFragment) getSupportFragmentManager().findFragmentById(R.id.root);
            return;
        }
        mFragment = new ReportSalesHFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }
}
