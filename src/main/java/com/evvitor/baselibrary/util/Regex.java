/*
 * Format checks with regular expressions. Null input always fails.
 */
package com.evvitor.baselibrary.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Regex {

    /**
     * 手机号：1 开头 11 位
     */
    public static boolean checkPhone(String phone) {
        // Digits only: a 1 followed by ten digits passes. Spaces, a +86 prefix or a leading 2
        // fail.
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean email(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * IPv4 地址
     */
    public static boolean ip(String ip) {
        // Each of the four octets is 0-255 with no leading zeros, so an octet of 256 or 01 fails.
        return ip != null && Pattern.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$", ip);
    }
}
