/*
 * Callback for download events: the total length when a download starts, progress updates and a
 * failure message.
 */
package com.evvitor.aibaopos.http.download;

public interface DownloadListener {
    /**
     * 当前进度
     *
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 总长度
     */
    void onStartDownload(long length);

    /**
     * 下载失败
     *
     */
    void onFail(String errorInfo);
}
