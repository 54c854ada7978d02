/*
 * Embeds the camera scanner fragment in a container and receives its decoded codes through the
 * ScanContract delegate callbacks. D-pad, Tab and Enter presses are consumed so their default
 * handling never runs, while the lifecycle overrides add nothing to the base behaviour.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.util.List;

/**
 * Scan checkout screen. The camera scanner (ScanFragment) hands each code to this screen; opened
 * with forCode, the screen returns the code to its caller as result 3000 in the "data" extra.
 */
public class ScanCashActivity extends MyActivity implements ScanContract.Delegate {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cash_scan;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ScanFragment scanFragment = new ScanFragment();
        // Setting this activity as delegate before the commit is what routes each scan result to
        // onScanQRCodeSuccess below.
        scanFragment.setDelegate(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, scanFragment).commit();
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onMultiClick(View v) {

    }

    //刷新扫码枪类型
    private void refreshScanType() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用遥控器上下左右按键
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_ENTER:
                // Returning true marks these keys as handled, so the superclass never sees them;
                // every other key code falls through to super.onKeyDown.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A missing forCode extra reads as false, so only callers that set it get the code back.
        // Otherwise the scan is ignored and the screen stays open.
        if (getIntent().getBooleanExtra("forCode", false)) {
            setResult(3000, new Intent().putExtra("data", result));
            finish();
        }
    }

    public void onScanQRCodeStatus(List<POS_Item> itemList) {

    }
}
