/*
 * Hosts a category report: once the view is set up, a new CategoryReportFragment is added to the
 * layout's root container.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.CategoryReportFragment;

public class CategoryReporttActivity extends MyActivity {
    private CategoryReportFragment mFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        mFragment = new CategoryReportFragment();
        // commit() only schedules the transaction, so the fragment is attached after initView
        // returns, not during it.
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }
}
