/*
 * Base fragment that records its host activity and turns handler messages -1 and -2 that carry a
 * String into short toasts. On recreation it drops restored child dialog fragments. It also wraps
 * one local broadcast receiver: registerReceiver creates it, its callbacks go to the onReceive
 * hook, and onDetach unregisters it.
 */
package com.evvitor.aibaopos.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.base.BaseFragment;
import com.evvitor.baselibrary.mvp.IPresenter;
import com.evvitor.baselibrary.util.T;

import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class MyBaseFragment<P extends IPresenter> extends BaseFragment<P> {
    protected BaseActivity mActivity;
    /**
     * Same shared pool as C.threadPool, captured when the fragment is constructed.
     */
    protected ExecutorService mThreadPool = C.threadPool;
    /**
     * Non-null exactly while a receiver is registered; registerReceiver and unRegisterReceiver use
     * it as the guard.
     */
    protected MyReceiver mReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host from getActivity, which must be a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only codes -1 and -2 are handled, and only when obj is a String; any other message is
        // ignored here.
        if ((msg.what == -2 || msg.what == -1) && msg.obj != null && msg.obj instanceof String)
            T.showShort(msg.obj.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //重建fragment时可能获取到已经销毁的dialog,这里移除掉dialog的fragment
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            // Nothing is done when the child manager restored no fragments.
            if (fragments.size() > 0) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                for (Fragment content : fragments) {
                    if (content instanceof DialogFragment) {
                        fragmentTransaction.remove(content);
                    }
                }
                // All removals go in one transaction, committed once after the loop.
                fragmentTransaction.commit();
            }
        }
    }

    protected void registerReceiver(String... actions) {
        // A second call while registered does nothing, so any new actions are ignored until
        // unRegisterReceiver runs.
        if (mReceiver != null) return;
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering on detach ensures no broadcast reaches a fragment that is no longer
        // attached.
        unRegisterReceiver();
    }

    protected void unRegisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
            // Clearing the field lets a later registerReceiver call register again.
            mReceiver = null;
        }
    }

    /**
     * Hook for subclasses; the default ignores every broadcast.
     */
    protected void onReceive(Context context, Intent intent) {
    }

    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    protected boolean isPhone() {
        return false;
    }

    /**
     * Inner class holds the enclosing fragment, so broadcasts reach that fragment's own onReceive.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyBaseFragment.this.onReceive(context, intent);
        }
    }
}
