/*
 * Runs one background data upload each time it is started. If cloud mode is on, onHandleIntent
 * builds an upload helper, registers this service as its listener and starts the update on the
 * IntentService worker thread. The callbacks log progress, and both completion and login failure
 * set an alarm that sends a broadcast to AutoUploadReceiver five minutes later. On Android O and
 * later, onCreate first promotes the service to the foreground with an empty notification on a
 * high-importance channel.
 */
package com.evvitor.aibaopos.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.app.receive.AutoUploadReceiver;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;

import java.util.List;

/**
 * 后台同步
 *
 */
public class AutoUploadService extends IntentService implements UploadDataUtils.OnUploadListener {

    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";
    private static final String TAG = "ForegroundService";

    public AutoUploadService() {
        super(AutoUploadService.class.getSimpleName());
    }

    // 创建服务时调用
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any intent is handled, so the foreground notification is in place before
        // upload work starts.
        setForegroundNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 将服务设置为前台服务保活
     */
    private void setForegroundNotification() {
        //设置服务为前台服务
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            //创建NotificationChannel
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            //创建Notification
            Notification notification = new Notification.Builder(getApplicationContext(),CHANNEL_ID).build();
            //启动前台服务
            startForeground(1, notification);
        }
    }

    /**
     * 在工作线程中执行。
     * 当工作完成之后，您的 IntentService 会自动停止。
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // With cloud mode off, nothing is uploaded and no alarm is set, so this run schedules no
        // later broadcast.
        if (!C.isYun) return;  //判断是否使用了云,没使用，直接不执行代码
        // An anonymous subclass forces isAutoUpload to return false for the helper used here.
        new UploadDataUtils(this) {
            @Override
            public boolean isAutoUpload() {
                return false;
            }
        }.setOnUploadListener(this).executeUpdate();
    }

    @Override
    public void onPreExecute() {
        L.d("请求中，请稍等...");
    }

    // status 为 1 代表成功
    @Override
    public void onProgressUpdate(int status, List<TableBean> tableBeans,String error) {
        // Each table's line is inserted at the front, so the log lists tables in reverse order:
        // for tables A then B, B's line comes first. The same status and error text repeat on
        // every line.
        StringBuffer sb = new StringBuffer();
        for (TableBean tableBean : tableBeans) {
            sb.insert(0,  "状态：" + (status == 1 ? "成功" : "失败")
                    + "; 同步数量：" + tableBean.getDataList().size()
                    + "; 表：" + tableBean.getTableName()
                    + "; " + error + "\n");
        }
        L.d(sb.toString());
    }

    @Override
    public void onPostExecute(boolean isInitialCreate) {
        L.d("数据已全部同步完成");
        startBroadcast();
    }

    @Override
    public void onLoginFail(OkHttpException e) {
        T.showShort("登录失败:" + e.getEmsg());
        startBroadcast();
    }

    private void startBroadcast() {
        //设置一个时间
        AlarmManager alarmManager= (AlarmManager) getSystemService(ALARM_SERVICE);
        // 5 * 60 * 1000 = 300000 ms, measured on the elapsed-realtime clock, which keeps counting
        // while the device sleeps.
        long triggerAtTime= SystemClock.elapsedRealtime()+5*60*1000;  //5分钟后触发
        //延时发送广播
        Intent intent=new Intent();
        /**
         * 注意：  一定要写不写会找不到广播
         */
        intent.setClass(this, AutoUploadReceiver.class);
        // Request code 0 and the same explicit target give the same PendingIntent each time, and
        // AlarmManager.set replaces an earlier alarm for an equal PendingIntent, so repeated calls
        // leave one pending alarm, not several.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerAtTime,pendingIntent);
    }
}
