package com.evvitor.baselibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import java.net.InetAddress;

/**
 * 网络
 */
public class NetUtils {

    /**
     * 当前网络的网关地址，没有网络时返回 null
     */
    public static String getLocalGATE(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        Network network = cm.getActiveNetwork();
        if (network == null) return null;
        LinkProperties lp = cm.getLinkProperties(network);
        if (lp == null) return null;
        for (RouteInfo route : lp.getRoutes()) {
            InetAddress gateway = route.getGateway();
            if (route.isDefaultRoute() && gateway != null && !gateway.isAnyLocalAddress()) {
                return gateway.getHostAddress();
            }
        }
        return null;
    }
}
