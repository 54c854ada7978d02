/*
 * Hosts two child fragments for adding a stock take: an add-mode STKTakeHFragment in the desc
 * container and an ItemsFragment created with 3 in the item container, which receives the
 * ItemsMenuFragment passed in through setFragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;

/**
 *  盘点添加Fragment
 */
public class STKTakeAddFragment extends MyFragment {

    private ItemsFragment itemsFragment;
    private STKTakeHFragment mFragmentH;
    private ItemsMenuFragment itemsMenuFragment;
    /**
     * Must be called before bindViews, since the value is handed to ItemsFragment there.
     */
    public void setFragment(ItemsMenuFragment itemsMenuFragment) {
        this.itemsMenuFragment = itemsMenuFragment;

    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_stktake_add;
    }

    @Override protected void bindViews() {
        mFragmentH = STKTakeHFragment.newInstance(true);
        getChildFragmentManager().beginTransaction().add(R.id.desc,mFragmentH).commit();
        itemsFragment = ItemsFragment.newInstance(3);
        itemsFragment.setFragment(itemsMenuFragment);
        getChildFragmentManager().beginTransaction().add(R.id.item,itemsFragment).commit();

    }

    @Override protected void initView() {
        
    }
}
