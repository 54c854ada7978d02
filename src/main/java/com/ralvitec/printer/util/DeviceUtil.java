/*
 * Reads the running device's manufacturer and model from Build so callers can branch on particular
 * hardware families.
 */
package com.ralvitec.printer.util;

import android.os.Build;

/***
 * 设备工具类
 */
public class DeviceUtil {


    //是否是商米系列
    public static boolean isSunmi(){
        // Exact, case-sensitive match on the manufacturer string.
        return Build.MANUFACTURER.equals("SUNMI");
    }

    //是否是商睿
    public static boolean isShangrui(){
        return Build.MANUFACTURER.equals("SENRAISE");
    }


    public static String getSunmModel(){
        return Build.MODEL;
    }

    //判断厂商是否为alps
    public static boolean isAlps() {
        return Build.MANUFACTURER.equals("alps");
    }

    //判断型号是否为50 Series
    public static boolean is50Series() {
        // With the literal first, a null model gives false instead of throwing.
        return "50 Series".equals(Build.MODEL);
    }
}
