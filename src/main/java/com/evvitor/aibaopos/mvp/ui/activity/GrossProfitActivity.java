/*
 * Hosts a GrossProfitFragment: initView adds it into the root container of the shared
 * single-fragment layout, and bindViews does nothing.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.GrossProfitFragment;

public class GrossProfitActivity extends MyActivity {

    private GrossProfitFragment mFragment;

    @Override
    protected void initView() {
        mFragment = new GrossProfitFragment();
        // commit is asynchronous, so the fragment is not yet attached when initView returns.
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
