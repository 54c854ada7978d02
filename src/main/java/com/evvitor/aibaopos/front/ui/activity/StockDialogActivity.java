/*
 * Shows a StockFragment by adding it into the root container of a one-fragment layout once the
 * view is initialised; bindViews has nothing to bind, since the fragment builds its own views.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.StockFragment;

public class StockDialogActivity extends MyActivity {
    private StockFragment stockFragment;

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {
        stockFragment = new StockFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.root, stockFragment).commit();
    }
}
