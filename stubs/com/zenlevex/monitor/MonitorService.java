// Device-side monitor service: a plain stand-in Service (the device maker's service is not here);
// it starts and stops when asked and does nothing else.
package com.zenlevex.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MonitorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
