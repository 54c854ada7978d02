// A small replacement of the download-manager library (git.dzc.downloadmanagerlib): the callbacks a
// DownloadManager task reports to. Written from the callers.
package git.dzc.downloadmanagerlib.download;

/**
 * Called on the manager's worker thread: onPrepare, onStart, onDownloading (repeatedly), then
 * onCompleted, onCancel or onError.
 */
public interface DownloadTaskListener {
    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);
}
