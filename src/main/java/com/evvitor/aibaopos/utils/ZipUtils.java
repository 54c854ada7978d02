/*
 * Extracts a zip archive entry by entry into a target directory, creating folders as needed. The
 * callback overload runs the same extraction and reports success, or the exception's message,
 * instead of throwing.
 */
package com.evvitor.aibaopos.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class ZipUtils {

    public interface OnUnZipCallback {
        void onUnZipSuccess(String zipFilePath, String unzipDir);

        void onUnZipFail(String result);
    }

    /**
     * 把zipFile解压到outPathString目录；条目路径跑出目标目录的，抛出IOException
     */
    public static void UnZipFolder(String zipFile, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        if (!outDir.exists()) outDir.mkdirs();
        // The trailing separator makes the prefix check exact, so a sibling directory such as out2
        // does not pass as lying inside out.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // The entry path is resolved against the target and made canonical, so a name that
                // uses .. or an absolute path to land outside stops the extraction. Files already
                // written stay in place.
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created for file entries because an archive may list a file
                // before its directory entry, or without one.
                if (parent != null && !parent.exists()) parent.mkdirs();
                // An existing file at the target path is overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // in.read returns -1 at the end of the current entry, not of the archive, so
                    // each output file receives exactly the bytes of its entry.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * 解压并回调结果
     */
    public static void UnZipFolder(String zipFile, String outPathString, OnUnZipCallback callback) {
        try {
            UnZipFolder(zipFile, outPathString);
            if (callback != null) callback.onUnZipSuccess(zipFile, outPathString);
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage can be null for some exceptions, so onUnZipFail may receive null.
            if (callback != null) callback.onUnZipFail(e.getMessage());
        }
    }
}
