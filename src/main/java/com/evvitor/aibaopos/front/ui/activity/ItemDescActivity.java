package com.evvitor.aibaopos.front.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ItemDescFragment;

public class ItemDescActivity extends MyActivity {
    private static ItemDescFragment mFragment;


    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores it under its tag.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment, "ItemDescFragment").commit();
    }

    @Override
    protected void initView() {

    }

    /**
     * The fragment goes through a static field, not the Intent, and bindViews reads it on first
     * creation.
     */
    public static void startActivity(Context context, ItemDescFragment fragment){
        mFragment = fragment;
        context.startActivity(new Intent(context, ItemDescActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_only;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference when this activity is destroyed.
        mFragment = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment gets the key first; true means it took it. After recreation the static field
        // is null, so the restored fragment is looked up by its tag.
        if (mFragment == null)
            mFragment = (ItemDescFragment) getSupportFragmentManager().findFragmentByTag("ItemDescFragment");
        if (mFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
