/*
 * Fragment whose only behaviour is supplying the fragment_acsfb layout to its base class.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;

public class ACSFBFragment extends MyFragment {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_acsfb;
    }
}
