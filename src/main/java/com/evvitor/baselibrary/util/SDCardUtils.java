/*
 * Checks whether external storage is mounted, and recursively empties a directory while keeping
 * the directory itself.
 */
package com.evvitor.baselibrary.util;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡
 */
public class SDCardUtils {

    /**
     * SD 卡是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除目录下所有文件（保留目录本身）
     */
    public static boolean delAllFile(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) return false;
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first because File.delete removes only empty
                    // directories. ok becomes false if any delete fails, but the loop goes on.
                    ok &= delAllFile(file.getAbsolutePath());
                }
                ok &= file.delete();
            }
        }
        return ok;
    }
}
