/*
 * Gives subclasses a common screen skeleton: onCreate sets the layout from getLayoutRes, creates a
 * main-looper Handler, then calls bindViews and initView in that order. It also provides a
 * reference-counted progress dialog and click routing to onMultiClick. A single local broadcast
 * receiver forwards to onReceive. The Home button finishes the screen only when the shared
 * BaseDialogFragment stack is back to its size at creation. onDestroy unregisters the receiver,
 * clears queued messages and forces the progress dialog closed.
 */
package com.evvitor.baselibrary.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvitor.baselibrary.R;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.mvp.IPresenter;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements View.OnClickListener {
    //MVP
    protected P mPresenter;
    //工具
    protected Handler mHandler;
    //标题
    protected Toolbar mToolbar;
    /**
     * Non-null only between registerReceiver and unRegisterReceiver; that is what makes
     * registration a one-time call.
     */
    protected MyReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it holds the number of dialog fragments already on the
        // shared stack when this screen starts.
        lastSize = BaseDialogFragment.mFragments.size();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Bound to the main looper, so messages sent from any thread, as by sendMessageToast,
        // reach handleMessage on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BaseActivity.this.handleMessage(msg);
            }
        };
        bindViews(savedInstanceState);
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Code -2 shows msg.obj as a long toast, skipped when obj is null, and -3 hides the soft
     * keyboard; other codes do nothing here.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == -2) {
            if (msg.obj != null) {
                T.showLong(msg.obj.toString());
            }
        } else if (msg.what == -3) {
            KeyBoardUtils.closeKeybord(this);
        }
    }

    /**
     * 用到toast的接口方法可以直接使用
     */
    protected void sendMessageToast(String msg) {
        mHandler.sendMessage(mHandler.obtainMessage(-2, msg));
    }

    protected abstract int getLayoutRes();

    protected abstract void bindViews(Bundle savedInstanceState);

    protected abstract void initView();

    public void setSupportActionBar() {
        // The content view must contain R.id.toolbar; the subtitle becomes "V" followed by the
        // app's version name.
        setSupportActionBar(mToolbar = findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setSubtitle("V".concat(AppUtils.getVersionName(this)));
    }

    private int lastSize;//上一个界面遗留的对话框数量

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHome = item.getItemId() == android.R.id.home;
        if (isHome) {
            // Finishes only when the stack size equals lastSize; with lastSize 1 and size 2 the
            // difference is 1, so the press is passed on to super.
            if (BaseDialogFragment.mFragments.size() - lastSize == 0) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /***进度*/
    private Dialog loadingDialog;
    /**
     * Number of showProgressDialog calls not yet matched by a dismiss.
     */
    private int showNum;//显示次数

    /**
     * 显示进度条对话框
     */
    public void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait));
    }

    /**
     * 显示进度条对话框
     */
    public void showProgressDialog(String title) {
        if (!isFinishing()) {
            // Only the first of overlapping calls creates the dialog, so later titles are not
            // applied; while finishing nothing is shown or counted.
            if (showNum == 0) {
                loadingDialog = CustomProgress.show(this, title, false, null);
            }
            showNum++;
        }
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            // Show, show, dismiss leaves the count at 1 and the dialog up; a second dismiss brings
            // it to 0 and closes it.
            if (--showNum <= 0) {
                loadingDialog.dismiss();
                loadingDialog = null;
                showNum = 0;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        mHandler.removeCallbacksAndMessages(null);
        // Zeroing first makes the following decrement land at -1, so the dialog closes however
        // many show calls are still open.
        showNum = 0;
        dismissProgressDialog();
    }

    /**
     * 隐藏键盘
     */
    public void closeKeybord() {
        KeyBoardUtils.closeKeybord(this);
    }


    protected void setViewClick(View... views){
        for (View v:views) {
            v.setOnClickListener(this);
        }
    }
    protected void setViewClick(int... ids){
        for (int id:ids) {
            // Each id must exist in the content view, or findViewById returns null and this
            // throws.
            findViewById(id).setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        if (OnMultiClickListener.isNoFastClick()) {
            onMultiClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onMultiClick(View v) {

    }

    protected void onReceive(Context context, Intent intent) {

    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onReceive(context, intent);
        }
    }

    /**
     * Ignored while a receiver is registered, even with different actions; broadcasts sent through
     * LocalBroadcastManager in this process go to onReceive.
     */
    protected void registerReceiver(String... actions) {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    protected void unRegisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    //隐藏底部导航栏
    protected void hideBottomUi() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Hides the navigation bar, with the immersive flag, through the window's layout params.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(attributes);
    }
}
