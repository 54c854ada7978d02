/*
 * Builds a purchase screen from two child fragments: a PurchaseHFragment in the desc container and
 * an ItemsFragment created with mode 3 in the item container, which is given the menu fragment
 * supplied through setItemsFragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

public class ApplyPurchaseFragment extends MyFragment {
    private ItemsFragment itemsFragment;
    private ItemsMenuFragment itemsMenuFragment;
    private PurchaseHFragment descFragment;

    /**
     * Creates the fragment with the sales type stored as a serializable argument under the key
     * "data".
     */
    public static ApplyPurchaseFragment newInstance(SalesType salesType){
        Bundle args = new Bundle();
        args.putSerializable("data",salesType);
        ApplyPurchaseFragment fragment = new ApplyPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_out_in_root;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews() {
        descFragment = new PurchaseHFragment();
        getChildFragmentManager().beginTransaction().add(R.id.desc,descFragment).commit();

        itemsFragment = ItemsFragment.newInstance(3);
        // setItemsFragment has to be called before bindViews runs, otherwise the items fragment
        // receives null here.
        itemsFragment.setFragment(itemsMenuFragment);
        getChildFragmentManager().beginTransaction().add(R.id.item,itemsFragment).commit();
    }


    public void setItemsFragment(ItemsMenuFragment fragment) {
        itemsMenuFragment = fragment;
    }

}
