/*
 * Hooks an Application forwards at attachBaseContext, onCreate and onTerminate, each given the
 * base context or the application.
 */
package com.evvitor.baselibrary.base.delegate;

import android.app.Application;
import android.content.Context;

/**
 * <b>用途：</b> 可用于Application的生命周期管理<br/>
 */

public interface AppLifecycles {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
