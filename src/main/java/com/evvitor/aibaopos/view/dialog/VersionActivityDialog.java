/*
 * Runs as a dialog-styled activity that offers an app update, downloads the new APK and then hands
 * it to the system installer. launch passes the message, version data and auto-download flag as
 * extras, and initView reads them and, in auto mode, clicks confirm at once. Confirm picks the
 * download URL and calls download. The download callbacks post to the main-thread handler to
 * create, update and complete a progress notification keyed by the hash of the task id. Completion
 * goes through checkIsAndroidO, which either installs directly or first sends the user to the
 * unknown-sources setting and retries from onActivityResult.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.utils.excel.ItemExcel;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VersionActivityDialog extends BaseActivity implements View.OnClickListener {

    private static final String KEY_MSG = "KEY_MSG";
    private static final String KEY_VERSIONBEAN = "KEY_VERSIONBEAN";
    private static final String KEY_AUTODOWNLOAD = "KEY_AUTODOWNLOAD";

    private DownloadManager downloadManager;
    private NotificationManager mNotificationManager;

    private VersionBean versionBean;
    int counter = 1001;
    /**
     * Created with the activity, so it posts to the UI thread; the download callbacks use it to
     * touch notifications and show toasts.
     */
    private Handler handler = new Handler();
    private List<String> taskIds = new ArrayList<>();
    // notification builder of each download task, keyed by task id hash
    private HashMap<Integer, Notification.Builder> notificationHashMap = new HashMap<>();
    private boolean autoDownload;

    /**
     * NEW_TASK lets callers start this from a context that is not an activity. versionBean travels
     * as an extra that initView reads back with getSerializableExtra.
     */
    public static void launch(Context context, String msg, VersionBean versionBean,boolean autoDownload) {
        Intent intent = new Intent(context, VersionActivityDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_VERSIONBEAN, versionBean);
        intent.putExtra(KEY_AUTODOWNLOAD, autoDownload);
        context.startActivity(intent);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Window window = getWindow();
        // Tints the content area with translucent black so the activity appears as a modal over
        // what lies behind it.
        window.getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.color.black_transparent_60);
    }

    @Override
    protected void initView() {
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        TextView tv_content = findViewById(R.id.tv_confirm_dialog_content);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        Button btnCommon = findViewById(R.id.btn_common);

        tv_content.setText(getIntent().getStringExtra(KEY_MSG));
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        versionBean = (VersionBean) getIntent().getSerializableExtra(KEY_VERSIONBEAN);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCommon.setOnClickListener(this);

        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_common).setVisibility(View.GONE);

        // When the flag is set, the confirm click starts the download with no user tap. It must
        // come after versionBean is read and the listeners are set, since onClick uses both.
        autoDownload = getIntent().getBooleanExtra(KEY_AUTODOWNLOAD, false);
        if (autoDownload) {
            btnConfirm.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_common:
                finish();
                break;
            case R.id.btn_confirm: {
                // Prefers outDownUrl when it is non-empty and otherwise builds the URL from the
                // version id; the version number becomes part of the APK file name.
                Logger.d("旧版本：%d；升级到新版本：%s", AppUtils.getVersionCode(this), versionBean.getData().getVersionNum());
                download(TextUtils.isEmpty(versionBean.getData().getOutDownUrl())
                        ? VersionRequest.getDownloadUrl(versionBean.getData().getId())
                        : versionBean.getData().getOutDownUrl(), versionBean.getData().getVersionNum());
            }
            break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Menu, Home and Back so keys cannot close the prompt; only the cancel and common
        // buttons finish it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch reaching this instance only refreshes the message; versionBean and
        // autoDownload keep their first values.
        TextView tv_content = findViewById(R.id.tv_confirm_dialog_content);
        tv_content.setText(intent.getStringExtra(KEY_MSG));
    }

    private void download(String url, String newVersion) {
        DownloadTask task = new DownloadTask();
        // The file name doubles as the task id, so one version maps to one task and to one
        // notification id, its hashCode.
        String fileName = "RalviTecRetail_" + newVersion + ".apk";
        task.setFileName(fileName);
        taskIds.add(fileName);
        task.setId(fileName);
        // The trailing slash matters because later steps build the APK path as saveDirPath +
        // fileName.
        task.setSaveDirPath(SDCardUtils.isSDCardEnable() ? getExternalCacheDir().getPath() + "/" : getCacheDir() + "/");
        task.setUrl(url);
        DownloadTask newTask = downloadManager.addDownloadTask(task, new DownloadTaskListener() {
            @Override
            public void onPrepare(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Creates the notification and stores its builder. updateNotification and
                        // finishedDownload read that builder back, so they depend on this having
                        // run first for the same id.
                        setNotification(downloadTask.getFileName(), "Will start to download counter " + counter, downloadTask.getId().hashCode());
                    }
                });
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!autoDownload){
                            // Only a manually started update runs the ItemExcel export; an
                            // automatic one skips it.
                            new ItemExcel().exportExecute(VersionActivityDialog.this);
                        }
                        T.showShort("更新下载中...");
                    }
                });
            }

            @Override
            public void onDownloading(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is cut to an int for the progress bar, so 45.8 becomes 45.
                        updateNotification(downloadTask.getFileName(),
                                (int) downloadTask.getPercent(),
                                downloadTask.getToolSize(),
                                downloadTask.getId().hashCode());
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
            public void onCompleted(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 完成回调
                        finishedDownload(downloadTask.getId().hashCode(), downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    }
                });
                // Runs on the download callback's thread rather than through the handler, right
                // after the completion update is posted.
                checkIsAndroidO(downloadTask.getSaveDirPath() + downloadTask.getFileName());
            }

            @Override
            public void onError(DownloadTask downloadTask, int error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 异常回调
                        int id = downloadTask.getId().hashCode();
                        // Both the visible notification and its stored builder are removed, so
                        // nothing for this id is left behind.
                        mNotificationManager.cancel(id);
                        notificationHashMap.remove(id);
                        T.showShort("更新下载失败，请重试");
                    }
                });
            }
        });
        // addDownloadTask may return a task the manager already knows. If that task is still
        // downloading the user is told so; if it already finished, the saved file goes straight to
        // the install check.
        if (newTask != null) {
            // 2: downloading, 5: completed
            if (newTask.getDownloadStatus() == 2) {
                T.showShort("发现新版本，正在下载中...");
            } else if (newTask.getDownloadStatus() == 5) {
                checkIsAndroidO(newTask.getSaveDirPath() + newTask.getFileName());
            }
        }
    }

    private void setNotification(String filename, String text, int id) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle(filename)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // From Android O a notification must name a channel. Creating a channel with an id that
        // already exists leaves it as it is, so repeated calls only reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android8.0适配
            NotificationChannel channel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_01");
        }
        mNotificationManager.notify(id, builder.build());
        notificationHashMap.put(id, builder);
    }

    private void updateNotification(String fileName, int progress, long totalByte, int id) {
        // Example: progress 40 of 2,500,000 bytes gives the text 1.0/2.5 MB, the title 40% | name
        // and a bar at 40 of 100.
        notificationHashMap.get(id).setContentText(getBytesDownloaded(progress, totalByte));
        notificationHashMap.get(id).setContentTitle(progress + "% | " + fileName);
        notificationHashMap.get(id).setProgress(100, progress, false);
        mNotificationManager.notify(id, notificationHashMap.get(id).build());
    }

    private void finishedDownload(int id, String path) {
        notificationHashMap.get(id).setContentText("下载完成.");
        notificationHashMap.get(id).setSmallIcon(android.R.drawable.stat_sys_download_done);
        // Tapping the finished notification opens the installer for the APK. FLAG_CANCEL_CURRENT
        // drops any earlier PendingIntent with request code 0, so the newest path is used.
        PendingIntent intent = PendingIntent.getActivity(this, 0, buildInstallIntent(path), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationHashMap.get(id).setContentIntent(intent);
        mNotificationManager.notify(id, notificationHashMap.get(id).build());
    }

    private String getBytesDownloaded(int progress, long totalBytes) {
        // progress * totalBytes is computed as a long, so large files do not overflow. For
        // example, 40% of 2,500,000 is 1,000,000, shown as 1.0/2.5 MB, while 50% of 800 gives
        // 400/800 with no unit. The thresholds are decimal: 1000 and 1000000.
        long bytesCompleted = (progress * totalBytes) / 100;
        if (totalBytes >= 1000000) {
            return (java.lang.String.format(Locale.ENGLISH, "%.1f", (float) bytesCompleted / 1000000)) + "/" +
                    (java.lang.String.format(Locale.ENGLISH, "%.1f", (float) totalBytes / 1000000)) + " MB";
        }
        if (totalBytes >= 1000) {
            return (java.lang.String.format(Locale.ENGLISH, "%.1f", (float) bytesCompleted / 1000)) + "/" +
                    (java.lang.String.format(Locale.ENGLISH, "%.1f", (float) totalBytes / 1000)) + " Kb";

        } else {
            return bytesCompleted + "/" + totalBytes;
        }
    }

    /**
     * Starts the installer and then closes this prompt activity.
     */
    private void install(String filePath) {
        Intent intent = buildInstallIntent(filePath);

        startActivity(intent);
        finish();
    }

    private Intent buildInstallIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI may not be shared with another app, so a FileProvider content
        // URI with a read grant is used; the authority string must match the app's declared
        // provider. setFlags replaces earlier flags, so only the grant is set here and only
        // NEW_TASK in the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上，使用FileProvider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(MyApp.getContext(), "com.evvitor.aibaopos.fileProvider", new File(filePath)), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Holds the APK path while the user is in the unknown-sources settings screen, for the retry
     * in onActivityResult.
     */
    private String apkFile;

    private void checkIsAndroidO(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O installing needs the per-app unknown-sources permission. Without it,
            // the user is sent to its settings screen with request code 10012, and the path is
            // kept in apkFile.
            if (getPackageManager().canRequestPackageInstalls()) {
                install(filePath);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("安装应用需要打开未知来源权限，请开启权限");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.putExtra("file", filePath);
                        startActivityForResult(intent, 10012);
                        apkFile = filePath;
                    }
                });
            }
        } else {
            install(filePath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries only when the grant is now in place; if the user left it off, the prompt stays
        // open and nothing is installed.
        if (requestCode == 10012 && getPackageManager().canRequestPackageInstalls()) {
            checkIsAndroidO(apkFile);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_confirm;
    }
}
