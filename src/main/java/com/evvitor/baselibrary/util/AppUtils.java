/*
 * Static helpers for app and device facts: the version name and code from the package manager, the
 * current process name, the device model and serial, and a 12-character machine code built from
 * serial plus model through MD5Utils. Lookups that fail fall back to "", 0 or the package name
 * instead of throwing.
 */
package com.evvitor.baselibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.evvitor.baselibrary.base.BaseApplication;

/**
 * 应用与设备信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns null when the package manager cannot find this app's own package. Callers map that
     * to "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前进程名
     */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Matches running processes by this process's pid. When the list is null or
                // nothing matches, the package name is returned instead.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * 设备型号
     */
    public static String model() {
        return Build.MODEL;
    }

    /**
     * 设备序列号；取不到时用 ANDROID_ID
     */
    @SuppressWarnings("deprecation")
    public static String serial() {
        String serial = Build.SERIAL;
        // When Build.SERIAL is empty or "unknown", ANDROID_ID from the application context is
        // used, and "" if that context is null.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equalsIgnoreCase(serial)) {
            Context context = BaseApplication.getContext();
            serial = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial == null ? "" : serial;
    }

    /**
     * 机器码：设备序列号与型号的摘要，12 位大写
     */
    public static String activateSerial() {
        // Keeps the first 12 of the 32 uppercase hex characters of the MD5 of the serial followed
        // by the model.
        return MD5Utils.getUppercase(serial() + model()).substring(0, 12);
    }

    /**
     * 注册码校验：本程序不提供注册码，任何注册码都不能通过
     */
    public static boolean isActivate(String code) {
        return false;
    }
}
