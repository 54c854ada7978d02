/*
 * Base fragment that builds its layout once and keeps it across view recreation, passes clicks
 * through a fast-click check and handles Handler messages on the main thread. onAttach creates the
 * Handler. onCreateView inflates or reuses mRootView. onViewCreated runs initView only after a
 * fresh inflation, and onDestroy drops pending messages. Subclasses supply getLayoutRes and may
 * override bindViews, initView, handleMessage or onMultiClick.
 */
package com.evvitor.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evvitor.baselibrary.R;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

/**
 * Fragment基类：布局只创建一次，点击防抖，Handler 消息回到主线程。
 * Not generic, so that fragments extending BaseFragment through a raw type (MyFragment) still get
 * the generic findViewById.
 */
public abstract class BaseViewFragment extends Fragment implements View.OnClickListener {
    protected Handler mHandler;
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, so postDelayed and message sending work only after onAttach.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Forwards every message to the overridable handleMessage below.
                BaseViewFragment.this.handleMessage(msg);
            }
        };
    }

    /**
     * what = -2 弹出 obj 的文字，what = -3 关闭键盘
     */
    protected void handleMessage(Message msg) {
        // Any other what value is ignored here.
        if (msg.what == -2) {
            if (msg.obj != null) {
                T.showLong(msg.obj.toString());
            }
        } else if (msg.what == -3) {
            KeyBoardUtils.closeKeybord(getActivity());
        }
    }

    protected abstract int getLayoutRes();

    protected void bindViews() {

    }

    protected void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused when the view is recreated; bindViews and initView run only then.
        inflated = mRootView == null;
        // On later calls the same view is returned, after it is removed from its old parent, since
        // a view that already has a parent cannot be added to a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutRes(), container, false);
            if (isAddScrollView()) {
                ScrollView scrollView = new ScrollView(getContext());
                // When wrapped, mRootView becomes the ScrollView; findViewById still reaches the
                // inner views through it.
                scrollView.addView(mRootView);
                mRootView = scrollView;
            }
            bindViews();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // True only after a fresh inflation, so initView does not run again on a reused view.
        if (inflated) {
            initView();
        }
    }

    private boolean inflated;

    /**
     * true 时布局放在 ScrollView 中（内容可滚动）
     */
    protected boolean isAddScrollView() {
        return false;
    }

    protected final <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has set mRootView.
        return mRootView.findViewById(id);
    }

    /**
     * 布局中的 toolbar 作为 Activity 的标题栏
     */
    protected void setSupportActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, and the no-argument form needs a view with id
        // toolbar in the layout.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The subtitle is "V" followed by the app's version name.
        toolbar.setSubtitle("V".concat(AppUtils.getVersionName(getContext())));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are cleared before super, so this fragment starts from an
        // empty menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void setViewClick(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    protected void setViewClick(int... ids) {
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // onMultiClick runs only when isNoFastClick returns true; other clicks are dropped.
        if (OnMultiClickListener.isNoFastClick()) {
            onMultiClick(v);
        }
    }

    public void onMultiClick(View v) {

    }

    /**
     * 延时在主线程执行
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Activity 转发的按键，处理了返回 true
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted runs after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
