/*
 * Appends each message's String payload to a CSV file on the Handler's looper thread. getLogFile
 * runs on every write and picks the file by scanning names upward from logs_0.csv.
 */
package com.evvitor.baselibrary.base.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志写文件：文件放在 folder 下，名为 logs_序号.csv，超过 maxFileSize 字节时换下一个文件
 */
public class MyDiskLogStrategy {

    public static class WriteHandler extends Handler {

        private final String folder;
        private final int maxFileSize;

        public WriteHandler(Looper looper, String folder, int maxFileSize) {
            super(looper);
            this.folder = folder;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            FileWriter fileWriter = null;
            try {
                // The file is opened in append mode for each message and closed afterwards; on an
                // IOException the trace is printed and that message is lost.
                fileWriter = new FileWriter(getLogFile(folder, "logs"), true);
                fileWriter.append(content);
                fileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        private File getLogFile(String folderName, String fileName) {
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            int newFileCount = 0;
            File newFile;
            File existingFile = null;
            newFile = new File(folder, String.format("%s_%s.csv", fileName, newFileCount));
            // Stops at the first missing index, so existingFile is the last file of the unbroken
            // run from 0.
            while (newFile.exists()) {
                existingFile = newFile;
                newFileCount++;
                newFile = new File(folder, String.format("%s_%s.csv", fileName, newFileCount));
            }
            // With maxFileSize 500, logs_0 and logs_1 existing, and logs_1 at 300 bytes, logs_1 is
            // reused; at 600 bytes logs_2.csv is used. The size is checked before the write, so a
            // file can pass the limit by one message.
            if (existingFile != null && existingFile.length() < maxFileSize) {
                return existingFile;
            }
            return newFile;
        }
    }
}
