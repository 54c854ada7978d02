/*
 * Shows a PrintHandoverFragment inside a layout that has a single fragment container; other
 * screens open it through the static launcher.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PrintHandoverFragment;

public class PrintActivity extends MyActivity {

    /**
     * Any Context can start this screen this way; no extras are put on the Intent.
     */
    public static void LauncherActivity(Context mContext) {
        Intent intent = new Intent(mContext, PrintActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        PrintHandoverFragment fragment = new PrintHandoverFragment();
        // Using replace rather than add keeps at most one fragment in the container, even when
        // this method runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_right, fragment).commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_only;
    }

}
