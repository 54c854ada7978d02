/*
 * Hosts a single parameter fragment. LauncherActivity puts a navigation id in the "data" extra,
 * and bindViews passes it to ParamRootFragment, which is placed in the only container.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ParamRootFragment;

public class ParamActivity extends MyActivity {
    public static void LauncherActivity(Context context, @IdRes int navId) {
        Intent intent = new Intent(context, ParamActivity.class);
        intent.putExtra("data", navId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_only;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // A missing extra yields -1, which reaches the fragment unchanged.
        ParamRootFragment paramRootFragment = ParamRootFragment.newInstance(getIntent().getIntExtra("data", -1));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, paramRootFragment).commit();
    }

    @Override
    protected void initView() {
    }
}
