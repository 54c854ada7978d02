/*
 * Turns each connectivity broadcast into one of four type codes, passes that code to every
 * registered listener and then shows a toast naming the network. Listeners are held in a static
 * stack that all receiver instances share.
 */
package com.evvitor.aibaopos.front.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvitor.baselibrary.util.T;

import java.util.Stack;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ETHERNET = 9;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    /**
     * This field is static, so each receiver instance notifies the same listeners. Iteration walks
     * them from the oldest to the newest registration.
     */
    private static Stack<Changed> changeds = new Stack<>();
    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType = getNetWorkStates(context);
        for (Changed changed:changeds){
            changed.onReceive(networkType);
        }
        switch (networkType) {
            case TYPE_ETHERNET:
                T.showShort("打开了以太网");
                break;
            case TYPE_MOBILE:
                T.showShort("打开了移动网络");
                break;
            case TYPE_WIFI:
                T.showShort("打开了WIFI");
                break;
            case TYPE_NONE:
                T.showShort("断网了");
                break;

        }
    }
    public static void register(Changed changed){
        changeds.push(changed);
    }
    /**
     * Removes the most recently registered listener whatever it is, so callers must unregister in
     * the reverse order of registering. Calling it on an empty stack throws EmptyStackException.
     */
    public static void unregister(){
        changeds.pop();
    }

    /**
     * Any connected network that is not mobile, Wi-Fi or Ethernet, such as Bluetooth, also yields
     * TYPE_NONE, just as no active or unconnected network does.
     */
    public final int getNetWorkStates(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    return TYPE_MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                case ConnectivityManager.TYPE_ETHERNET:
                    return TYPE_ETHERNET;
            }

        }else {
            return TYPE_NONE;
        }
        return TYPE_NONE;
    }
    public interface Changed{
       void onReceive(int networkType);
    }
}
