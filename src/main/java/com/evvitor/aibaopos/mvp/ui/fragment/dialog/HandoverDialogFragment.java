/*
 * Handover dialog that cannot be cancelled by back press or outside touch, reporting through
 * isRightActivity whether its host is MainActivity.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;

import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;

public class HandoverDialogFragment extends BaseHandoverDialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setCancelable(false);
    }

    @Override
    protected boolean isRightActivity() {
        return getActivity() instanceof MainActivity;
    }
}
