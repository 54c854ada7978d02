/*
 * Lets the user browse items and, in choice mode, gather a selection that is returned to the
 * calling fragment as the activity result. MainEditFragment in the left pane holds the chosen
 * items, while ItemsFragment and the ItemsMenuFragment linked to it fill the other two containers.
 * Items passed in under "data2" are replayed as add-item local broadcasts after a delay, and key
 * events reach ItemsMenuFragment before the activity. initView reads isChoice and mBt_dome, which
 * bindViews sets, so it depends on bindViews running first.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.baselibrary.util.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemActivity extends MyActivity {

    /**
     * Shared by both startActivityForResult overloads, so callers match this value in their
     * onActivityResult.
     */
    public static final int requestCode = 0x036;
    private MainEditFragment editFragment;
    private Button mBt_dome;

    //是否选择商品
    private boolean isChoice;
    private boolean onlyIsEnjoyVIPPrice;
    private ItemsMenuFragment itemsMenuFragment;

    public boolean isChoice() {
        return isChoice;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_item;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // A missing "data" extra gives false, which opens the screen in management mode with the
        // done button left hidden.
        isChoice = getIntent().getBooleanExtra("data", false);
        // Only the ArrayList overload of startActivityForResult stores a boolean under "data3". In
        // any other case the default false is read.
        onlyIsEnjoyVIPPrice = getIntent().getBooleanExtra("data3", false);
        removeFragment(savedInstanceState);
        setSupportActionBar();
        mBt_dome = ((Button) findViewById(R.id.bt_done));
        setViewClick(mBt_dome);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // The done button is only made visible in choice mode. An empty selection shows a
                // toast and keeps the screen open.
                List<POS_Item> data = editFragment.getData();
                if(data.size()>0) {
                    Intent intent = new Intent();
                    // The cast lets the list travel as a Serializable extra, so getData must
                    // return an ArrayList at runtime.
                    intent.putExtra("data", (ArrayList) data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    T.showShort("请选择商品！");
                }
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    public static void start(Context mActivity, boolean isChoice) {
        Intent intent = new Intent();
        intent.putExtra("data", isChoice);
    }

    @Override
    protected void initView() {
        if (isChoice) {
            mToolbar.setTitle("商品选择");
            mBt_dome.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setTitle("商品管理");
        }
        // editFragment is only assigned here, so onMultiClick and the done path rely on initView
        // having run.
        editFragment = new MainEditFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_left, editFragment).commit();
        itemsFragment();
        final Serializable serializableExtra = getIntent().getSerializableExtra("data2");
        if (serializableExtra != null) {
            // The fragment transactions commit asynchronously. The 1000 ms delay gives the item
            // fragments time to attach before one ACTION_ITEM_ADD broadcast is sent per
            // preselected item.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (POS_Item item : (ArrayList<POS_Item>) serializableExtra) {
                        Intent intent3 = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD");
                        intent3.putExtra("data", item);
                        LocalBroadcastManager.getInstance(ItemActivity.this).sendBroadcast(intent3);
                    }
                }
            }, 1000);
        }
    }

    private void itemsFragment() {
        // The ItemsFragment is given the menu fragment through setFragment. Both are then added to
        // their own containers in a single transaction.
        com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment fragment = com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.newInstance(5,onlyIsEnjoyVIPPrice);
        itemsMenuFragment = new ItemsMenuFragment();
        fragment.setFragment(itemsMenuFragment);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_items, fragment);
        fragmentTransaction.add(R.id.fragment_items_menu, itemsMenuFragment).commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ItemsMenuFragment gets the first chance at every key event. Only events it does not
        // consume reach the normal activity dispatch.
        boolean b = itemsMenuFragment.dispatchKeyEvent(event);
        if(b){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This overload always sets "data3" to true. It adds "data2" only when a list of preselected
     * items is given.
     */
    public static void startActivityForResult(Fragment fragment, boolean isChoice, ArrayList<POS_Item> serializableExtra) {
        Intent intent = new Intent(fragment.getContext(), ItemActivity.class);
        intent.putExtra("data", isChoice);
        if (serializableExtra != null) {
            intent.putExtra("data2", serializableExtra);
        }
        intent.putExtra("data3", true);
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * This overload stores the String array under "data3" and never sets "data2", so no items are
     * preloaded.
     */
    public static void startActivityForResult(Fragment fragment, boolean isChoice, String[] serializableExtra) {
        Intent intent = new Intent(fragment.getContext(), ItemActivity.class);
        intent.putExtra("data", isChoice);
        if (serializableExtra != null) {
            intent.putExtra("data3", serializableExtra);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
