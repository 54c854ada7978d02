/*
 * Finds a non-loopback IPv4 address of this device by walking each network interface and its
 * addresses in enumeration order.
 */
package com.evvitor.baselibrary.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * IP 地址
 */
public class IPUtil {

    /**
     * 本机 IPv4 地址（非回环），没有时返回 null
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first match, so when several interfaces are up, the enumeration order
            // decides which address is returned. Any exception is printed and gives null.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
