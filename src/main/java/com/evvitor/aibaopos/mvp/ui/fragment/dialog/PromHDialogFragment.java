/*
 * Hosts a PromHFragment, created with newInstance(null), inside this dialog and passes it the
 * listener set here.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;

public class PromHDialogFragment extends MyDialogFragment {

    private PromHFragment fragment;
    private PromHFragment.Listener listener;

    @Override
    protected void bindViews() {
        super.bindViews();

        fragment = PromHFragment.newInstance(null);
        fragment.setListener(listener);

        getChildFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
    }

    /**
     * Must be called before bindViews, which copies the listener to the child; later calls do not
     * reach it.
     */
    public void setListener(PromHFragment.Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_promotion_dialog;
    }
}
