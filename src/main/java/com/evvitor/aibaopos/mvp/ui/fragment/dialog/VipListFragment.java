/*
 * Member list fragment that reuses BaseVipListFragment unchanged, including its span count.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

/**
 * 会员列表 Fragment
 */
public class VipListFragment extends BaseVipListFragment {


    @Override
    protected int getSpanCount() {
        return super.getSpanCount();
    }
}
