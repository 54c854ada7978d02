/*
 * Hosts a single ParamRootFragment in R.id.root and passes it the int extra "data" that
 * LauncherActivity sets.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ParamRootFragment;

public class ParamActivity extends MyActivity {
    /**
     * Any Context can start this activity. The int is stored under "data", and a missing extra
     * later reads as -1.
     */
    public static void LauncherActivity(Context context, int data) {
        Intent intent = new Intent(context, ParamActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // A new fragment is added to R.id.root only on first creation; a restored one is reused.
        if (savedInstanceState == null) {
            ParamRootFragment fragment = ParamRootFragment.newInstance(getIntent().getIntExtra("data",-1));
            getSupportFragmentManager().beginTransaction().add(R.id.root,fragment).commit();
        }
    }
}
