/*
 * Reacts to connectivity broadcasts by working out the active network type, handing it to each
 * registered Changed observer, then showing a short toast for that type. Observers sit in one
 * static stack shared by every receiver instance, so register and unregister act on the same
 * collection whichever receiver gets the broadcast.
 */
package com.evvitor.aibaopos.app.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvitor.baselibrary.util.T;

import java.util.Stack;

/**
 * 监听网络的变化
 *
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * These values equal ConnectivityManager's own codes for mobile, wifi and ethernet, and -1
     * marks no connected network.
     */
    public static final int TYPE_NONE    = -1;
    public static final int TYPE_MOBILE  = 0;
    public static final int TYPE_WIFI    = 1;
    public static final int TYPE_ETHERNET= 9;

    /**
     * Observers are called in push order: a for-each over a Stack iterates from the bottom, oldest
     * first.
     */
    private static Stack<Changed> changeds = new Stack<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        int netWorkState = NetworkChangedReceiver.this.getNetWorkStates(context);
        for (Changed c : changeds) {
            c.onReceive(netWorkState);
        }

        // 根据网络类型提示
        switch (netWorkState) {
            case TYPE_NONE:
                T.showShort("断网了");
                break;
            case TYPE_MOBILE:
                T.showShort("打开了移动网络");
                break;
            case TYPE_WIFI:
                T.showShort("打开了WIFI");
                break;
            case TYPE_ETHERNET:
                T.showShort("打开了以太网");
                break;
        }
    }

    /**
     * 添加到观察者列表里
     */
    public static void register(Changed changed) {
        changeds.push(changed);
    }
    /**
     * Removes the most recently registered observer, not a chosen one, so callers must unregister
     * in reverse order of registering; on an empty stack, pop throws EmptyStackException.
     */
    public static void unregister() {
        changeds.pop();
    }

    /**
     * 获取当前网络类型
     *
     */
    public final int getNetWorkStates(Context context) {
        int state = TYPE_NONE;

        //获取ConnectivityManager对象对网络管理
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        //判断是否有网络并且网络已连接
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            // Any other connected type matches no case and keeps TYPE_NONE, so it is reported and
            // toasted the same as no network.
            switch (type){
                case ConnectivityManager.TYPE_MOBILE:
                    state = TYPE_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    state = TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    state = TYPE_ETHERNET;
                    break;
            }

        } else {
            state = TYPE_NONE;
        }

        return state;
    }

    // 自定义接口
    public interface Changed {
        void onReceive(int networkType);
    }
}
