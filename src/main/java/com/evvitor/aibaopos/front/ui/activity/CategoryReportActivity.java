/*
 * Shows a CategoryReportFragment as the whole screen. initView adds a new instance to the root
 * container of a shared single-fragment layout, and bindViews has nothing to bind.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.CategoryReportFragment;

public class CategoryReportActivity extends MyActivity {
    private CategoryReportFragment mFragment;

    @Override
    protected void initView() {
        mFragment = new CategoryReportFragment();
        // R.id.root has to exist in activity_fragment_one, the layout that getLayoutRes returns.
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }
}
