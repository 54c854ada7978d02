/*
 * Whenever any broadcast reaches this receiver, it starts AutoUploadService, ignoring the intent's
 * action and extras.
 */
package com.evvitor.aibaopos.app.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvitor.aibaopos.app.service.AutoUploadService;

/**
 * 自动上传的广播接收者
 */
public class AutoUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit intent names the service class directly, so no action matching is needed.
        Intent i = new Intent(context, AutoUploadService.class);
        context.startService(i);
    }
}
