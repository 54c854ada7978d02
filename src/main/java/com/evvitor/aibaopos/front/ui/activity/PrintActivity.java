/*
 * Hosts PrintRootFragment alone in a single-container layout. LauncherActivity starts it with no
 * extras, and bindViews fills the container.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.PrintRootFragment;

public class PrintActivity extends MyActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_only;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // replace removes any fragment already in the container, so this transaction leaves one
        // PrintRootFragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PrintRootFragment()).commit();
    }

    @Override
    protected void initView() {
    }

    public static void LauncherActivity(Context context) {
        Intent intent = new Intent(context, PrintActivity.class);
        context.startActivity(intent);
    }
}
