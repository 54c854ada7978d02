/*
 * Shows a single ItemDescFragment that the caller hands over through a static field before
 * starting the activity. The fragment is added under the tag "ItemDescFragment" on first creation.
 * onKeyUp looks the fragment up by that tag when the static field is empty, then offers each
 * key-up event to the fragment first.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemDescFragment;

public class ItemDescActivity extends MyActivity {
    /**
     * A fragment instance cannot travel in an Intent, so it is parked here between startActivity
     * and bindViews, and cleared in onDestroy.
     */
    private static ItemDescFragment mFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the tagged fragment itself, so it is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root, mFragment, "ItemDescFragment")
                    .commit();
        }
    }

    public static void startActivity(Context context, ItemDescFragment fragment) {
        mFragment = fragment;
        context.startActivity(new Intent(context, ItemDescActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragment = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After recreation the static field may be empty. The restored fragment is then found by
        // its tag.
        if(mFragment == null){
            mFragment = (ItemDescFragment)getSupportFragmentManager().findFragmentByTag("ItemDescFragment");
        }
        boolean b = mFragment.onKeyUp(keyCode, event);
        if(b){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
