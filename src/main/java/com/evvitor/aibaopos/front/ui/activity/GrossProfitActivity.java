/*
 * Shows a GrossProfitFragment as the whole screen. initView adds a new instance to the root view
 * of the shared single-fragment layout, and bindViews is left empty.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.GrossProfitFragment;

public class GrossProfitActivity extends MyActivity {
    private GrossProfitFragment mFragment;

    @Override
    protected void initView() {
        mFragment = new GrossProfitFragment();
        // It goes into R.id.root of activity_fragment_one, the same layout CategoryReportActivity
        // uses.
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
