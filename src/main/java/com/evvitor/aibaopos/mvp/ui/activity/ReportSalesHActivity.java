/*
 * Shows a single ReportSalesHFragment: the activity uses a layout with one root container, binds
 * no views itself, and in initView adds a new fragment instance to that container.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportSalesHFragment;

public class ReportSalesHActivity extends MyActivity {
    private ReportSalesHFragment mFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        mFragment = new ReportSalesHFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }


}
