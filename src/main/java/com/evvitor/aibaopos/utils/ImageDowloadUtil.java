/*
 * Downloads a set of item images as one zip archive and extracts it into the app cache.
 * download(list) joins the image paths into one comma-separated string, with any leading slash
 * stripped from each path, and that string becomes both the task's "dir" value and its id. The
 * private download either reuses a task the DownloadManager already knows by that id or queues a
 * new one with SimpleDownloadTaskListener. The listener shows a progress dialog, unzips the
 * archive on completion and posts the success or failure callback through handler. Call
 * setImageDownloadCallback before download, or the outcome is reported to no one.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDowloadUtil {
    private DownloadManager downloadManager;
    private Context mContext;
    public String TAG = "ImageDowloadUtil";
    private ImageDownloadCallback imageDownloadCallback;

    /**
     * Created in onPrepare and then used by onStart, onCompleted and onError; every access goes
     * through a handler post.
     */
    private CustomProgress progressDialog;

    public interface ImageDownloadCallback {
        void onDownloadImageSuccess();

        void onDownloadImageFail();
    }

    private List<String> taskIds = new ArrayList<>();
    /**
     * A Handler built without a Looper argument binds to the constructing thread's looper, so this
     * object must be created on a thread that has one for the dialog work posted to it.
     */
    private Handler handler = new Handler();

    public ImageDowloadUtil(Context context) {
        mContext = context;
        downloadManager = DownloadManager.getInstance(context);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ImageDowloadUtil setImageDownloadCallback(ImageDownloadCallback imageDownloadCallback) {
        this.imageDownloadCallback = imageDownloadCallback;
        return this;
    }


    /**
     * Example: ["/img/a.jpg", "img/b.jpg"] builds "img/a.jpg,img/b.jpg," and then trims it to
     * "img/a.jpg,img/b.jpg". An empty list returns at once and fires no callback.
     */
    public void download(List<POS_ItemImage> localImagesList) {
        if (localImagesList.size() == 0) {
            return;
        }
        StringBuilder images = new StringBuilder();
        for (POS_ItemImage itemImage : localImagesList) {
            String imageUrl = itemImage.getImageUrl();
            if (imageUrl != null && imageUrl.startsWith("/")) {
                imageUrl = imageUrl.substring(1);
            }
            images.append(imageUrl);
            images.append(",");
        }
        String dir = images.toString();
        if (!TextUtils.isEmpty(dir)) {
            // Removes the single trailing comma appended after the last path.
            dir = dir.substring(0, dir.length() - 1);
        }
        if (!TextUtils.isEmpty(dir)) {
            // The zip is named after the current time in milliseconds, so each new task saves to
            // its own file name.
            download(VersionRequest.getImagepkgDownload(), dir, System.currentTimeMillis() + ".zip");
        }
    }

    private void download(String url, String dir, String saveFileName) {
        // The joined path list is the task id, so asking again for the same images finds the
        // existing task instead of queuing a second one while it is downloading or done.
        String id = dir;
        DownloadTask task = new DownloadTask();
        task.setFileName(saveFileName);
        taskIds.add(id);
        task.setId(id);
        if (!TextUtils.isEmpty(dir))
            task.put("dir", dir);
        String filePath = null;
        // Uses the external cache when an SD card is available, otherwise the internal cache. The
        // path keeps a trailing separator because the listener joins it directly to the file name.
        if (SDCardUtils.isSDCardEnable()) {
            filePath = mContext.getExternalCacheDir().getPath() + File.separator;
        } else {
            filePath = mContext.getCacheDir() + File.separator;
        }
        task.setSaveDirPath(filePath);
        task.setUrl(url);


        // Status 2 only shows a toast. Status 5 reports success at once without unzipping again.
        // Any other status (e.g. a failed download) hands the task to the manager again.
        DownloadTask currentTask = downloadManager.getCurrentTaskById(id);
        if (currentTask != null && (currentTask.getDownloadStatus() == 2 || currentTask.getDownloadStatus() == 5)) {
            // 2: downloading, 5: completed
            if (currentTask.getDownloadStatus() == 2) {
                Logger.d("onDownloading");
                if (Sp.isLoadDataShow()) T.showShort("正在下载中...");
            } else if (currentTask.getDownloadStatus() == 5) {
                Logger.d("onCompleted");
                if (Sp.isLoadDataShow()) T.showShort("图片已下载完毕");
                if (imageDownloadCallback != null) {
                    imageDownloadCallback.onDownloadImageSuccess();
                }
            }
        } else {
            // Each new task gets its own listener, and every listener reports to this object's
            // handler, dialog and callback.
            downloadManager.addDownloadTask(task,new SimpleDownloadTaskListener());
        }
    }

    /**
     * Deletes the zip only after UnZipFolder returns normally. If extraction throws, the exception
     * is only logged and the zip stays, and onCompleted reads that leftover file as failure.
     */
    private void unZip(String file, String fileLocation) {
        try {
            ZipUtils.UnZipFolder(file, fileLocation);
            File zipFile = new File(file);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "图片解压失败");
        }
    }

    public class SimpleDownloadTaskListener implements DownloadTaskListener {
        @Override
        public void onPrepare(DownloadTask task) {
            // The dialog is created on the handler's thread even when the manager calls back from
            // another thread.
            handler.post(() -> progressDialog = CustomProgress.show(mContext, "请求中，请稍等...", false, null));
        }

        @Override
        public void onStart(DownloadTask task) {
            handler.post(() -> progressDialog.setMessage("下载图片中，请稍等..."));
        }

        @Override
        public void onDownloading(DownloadTask task) {
        }

        @Override
        public void onPause(DownloadTask task) {

        }

        @Override
        public void onCancel(DownloadTask task) {

        }

        @Override
        public void onCompleted(DownloadTask task) {
            // Unzips on the thread delivering onCompleted, before the success post, so the
            // callback sees extracted files. An unzip failure leaves the zip and reports failure.
            unZip(task.getSaveDirPath()+task.getFileName(),task.getSaveDirPath()+"image");
            // Computed before the post, so the lambda uses a result fixed at this point.
            boolean unzipFailed = new File(task.getSaveDirPath() + task.getFileName()).exists();
            handler.post(() -> {
                progressDialog.dismiss();
                if (imageDownloadCallback != null) {
                    if (unzipFailed) {
                        imageDownloadCallback.onDownloadImageFail();
                    } else {
                        imageDownloadCallback.onDownloadImageSuccess();
                    }
                }
            });
        }

        @Override
        public void onError(DownloadTask task, int errorCode) {
            // errorCode is not examined; every error closes the dialog and reports
            // onDownloadImageFail.
            handler.post(() -> {
                progressDialog.dismiss();
                if (imageDownloadCallback != null) {
                    imageDownloadCallback.onDownloadImageFail();
                }
            });
        }
    }
}
