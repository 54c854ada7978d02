/*
 * A text field that first offers every key event to a ScanGun, before the input method sees it.
 * When the ScanGun reports a finished scan through onScanFinish, the scanned code is looked up as
 * a POS item on a background thread. A found item is sent out by local broadcast, and an unknown
 * code produces a one-button dialog that names it.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.scangunpakage.ScanGun;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;

public class NoScanEditText extends AppCompatEditText implements ScanGun.ScanGunCallBack {
    public static final String ACTION_ITEM_ADD = "com.evvitor.aibaopos.view.widget.NoScanEditText.ACTION_ITEM_ADD";
    private Context mContext;
    /**
     * Created in every constructor, with this view as its callback.
     */
    private ScanGun mScanGun;
    private long start=0;

    public NoScanEditText(Context context) {
        super(context);
        mContext=context;
        mScanGun = new ScanGun(this);
    }

    public NoScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mScanGun = new ScanGun(this);
    }

    public NoScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mScanGun = new ScanGun(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The ScanGun's answer is the return value and super is never called. A true result marks the
     * event as handled, so it does not continue through normal key dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return mScanGun.isMaybeScanning(event);
    }

    @Override
    public void onScanFinish(final String data) {
        // Empty or null scans are dropped.
        if(TextUtils.isEmpty(data))return;
        new AsyncTask<String,Void,POS_Item>(){
            @Override
            protected POS_Item doInBackground(String... strings) {
                // Looks the item up by its code off the main thread; a null result means no match
                // and leads to the dialog in onPostExecute.
                return new POS_ItemRead().code(data);
            }

            @Override
            protected void onPostExecute(POS_Item pos_item) {
                if(pos_item==null){
                    //未找到商品
                    dialog(data);
                }else{
                    // Receivers registered for this action get the found item under the "data"
                    // extra.
                    Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD");
                    intent.putExtra("data",pos_item);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }.execute(data);
    }

    /**
     * 显示未找到商品编号信息
     */
    private void dialog(String barCode){
        // The message embeds the scanned code, and the single button only dismisses the dialog.
        new CommonConfirmDialog(mContext,"没有找到商品编号为【"
                .concat(barCode)
                .concat("】的商品"), "确定", false)
                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
