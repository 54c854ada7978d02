/*
 * Uses the base category screen, deferring span count to it.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class CategoryFragment extends BaseCategoryFragment {

    @Override
    protected int getSpanCount() {
        return super.getSpanCount();
    }
}
