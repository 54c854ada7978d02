/*
 * Subclasses the base vendor fragment, changing none of its behaviour.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

// 供应商列表
public class VendorFragment extends BaseVendorFragment {


    /**
     * Returns the inherited value unchanged.
     */
    @Override
    protected int getSpanCount() {
        return super.getSpanCount();
    }
}
