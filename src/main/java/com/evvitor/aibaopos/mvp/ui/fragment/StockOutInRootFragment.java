/*
 * Hosts a stock out/in screen built from two child fragments: a header fragment made from the
 * SalesType given to newInstance, and an items list linked to an items-menu fragment. setFragment
 * must be called before the views are bound, because bindViews hands that menu fragment to the
 * items list.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

public class StockOutInRootFragment extends MyFragment {
    private STKOutInHFragment outInHFragment;
    private ItemsFragment itemsFragment;
    private ItemsMenuFragment itemsMenuFragment;


    public static StockOutInRootFragment newInstance(SalesType salesType) {
        Bundle args = new Bundle();
        args.putSerializable("data",salesType);
        StockOutInRootFragment fragment = new StockOutInRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        // Reads the SalesType that newInstance stored under "data", so the fragment must be
        // created through newInstance.
        outInHFragment = STKOutInHFragment.newInstance((SalesType)getArguments().getSerializable("data"),true);
        getChildFragmentManager().beginTransaction().add(R.id.desc, outInHFragment).commit();
        itemsFragment = ItemsFragment.newInstance(3);
        itemsFragment.setFragment(itemsMenuFragment);
        getChildFragmentManager().beginTransaction().add(R.id.item, itemsFragment).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_out_in_root;
    }

    public void setFragment(ItemsMenuFragment itemsMenuFragment) {
        this.itemsMenuFragment = itemsMenuFragment;
    }
}
