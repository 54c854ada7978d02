/*
 * Action bar for the item list. Each button forwards to the ItemsFragment given through
 * setFragment, and delete, combo and move first require a non-zero selection count. The same
 * fragment turns barcode scans into item lookups. The host passes key events to dispatchKeyEvent,
 * and ScanGun calls onScanFinish with the scanned code. A known code is broadcast locally for the
 * item screen to add, and an unknown code opens an item dialog. F8 or the search view opens the
 * search dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.scangunpakage.ScanGun;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.baselibrary.util.T;

public class ItemsMenuFragment extends MyFragment  implements ScanGun.ScanGunCallBack{

    private ItemsFragment mFragment;
    private Button mBtn_move;
    private Button mBtn_ItemCommeal;
    private Button mBtn_delete;
    private TextView mTv_selectCount;
    private TextView mSelect_all;
    private Button mBtn_export;
    private Button mBtn_import;
    private View mSearch_view;
    private ScanGun mScanGun;

    @Override
    public void bindViews() {
        mSelect_all = (TextView) findViewById(R.id.select_all);
        mTv_selectCount = (TextView) findViewById(R.id.tv_selectCount);
        mBtn_move = (Button) findViewById(R.id.btn_move);
        mBtn_ItemCommeal = (Button) findViewById(R.id.btn_ItemCommeal);
        mBtn_import = (Button) findViewById(R.id.btn_import);
        mBtn_export = (Button) findViewById(R.id.btn_export);
        mBtn_delete = (Button) findViewById(R.id.btn_delete);
        mSearch_view = findViewById(R.id.search_view);
        // The extra actions row is made visible only inside an ItemActivity that is not in choice
        // mode. Otherwise it keeps its layout visibility.
        if(mActivity instanceof  ItemActivity ){
            if(!((ItemActivity) mActivity).isChoice()){
                findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
            }
        }
        setViewClick(mSelect_all, mBtn_delete, mBtn_move,mBtn_ItemCommeal,mBtn_import, mBtn_export, mSearch_view);
    }

    @Override
    public void onMultiClick(View view) {
        // setFragment must have been called before any of these clicks, because each branch calls
        // into mFragment.
        if (view == mBtn_delete) {
            if(isNon()){
                return;
            }
            mFragment.delete();
        } else if (view == mBtn_ItemCommeal) {
            if(isNon()){
                return;
            }
            mFragment.itemCommeal();
        } else if (view == mBtn_move) {
            if(isNon()){
                return;
            }
            mFragment.moveItemCategory();
        }  else if (view == mSelect_all) {
            // Select-all, import and export do not need a selection, so they skip the isNon check.
            mFragment.setAll();
        } else if (view == mBtn_import) {
            mFragment.importItem();
        } else if (view == mBtn_export) {
            mFragment.exportItems();
        } else if (view == mSearch_view) {
            SearchFragment.newInstance().show(getChildFragmentManager(), null);
        }  else {
            super.onMultiClick(view);
        }
    }

    public void setFragment(ItemsFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_item_menu;
    }

    @Override
    protected void initView() {
        // The scanner is created here with this fragment as its callback, so key events sent to
        // dispatchKeyEvent before initView would find it null.
        mScanGun = new ScanGun(this);
    }

    /**
     * The count text written here is what isNon checks. A selection of none must be written as
     * exactly "0" to block the actions.
     */
    public void setTvSelectCount(String count){
        mTv_selectCount.setText(count);
    }
    public String getTvSelectCount(){
        return mTv_selectCount.getText().toString();
    }
    public void setTvSelectAll(String count){
        mSelect_all.setText(count); }
    public String getTvSelectAll(){
        return mSelect_all.getText().toString();
    }

    /**
     * Only the exact text "0" counts as nothing selected, e.g. "0 " would pass. When it blocks, it
     * also shows the prompt toast.
     */
    private boolean isNon(){
        boolean b = "0".equals(mTv_selectCount.getText().toString());
        if(b){
            T.showShort("请选择商品！");
        }
        return b;
    }

    /**
     * Returns ScanGun's verdict on whether the key belongs to a scan. The host activity must route
     * its key events here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mScanGun.isMaybeScanning(event);
    }

    @Override
    public void onScanFinish(final String data) {
        // An empty scan result is ignored. Otherwise the code is looked up off the main thread.
        if(!TextUtils.isEmpty(data)){
            new AsyncTask<String, Void, POS_Item>(){

                @Override
                protected POS_Item doInBackground(String... params) {
                    POS_ItemRead posItemRead = new POS_ItemRead();
                    return posItemRead.code(data);
                }

                @Override
                protected void onPostExecute(POS_Item posItem) {
                    // The screen may have been left while the code was looked up.
                    if (getContext() == null) return;
                    if(posItem == null){
                        DialogUtil.item(mActivity, data);
                    }else{
                        // Receivers registered with LocalBroadcastManager for this action get the
                        // found POS_Item under the "data" extra.
                        Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD");
                        intent.putExtra("data",posItem);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
            }.execute(data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F8 opens the same search dialog as the search view. Other keys go to the base class.
        if (KeyEvent.KEYCODE_F8 == keyCode) {
            SearchFragment.newInstance().show(getChildFragmentManager(), null);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
