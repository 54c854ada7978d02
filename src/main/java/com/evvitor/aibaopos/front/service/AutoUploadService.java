/*
 * Runs one upload pass per start on the IntentService worker thread and then sets a one-shot alarm
 * five minutes ahead, whose broadcast starts the service again. When C.isYun is false, no upload
 * runs and only the alarm is set. Otherwise the upload reports back through the listener methods
 * here, and both completion and login failure reschedule, so the cycle continues after either
 * outcome.
 */
package com.evvitor.aibaopos.front.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.front.receive.AutoUploadReceiver;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;

import java.util.List;

public class AutoUploadService extends IntentService implements UploadDataUtils.OnUploadListener{

    public AutoUploadService() {
        super(AutoUploadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (!C.isYun) {
            startBroadcast();
            return;
        }
        // The anonymous subclass returns false from isAutoUpload, and the service registers itself
        // to receive the progress and completion callbacks.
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

    @Override
    public void onProgressUpdate(int status, List<TableBean> beans, String msg) {
        // Each table's line is inserted at the front, so the log lists tables in reverse order:
        // for beans A then B, B's line comes first.
        StringBuffer stringBuffer = new StringBuffer();
        for (TableBean bean:beans){
            stringBuffer.insert(0,"状态："+( status==1 ?"成功":"失败") +"; 同步数量："+bean.getDataList().size()+"; 表："+bean.getTableName()+"; "+msg+"\n");
        }
        L.d(stringBuffer.toString());
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        L.d("数据已全部同步完成");
        startBroadcast();
    }

    @Override
    public void onLoginFail(OkHttpException oe) {
        T.showShort("登录失败:"+oe.getEmsg());
        startBroadcast();
    }

    /**开启广播发送*/
    private void startBroadcast() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);//获取一个闹钟服务对象
        // The time is counted from boot, so 300000 ms is added and the alarm is unaffected by
        // wall-clock changes.
        long startServiceIntervalInMilliSec = SystemClock.elapsedRealtime() + 5 * 60 * 1000;//5分钟后
        Intent intent = new Intent();
        intent.setClass(this, AutoUploadReceiver.class);
        // The same request code and target give the same PendingIntent each time, so set()
        // replaces any pending alarm instead of stacking a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,startServiceIntervalInMilliSec,pendingIntent);//闹钟在手机睡眠状态下可用，该闹钟只响一次
    }
}
