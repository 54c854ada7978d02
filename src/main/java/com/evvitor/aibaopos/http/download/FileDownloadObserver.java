/*
 * Callbacks for DownloadSubscribe: progress calls while bytes arrive, then either one success with
 * the file or one failure.
 */
package com.evvitor.aibaopos.http.download;

/**
 * 文件下载的回调：成功、失败在主线程回调；进度在下载线程回调
 */
public abstract class FileDownloadObserver<T> {

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable throwable);

    public abstract void onProgress(long progress, long total);
}
