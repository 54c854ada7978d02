/*
 * Hosts a rule editor and an item list as child fragments in R.id.desc and R.id.item. bindViews
 * passes the menu fragment from setItemsFragment to the list, so setItemsFragment must be called
 * before bindViews, or null is passed.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.support.v4.app.FragmentTransaction;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;

public class RuleAddFragment extends MyFragment {


    private RuleEditFragment hFragment;


    private ItemsFragment itemsFragment;
    private ItemsMenuFragment itemsMenuFragment;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rule_add;
    }

    @Override
    protected void bindViews() {
        hFragment = new RuleEditFragment();
        itemsFragment=ItemsFragment.newInstance(5);
        itemsFragment.setFragment(itemsMenuFragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.desc, hFragment);
        transaction.add(R.id.item,itemsFragment).commit();

    }

    @Override
    protected void initView() {

    }


    public void setItemsFragment(ItemsMenuFragment itemsFragment) {
        this.itemsMenuFragment = itemsFragment;
    }
}
