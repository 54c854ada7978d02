/*
 * Shows the app version with links, checks for an update, then downloads, verifies and installs
 * the new package. The update button calls VersionRequest.getVersionDownload with this fragment as
 * listener. onSuccess compares the server version number with the installed version code and
 * offers a confirm dialog that starts the download. The download listener posts progress to a
 * notification kept per task in notificationHashMap, keyed by the hash of the file name. A
 * finished file has its signatures compared with this app's: on a mismatch it is deleted, and on a
 * match it goes to checkIsAndroidO, which installs directly or first sends the user to the
 * unknown-sources setting and resumes in onActivityResult.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.MyApp;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 关于我们 Fragment
 */
public class VersionFragment extends MyFragment implements DisposeDataListener<VersionBean> {

    private ImageView imgDoc;

    private TextView tvVersion, tvBiash, tvMinihou;
    private Button btnUpdate;

    /**
     * Path of the package waiting for the unknown-sources permission; set just before the settings
     * screen opens and read back in onActivityResult.
     */
    private String apkFile;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_version;
    }

    @Override
    protected void bindViews() {
        imgDoc = (ImageView) findViewById(R.id.img_doc);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvBiash = (TextView) findViewById(R.id.tv_biash);
        tvMinihou = (TextView) findViewById(R.id.tv_minihou);
        btnUpdate = (Button) findViewById(R.id.btn_update);
    }

    @Override
    protected void initView() {
        setViewClick(new View[]{
                imgDoc, btnUpdate, tvBiash, tvMinihou
        });

        setView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download manager and notification manager are fetched here, so download and the
        // notification helpers need onActivityCreated to have run first.
        downloadManager = DownloadManager.getInstance(getContext().getApplicationContext());
        mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void setView() {
        tvVersion.setText(getString(R.string.version_name, AppUtils.getVersionName(getContext())));
    }

    @Override
    public void onMultiClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // The result comes back through this fragment's onSuccess or onFailure.
                VersionRequest.getVersionDownload(getContext(), true, VersionFragment.this);
                break;
            case R.id.img_doc:
                browserUrl("https://docs.example/web/#/8?page_id=57");
                break;
            case R.id.tv_biash:
                browserUrl("http://www.company-one.example/");
                break;
            case R.id.tv_minihou:
                browserUrl("http://www.company-two.example/");
                break;
        }
    }

    private void browserUrl(String url) {
        // Wrapped in try because startActivity throws when no app handles ACTION_VIEW for the
        // link, and that case is reported as a toast asking the user to install a browser.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            T.showShort("打开失败，请安装浏览器！");
        }
    }

    @Override
    public void onSuccess(VersionBean responseObj) {
        // An update is offered only when data exists, the version number is non-empty and, parsed
        // as an integer, exceeds the installed version code; for example, server 12 against
        // installed 11 shows the dialog, while 11 or 10 show the up-to-date toast.
        if (responseObj.getData() != null &&
                !TextUtils.isEmpty(responseObj.getData().getVersionNum()) &&
                Integer.valueOf(responseObj.getData().getVersionNum()) > AppUtils.getVersionCode(getContext())
        ) {
            String msg = "发现新版本";
            // The server's description, when present, is added on a second line of the prompt.
            if (!TextUtils.isEmpty(responseObj.getData().getVerDesc()))
                msg = "发现新版本\n" + responseObj.getData().getVerDesc();

            new CommonConfirmDialog(getContext(), msg, "更新", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            Logger.d("旧版本：%d；升级到新版本：%s",
                                    AppUtils.getVersionCode(getContext()), responseObj.getData().getVersionNum());
                            String url;
                            // A direct download URL from the server takes precedence; otherwise a
                            // URL is built from the version id.
                            if (TextUtils.isEmpty(responseObj.getData().getOutDownUrl()))
                                url = VersionRequest.getDownloadUrl(responseObj.getData().getId());
                            else
                                url = responseObj.getData().getOutDownUrl();
                            download(url, responseObj.getData().getVersionNum());
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else
            T.showShort("当前版本为最新版");
    }

    @Override
    public void onFailure(OkHttpException e) {
        T.showLong(e.getEmsg());
    }

    //-------------------------------------------------------------------------------下载管理
    int counter = 1001;
    private NotificationManager mNotificationManager;
    private Handler handler = new Handler();
    private DownloadManager downloadManager;
    private List<String> taskIds = new ArrayList<>();
    /**
     * Notification builders keyed by the hash of each task id; setNotification adds an entry,
     * updateNotification and finishedDownload reuse it, and onError removes it.
     */
    private HashMap<Integer, Notification.Builder> notificationHashMap = new HashMap<>();

    private void download(String url, String versionNum) {
        final DownloadTask downloadTask = new DownloadTask();
        // The file name doubles as the task id, so the same version always maps to the same id and
        // the same notification.
        String fileName = "RalviTecRetail_" + versionNum + ".apk";
        downloadTask.setFileName(fileName);
        taskIds.add(fileName);
        downloadTask.setId(fileName);
        String saveDirPath;
        // Saves to the external cache directory when the SD card is available, otherwise to the
        // internal cache; the trailing slash lets directory and file name be joined by plain
        // concatenation later.
        if (SDCardUtils.isSDCardEnable())
            saveDirPath = getContext().getExternalCacheDir().getPath() + "/";
        else
            saveDirPath = getContext().getCacheDir() + "/";
        downloadTask.setSaveDirPath(saveDirPath);
        downloadTask.setUrl(url);
        // The listener callbacks pass their UI work through handler, which is bound to the thread
        // that created the fragment.
        final DownloadTask task = downloadManager.addDownloadTask(downloadTask, new DownloadTaskListener() {

            @Override
            public void onPrepare(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Creates the notification that later progress updates look up by the same
                        // hash id.
                        setNotification(downloadTask.getFileName(), "Will start to download counter " + counter, downloadTask.getId().hashCode());
                    }
                });
            }

            @Override
            public void onStart(DownloadTask task) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ItemExcel().exportExecute(mActivity);
                        T.showShort("更新下载中...");
                    }
                });

            }

            @Override
            public void onDownloading(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is cast to a whole percent and shown together with the byte
                        // count from getBytesDownloaded.
                        updateNotification(downloadTask.getFileName(), (int) downloadTask.getPercent(), downloadTask.getToolSize(), downloadTask.getId().hashCode());
                    }
                });

            }

            @Override
            public void onPause(DownloadTask task) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("onPause");
                    }
                });

            }

            @Override
            public void onCancel(DownloadTask task) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("onCancel");
                    }
                });
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                final String file = downloadTask.getSaveDirPath() + downloadTask.getFileName();
                // The signature check runs before any notification or install step; a mismatch
                // deletes the file and returns without touching the notification.
                if (!isSignedAsThisApp(file)) {
                    rejectApk(file);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishedDownload(downloadTask.getId().hashCode(), file);

                    }
                });
                // Called directly rather than posted; checkIsAndroidO posts its own dialog when a
                // permission prompt is needed.
                checkIsAndroidO(file);
            }

            @Override
            public void onError(final DownloadTask task, int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes both the visible notification and its builder, so a retry starts
                        // again from setNotification.
                        int id = task.getId().hashCode();
                        mNotificationManager.cancel(id);
                        notificationHashMap.remove(id);
                        T.showShort("更新下载失败，请重试");
                    }
                });
            }
        });

        // The status of a returned task picks the follow-up: at 2 only a toast is shown, at 5 the
        // file already saved goes through the same signature check and install path as
        // onCompleted, and a null task or any other status does nothing here.
        if (task != null) {
            if (task.getDownloadStatus() == 2) {
                T.showShort("发现新版本，正在下载中...");
            }else if (task.getDownloadStatus() == 5){
                String file = task.getSaveDirPath() + task.getFileName();
                if (isSignedAsThisApp(file))
                    checkIsAndroidO(file);
                else
                    rejectApk(file);
            }
        }
    }

    /**
     * Returns true only when the archive and the installed app both report signatures and the two
     * sets are equal, so order and duplicates don't matter; an unreadable archive, missing
     * signatures or any exception give false.
     */
    private boolean isSignedAsThisApp(String file) {
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file, PackageManager.GET_SIGNATURES);
            PackageInfo appInfo = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || appInfo.signatures == null || appInfo.signatures.length == 0)
                return false;
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(appInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    private void rejectApk(String file) {
        // The file is deleted first, and the toast is posted so that it runs through handler
        // whatever thread the caller is on.
        new File(file).delete();
        handler.post(new Runnable() {
            @Override
            public void run() {
                T.showShort("安装包签名校验失败");
            }
        });
    }

    private void setNotification(String title, String message, int id) {
        Notification.Builder builder = new Notification.Builder(getContext().getApplicationContext())
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        // From Android 8.0 a notification needs a channel, so one low-importance channel is
        // created and attached to the builder; creating an existing id again does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "我是渠道名字";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ONE_ID);
        }

        Notification notification = builder.build();
        mNotificationManager.notify(id, notification);
        // Keeping the builder lets later updates change the text and progress without setting up
        // the notification again.
        notificationHashMap.put(id, builder);
    }

    private void updateNotification(String title, int progress, long filesize, int id) {
        String message = getBytesDownloaded(progress, filesize);
        // Expects setNotification to have stored a builder under id, as onPrepare does before
        // downloading begins.
        notificationHashMap.get(id).setContentText(message);
        notificationHashMap.get(id).setContentTitle(progress + "% | " + title);
        notificationHashMap.get(id).setProgress(100, progress, false);
        mNotificationManager.notify(id, notificationHashMap.get(id).build());
    }

    private void finishedDownload(int id, String file) {
        notificationHashMap.get(id).setContentText("下载完成.");
        notificationHashMap.get(id).setSmallIcon(android.R.drawable.stat_sys_download_done);
        // Tapping the finished notification opens the installer for the file; FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with request code 0.
        PendingIntent intent = PendingIntent.getActivity(mActivity, 0, buildInstallIntent(file), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationHashMap.get(id).setContentIntent(intent);
        mNotificationManager.notify(id, notificationHashMap.get(id).build());
    }

    private String getBytesDownloaded(int progress, long totalBytes) {
        // Bytes done are derived from the percent, so they move in hundredths of the total:
        // 2,500,000 bytes at 40% gives 1,000,000 and "1.0/2.5 MB", 5,000 at 50% gives "2.5/5.0
        // Kb", and totals below 1,000 return raw counts such as "300/600".
        long result = (totalBytes * progress) / 100;
        String returnValue;
        if (totalBytes >= 1000000) {
            float f1 = (float) result / 1000000;
            // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
            String resultDisplay = String.format(Locale.ENGLISH, "%.1f", f1);
            f1 = (float) totalBytes / 1000000;
            returnValue = resultDisplay + "/" + String.format(Locale.ENGLISH, "%.1f", f1) + " MB";
        } else if (totalBytes >= 1000) {
            float f1 = (float) result / 1000;
            String resultDisplay = String.format(Locale.ENGLISH, "%.1f", f1);
            f1 = (float) totalBytes / 1000;
            returnValue = resultDisplay + "/" + String.format(Locale.ENGLISH, "%.1f", f1) + " Kb";
        } else {
            returnValue = result + "/" + totalBytes;
        }
        return returnValue;
    }

    private void install(String file) {
        mActivity.startActivity(buildInstallIntent(file));
    }

    private Intent buildInstallIntent(String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // From Android 7.0 a file URI can't be handed to another app, so the path goes through
        // FileProvider with a read grant; older versions use the raw file URI with a new-task
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 以上打开方式
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(MyApp.getContext(),
                    "com.evvitor.aibaopos.fileProvider",
                    new File(file)), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 判断是否是8.0,8.0需要处理未知应用来源权限问题,否则直接安装
     */
    private void checkIsAndroidO(String apkFile) {
        // The prompt is posted through handler because this method is also reached from the
        // onCompleted callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getContext().getPackageManager().canRequestPackageInstalls();
            if (b) {
                install(apkFile);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new CommonConfirmDialog(getContext(),
                                "安装应用需要打开未知来源权限，请去设置中开启权限",
                                "确定", "取消")
                                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        dialog.dismiss();
                                        //此方法需要API>=26才能使用
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                        intent.putExtra("file", apkFile);
                                        // Request code 10012 links this screen to
                                        // onActivityResult, and apkFile is kept in a field because
                                        // the local path is no longer reachable there.
                                        startActivityForResult(intent, 10012);
                                        VersionFragment.this.apkFile = apkFile;
                                    }
                                }).show();
                    }
                });

            }
        } else {
            install(apkFile);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10012) {
            // Rechecks whatever resultCode is; if permission is still missing, the same prompt is
            // shown again.
            checkIsAndroidO(apkFile);
        }
    }
}
