/*
 * Hosts the barcode-scale search screen by binding the layout's fragment container and filling it
 * with a new ACSFBSearchFragment.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.widget.FrameLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.ACSFBSearchFragment;

public class ACSFBActivity extends MyActivity {
    private FrameLayout mFragment_container;

    @Override
    protected void bindViews() {
        setSupportActionBar();
        mFragment_container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void initView() {
        // replace drops any fragment already in the container, so only one search fragment is
        // shown.
        getSupportFragmentManager().beginTransaction()
                .replace(mFragment_container.getId(), new ACSFBSearchFragment())
                .commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_acsfb;
    }
}
