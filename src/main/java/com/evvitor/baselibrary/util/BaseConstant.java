package com.evvitor.baselibrary.util;

/**
 * 基础常量
 */
public class BaseConstant {
    /**
     * 调试模式：打开 logcat 输出
     */
    public static boolean isDebug = false;
}
