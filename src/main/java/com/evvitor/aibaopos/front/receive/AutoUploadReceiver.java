/*
 * Receives the alarm broadcast that AutoUploadService schedules and starts that service again,
 * which keeps the periodic upload cycle going.
 */
package com.evvitor.aibaopos.front.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvitor.aibaopos.front.service.AutoUploadService;

public class AutoUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AutoUploadService.class);
        context.startService(i);
    }
}
