/*
 * Shows the app's version, opens external pages, and checks the server for a newer build. Tapping
 * update sends a version request with this fragment as the listener. onSuccess compares the
 * server's version number with the installed version code and, once the user confirms, download()
 * queues an APK through the shared DownloadManager. Download callbacks are posted to handler:
 * onPrepare creates a notification for the task and keeps its builder in notificationHashMap, and
 * later callbacks update it until completion or error. Before the system installer is offered,
 * install() and finishedDownload() require the downloaded archive to carry this app's package name
 * and signatures.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.utils.excel.ItemExcel;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VersionFragment extends MyFragment implements DisposeDataListener<VersionBean> {

    private ImageView imgDoc;
    private TextView tvVersion;
    private TextView tvBiash;
    private TextView tvMinihou;
    private Button btnUpdate;

    private DownloadManager downloadManager;
    private NotificationManager mNotificationManager;
    int counter = 1001;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the fragment; each download callback posts its toast and notification work through it.
     */
    private Handler handler = new Handler();
    /**
     * Collects the file name of each download started here; entries are only ever added.
     */
    private List<String> taskIds = new ArrayList<>();

    /**
     * Notification builders keyed by the hash of a download task's id, which is its APK file name;
     * onPrepare adds the entry, progress and completion updates fetch and rebuild it, and onError
     * removes it.
     */
    private HashMap<Integer, NotificationCompat.Builder> notificationHashMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views passed to setViewClick are the ones onMultiClick switches over by id.
        View view = inflater.inflate(R.layout.fragment_version, container, false);
        bindViews(view);
        setViewClick(imgDoc,btnUpdate,tvBiash,tvMinihou);
        setView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both managers need a context, so they are fetched here; download() and the notification
        // helpers depend on both being set.
        downloadManager = DownloadManager.getInstance(getContext().getApplicationContext());
        mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void bindViews(View view) {
        imgDoc = view.findViewById(R.id.img_doc);
        tvVersion = view.findViewById(R.id.tv_version);
        tvBiash = view.findViewById(R.id.tv_biash);
        tvMinihou = view.findViewById(R.id.tv_minihou);
        btnUpdate = view.findViewById(R.id.btn_update);
    }

    private void setView() {
        // Fills the version_name string resource with the installed version name.
        tvVersion.setText(getString(R.string.version_name, AppUtils.getVersionName(getContext())));
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()){
            case R.id.img_doc:
                browserUrl("https://docs.example/web/#/8?page_id=57");
                break;
            case R.id.btn_update:
                // Starts the server version check with this fragment as the listener, so the reply
                // arrives in onSuccess or onFailure.
                VersionRequest.getVersionDownload(getContext(), this, true);
                break;
            case R.id.tv_biash:
                browserUrl("http://www.partner-one.example/");
                break;
            case R.id.tv_minihou:
                browserUrl("http://www.partner-two.example/");
                break;
        }
    }

    private void browserUrl(String browserURL){
        // Any failure while parsing the address or starting the view intent, such as no installed
        // app handling ACTION_VIEW, shows a toast instead of propagating.
        try {
            Uri uri = Uri.parse(browserURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            T.showShort("打开失败，请安装浏览器！");
        }
    }

    @Override
    public void onSuccess(final VersionBean responseObj) {
        // An update is offered only when the response has data, a non-empty version number, and
        // that number, parsed as an integer, exceeds the installed version code. A server value of
        // 25 against installed code 24 opens the dialog, while 24 or lower shows the up-to-date
        // toast.
        if (responseObj.getData() != null && !TextUtils.isEmpty(responseObj.getData().getVersionNum())
                && Integer.valueOf(responseObj.getData().getVersionNum()) > AppUtils.getVersionCode(getContext())) {
            String content = "发现新版本";
            // A non-empty version description is appended on its own line below the heading.
            if(!TextUtils.isEmpty(responseObj.getData().getVerDesc())){
                content = "发现新版本\n" + responseObj.getData().getVerDesc();
            }
            CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), content, "更新", "取消");
            confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    Logger.d("旧版本：%d；升级到新版本：%s", AppUtils.getVersionCode(getContext()), responseObj.getData().getVersionNum());
                    // The download address is built from the server record's id, and the version
                    // number becomes part of the saved file name.
                    download(VersionRequest.getDownloadUrl(responseObj.getData().getId()), responseObj.getData().getVersionNum());
                    dialog.dismiss();
                }
            }).show();
        } else {
            T.showShort("当前版本为最新版");
        }
    }

    @Override
    public void onFailure(OkHttpException ofe) {
        T.showLong(ofe.getEmsg());
    }

    private void download(String url, String version) {
        // The file name doubles as the task id, so a given version always maps to the same task id
        // and to the same notification id derived from its hash.
        DownloadTask downloadTask = new DownloadTask();
        String fileName = "RetailPos_" + version + ".apk";
        downloadTask.setFileName(fileName);
        taskIds.add(fileName);
        downloadTask.setId(fileName);
        String path = "";
        // The APK goes to the external cache directory when the SD card is available, otherwise to
        // internal cache. A trailing slash is appended because later code joins directory and file
        // name by plain concatenation.
        if(SDCardUtils.isSDCardEnable()){
            path = getContext().getExternalCacheDir().getPath();
            path += "/";
        } else {
            path = getContext().getCacheDir() + "/";
        }
        downloadTask.setSaveDirPath(path);
        //apk下载地址
        downloadTask.setUrl(url);
        DownloadTask task = downloadManager.addDownloadTask(downloadTask, new DownloadTaskListener() {
            @Override
            public void onPrepare(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Creates the task's notification and stores its builder; later progress
                        // and completion updates look this builder up, so they rely on onPrepare
                        // having run first.
                        setNotification(downloadTask.getFileName(), "Will start to download counter "+counter, downloadTask.getId().hashCode());
                    }
                });

            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ItemExcel().exportExecute(mActivity);
                        T.showShort("更新下载中...");
                    }
                });
            }

            @Override
            public void onDownloading(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is truncated to a whole percent before being shown as text and
                        // as the notification's progress bar.
                        updateNotification(downloadTask.getFileName(), (int) downloadTask.getPercent(), downloadTask.getToolSize(), downloadTask.getId().hashCode());
                    }
                });
            }

            @Override
            public void onPause(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("onPause");
                    }
                });
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("onCancel");
                    }
                });
            }

            @Override
            public void onCompleted(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The completion notification update is posted, while install() below runs
                        // directly in this callback; install posts its own failure toast through
                        // the handler.
                        finishedDownload(downloadTask.getId().hashCode(), downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    }
                });
                install(downloadTask.getSaveDirPath() + downloadTask.getFileName());
            }

            @Override
            public void onError(final DownloadTask downloadTask, int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the task's notification and its stored builder before telling
                        // the user the download failed.
                        int taskId = downloadTask.getId().hashCode();
                        mNotificationManager.cancel(taskId);
                        notificationHashMap.remove(taskId);
                        T.showShort("更新下载失败，请重试");
                    }
                });
            }
        });
        // A returned task reporting status 2 only produces a toast, while status 5 goes straight
        // to install() with the task's saved path.
        if (task != null) {
            // 2: downloading, 5: completed
            if (task.getDownloadStatus() == 2) {
                T.showShort("发现新版本，正在下载中...");
            } else if (task.getDownloadStatus() == 5) {
                install(task.getSaveDirPath() + task.getFileName());
            }
        }
    }

    private void setNotification(String fileName, String contentText, int taskId) {
        // Builds a plain notification with the stock download icon, shows it under taskId, and
        // keeps the builder so later updates can modify and reissue the same notification.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext().getApplicationContext())
                .setContentTitle(fileName)
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        mNotificationManager.notify(taskId, notification.build());
        notificationHashMap.put(taskId, notification);
    }

    private void updateNotification(String tool, int percent, long size, int taskId) {
        // Rewrites the stored builder's text, title and determinate progress bar (maximum 100) and
        // reposts it under the same id, replacing the shown notification.
        notificationHashMap.get(taskId).setContentText(getBytesDownloaded(percent, size));
        notificationHashMap.get(taskId).setContentTitle(percent + "% | " + tool);
        notificationHashMap.get(taskId).setProgress(100, percent, false);
        mNotificationManager.notify(taskId, notificationHashMap.get(taskId).build());
    }

    private void finishedDownload(int taskId, String path) {
        // Switches the notification to the done icon and text. The tap-to-install intent is
        // attached only when the APK passes the signature check; otherwise the notification is
        // still updated but does nothing on tap.
        notificationHashMap.get(taskId).setContentText("下载完成.");
        notificationHashMap.get(taskId).setSmallIcon(android.R.drawable.stat_sys_download_done);
        if (isSignedAsThisApp(path)) {
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so a tap
            // opens this path rather than a stale one.
            PendingIntent pIntent = PendingIntent.getActivity(mActivity, 0, buildInstallIntent(path), PendingIntent.FLAG_CANCEL_CURRENT);
            notificationHashMap.get(taskId).setContentIntent(pIntent);
        }
        mNotificationManager.notify(taskId, notificationHashMap.get(taskId).build());
    }

    private String getBytesDownloaded(int progress, long totalBytes) {
        // Bytes done are estimated from the whole percent in long arithmetic, and units are
        // decimal. For example, 40 percent of 2,500,000 bytes gives 1,000,000 and the text 1.0/2.5
        // MB, 50 percent of 4,000 gives 2.0/4.0 Kb, and totals under 1,000 print as raw counts
        // without a unit.
        long bytesCompleted = (progress * totalBytes)/100;
        if (totalBytes >= 1000000) {
            return (String.format(Locale.ENGLISH, "%.1f", (float) bytesCompleted/1000000) + "/" + String.format(Locale.ENGLISH, "%.1f", (float) totalBytes/1000000) + " MB");
        }
        if (totalBytes >= 1000) {
            return (String.format(Locale.ENGLISH, "%.1f", (float) bytesCompleted/1000) + "/" + String.format(Locale.ENGLISH, "%.1f", (float) totalBytes/1000) + " Kb");

        }
        else {
            return ((long) bytesCompleted + "/" + (long) totalBytes);
        }
    }

    private void install(String filePath) {
        // Refuses to open the installer unless the archive matches this app; the rejection toast
        // is posted because install() is also called from a download callback.
        if (!isSignedAsThisApp(filePath)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    T.showShort("安装包校验失败");
                }
            });
            return;
        }
        // Opens the package installer for the file through the hosting activity.
        mActivity.startActivity(buildInstallIntent(filePath));
    }

    private boolean isSignedAsThisApp(String filePath) {
        PackageManager pm = mActivity.getPackageManager();
        // Reads the archive's package name and signing certificates. A null result, which the
        // package manager returns for a file it cannot parse, no signatures, or a different
        // package name each fail the check.
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mActivity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // The installed app's signatures must equal the archive's element by element and in
            // the same order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Intent buildInstallIntent(String filePath) {
        Intent promptInstall = new Intent();
        promptInstall.setAction(android.content.Intent.ACTION_VIEW);
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the APK MIME type makes ACTION_VIEW open the package installer; NEW_TASK
        // allows the start from a non-activity context such as the notification's pending intent.
        promptInstall.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        return promptInstall;
    }
}
