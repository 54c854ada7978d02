/*
 * Shows a StockFragment as the whole screen: initView creates it and adds it to the layout's root
 * container in a single committed transaction. bindViews has no views to bind.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.StockFragment;

public class StockDialogActivity extends MyActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void bindViews(Bundle savedInstanceStates) {

    }

    @Override
    protected void initView() {
        stockFragment = new StockFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.root, stockFragment).commit();
    }

    private StockFragment stockFragment;
}
