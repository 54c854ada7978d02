/*
 * Holds a single progress listener that is given either the saved file when a download finishes or
 * an error message when it fails.
 */
package com.evvitor.aibaopos.http.download;

import java.io.File;

public class DownloadUtil {
    private DownloadUtil.OnProgressListener listener;

    public DownloadUtil() {
    }

    public void setOnProgressListener(DownloadUtil.OnProgressListener listener) {
        // Only the first non-null listener is kept; later calls do nothing while one is stored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void download(final String url, final String saveDir, final String fileName) {

    }

    public interface OnProgressListener {
        void onFinish(File saveFile);

        void onFail(String errorInfo);
    }
}
