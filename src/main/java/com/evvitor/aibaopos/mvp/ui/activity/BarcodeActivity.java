/*
 * Shows one of three panes in a single container, picked by a radio group. While the item-adding
 * pane is shown, key events go to a ScanGun first; it collects scanner keystrokes and calls
 * onScanFinish with the finished code. The item is looked up by that code on a background thread.
 * A match is sent to the items pane as a local broadcast, and no match opens a dialog carrying the
 * code. The search dialog opens from the search view or from F8, but F8 works only while the
 * item-adding pane is up.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.BarcodeListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.BarcodeSetupFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.scangunpakage.ScanGun;
import com.evvitor.aibaopos.view.dialog.DialogUtil;

import java.util.List;

public class BarcodeActivity extends MyActivity implements ScanGun.ScanGunCallBack {
    private FrameLayout mFragment_container;
    private ItemsFragment itemsFragment;
    private BarcodeListFragment barcodeListFragment;
    private BarcodeSetupFragment barcodeSetupFragment;
    private TextView mSearch_view;
    private RadioGroup mRg;
    private RadioButton mRb_item;
    private RadioButton mRb_setup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        removeFragment(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Created after super.onCreate. dispatchKeyEvent uses it only once itemsFragment is set,
        // which happens only when the add-item button gets checked.
        mScanGun = new ScanGun(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_acsfb;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mFragment_container = (FrameLayout) findViewById(R.id.fragment_right);
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_item = (RadioButton) findViewById(R.id.rb_item);
        mRb_setup = (RadioButton) findViewById(R.id.rb_setup);

        mSearch_view = (TextView) findViewById(R.id.search_view);
        setViewClick(mSearch_view);
    }

    @Override
    public void onMultiClick(View v) {
        if (v==mSearch_view)
        SearchFragment.newInstance().show(getSupportFragmentManager(),null);
        else super.onMultiClick(v);
    }

    /**
     * barcodeListFragment is assigned only by the rb_item branch below, and the other branches
     * don't clear it, so this reads whichever list fragment was created last.
     */
    public List<ItemBarcode> getData(){
        return barcodeListFragment.getData();
    }
    @Override
    protected void initView() {
        // Each branch swaps the container's content with replace, so only one pane is attached at
        // a time.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_item:
                        barcodeListFragment = new BarcodeListFragment();
                        getSupportFragmentManager().beginTransaction().replace(mFragment_container.getId(), barcodeListFragment, "barcodeListFragment").commit();
                        mSearch_view.setVisibility(View.GONE);
                        // Clearing itemsFragment turns off the scan-gun interception in
                        // dispatchKeyEvent and the F8 shortcut in onKeyUp.
                        itemsFragment = null;
                        break;
                    case R.id.rb_setup:
                        getSupportFragmentManager().beginTransaction().replace(mFragment_container.getId(), new BarcodeSetupFragment(), "barcodeListFragment").commit();
                        mSearch_view.setVisibility(View.GONE);
                        itemsFragment = null;
                        break;
                    case R.id.rb_item_add:
                        itemsFragment = ItemsFragment.newInstance(8);
                        getSupportFragmentManager().beginTransaction().replace(mFragment_container.getId(), itemsFragment).commit();
                        // The search view is shown only for the item-adding pane and hidden for
                        // the other two.
                        mSearch_view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking the first button fires the listener above when it changes the check state, so
        // the list pane is loaded at startup.
        mRb_item.setChecked(true);
    }

    private ScanGun mScanGun;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (itemsFragment == null) return super.dispatchKeyEvent(event);
        // When the scan gun takes the key as part of a scan, true is returned and the event goes
        // no further. Otherwise normal dispatch runs.
        boolean down = mScanGun.isMaybeScanning(event);
        return down ? down : super.dispatchKeyEvent(event);
    }

    @Override
    public void onScanFinish(String data) {
        // Empty scan results are ignored and start no lookup.
        if (!TextUtils.isEmpty(data)) {
            new AsyncTask<String, Void, POS_Item>() {
                @Override
                protected POS_Item doInBackground(String... params) {
                    // The database lookup runs off the main thread, and onPostExecute gets its
                    // result back on the main thread.
                    return new POS_ItemRead().code(data);
                }

                @Override
                protected void onPostExecute(POS_Item item) {
                    // An unknown code opens a dialog with the raw scanned string.
                    if (item == null) DialogUtil.item(BarcodeActivity.this, data);
                    else {
                        // Only receivers registered for this action string get the found item,
                        // which is placed under the "data" extra.
                        Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_LOC");
                        intent.putExtra("data", item);
                        LocalBroadcastManager.getInstance(BarcodeActivity.this).sendBroadcast(intent);
                    }
                }
            }.execute(data);

        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F8 is handled only while the item-adding pane exists. In every other case the key goes
        // to the default handling.
        if (itemsFragment != null)
            if (KeyEvent.KEYCODE_F8 == keyCode) {
                SearchFragment.newInstance().show(getSupportFragmentManager(), null);
                return true;
            }
        return super.onKeyUp(keyCode, event);
    }
}
