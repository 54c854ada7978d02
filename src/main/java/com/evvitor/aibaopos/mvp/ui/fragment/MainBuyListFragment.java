/*
 * Subclass whose only override, amtPrice, passes its argument unchanged to the superclass.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

public class MainBuyListFragment extends BaseMainBuyListFragment {


    @Override
    public void amtPrice(String s) {
        super.amtPrice(s);
    }
}
