/*
 * Staff list fragment whose only override defers to BaseStaffsFragment, changing nothing.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

/**
 * 员工列表信息
 */

public class StaffsFragment extends BaseStaffsFragment{


    @Override
    protected int getSpanCount() {
        // Span count therefore stays whatever the base class returns.
        return super.getSpanCount();
    }
}
