/*
 * Implements App and AppLifecycles with empty hooks, so attaching, creating or terminating the
 * application through it does nothing; a subclass can override only the stages it needs.
 */
package com.evvitor.baselibrary.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evvitor.baselibrary.base.App;

/**
 * Empty implementation of {@link AppLifecycles}.
 */

public class AppDelegate implements App, AppLifecycles {
    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
