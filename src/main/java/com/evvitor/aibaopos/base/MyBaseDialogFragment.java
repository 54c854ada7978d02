/*
 * Base dialog fragment that records its host activity on attach. When detached, it asks the host
 * to close the soft keyboard. During view setup it switches to full screen only if isPhone returns
 * true. It also exposes the app-wide thread pool to subclasses.
 */
package com.evvitor.aibaopos.base;

import android.content.Context;
import android.os.Bundle;

import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.base.BaseDialogFragment;

import java.util.concurrent.ExecutorService;

public abstract class MyBaseDialogFragment extends BaseDialogFragment {
    protected BaseActivity mActivity;
    /**
     * Read from C.threadPool once, when the fragment is constructed; the pool is shared app-wide,
     * not owned by this fragment.
     */
    protected ExecutorService mThreadPool = C.threadPool;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Runs after super.onDetach and casts getActivity, so the host must still be a
        // BaseActivity here.
        super.onDetach();
        ((BaseActivity) getActivity()).closeKeybord();
    }

    @Override
    protected void initView() {
        // Because isPhone defaults to false, full screen applies only in subclasses that override
        // it.
        super.initView();
        //全屏
        if (isPhone()) fullScreen();
    }


    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    protected boolean isPhone() {
        return false;
    }

    /**
     * 返回当前页面是否为接地气布局
     * 默认false
     */
    protected boolean isSelf() {
        return false;
    }
}
