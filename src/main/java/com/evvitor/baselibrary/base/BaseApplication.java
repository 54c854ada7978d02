/*
 * Sets up process-wide state when the app starts: a static context, a crash handler, activity
 * tracking and Logger adapters. onCreate stores the context, initialises the crash handler,
 * registers the activity tracker and then calls log. log adds console output in debug builds and
 * always adds a disk adapter, whose write handler the crash handler also receives. exit relies on
 * the tracker to finish open activities before it ends the process.
 */
package com.evvitor.baselibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.evvitor.baselibrary.base.log.CrashHandler;
import com.evvitor.baselibrary.base.log.MyDiskLogStrategy;
import com.evvitor.baselibrary.util.BaseConstant;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.util.ArrayList;

public class BaseApplication extends MultiDexApplication {

    protected static Context sContext;

    private MyActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other startup work, so code run later in onCreate sees a non-null
        // value from getContext.
        sContext = this;
        CrashHandler.getInstance().init(getApplicationContext());

        activityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        log("RalviTec");

    }

    /**
     * Logger save in file
     */
    protected void log(String TAG) {
        // Clearing first means a repeated call to log replaces the adapters instead of adding
        // duplicates.
        Logger.clearLogAdapters();
        if (BaseConstant.isDebug) {
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().tag(TAG).build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }

        // Log files go into a logger folder under the app's external cache directory.
        String cacheDir = this.getExternalCacheDir().getAbsolutePath() + File.separatorChar + "logger";
        HandlerThread ht = new HandlerThread("AndroidFileLogger." + cacheDir);
        ht.start();
        // Disk writes are posted to this background thread's looper rather than done on the
        // calling thread.
        MyDiskLogStrategy.WriteHandler handler = new MyDiskLogStrategy.WriteHandler(ht.getLooper(), cacheDir, 512000);
        // The crash handler gets the same write handler that the disk adapter below uses.
        CrashHandler.getInstance().setLogHandler(handler);

        DiskLogStrategy logStrategy = new DiskLogStrategy(handler);
        CsvFormatStrategy diskFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag(TAG).logStrategy(logStrategy)
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(diskFormatStrategy));
    }

    /**
     * 获取Context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 关闭整个程序
     **/
    protected void exit() {
        // Finishes every activity that was created and not yet destroyed, then exits the process
        // with status 0.
        activityLifecycleCallbacks.removeAll();
        System.exit(0);
    }

    /**
     * Adds each activity when it is created and removes it when it is destroyed, so the list holds
     * only live activities for removeAll to finish.
     */
    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private ArrayList<Activity> activities = new ArrayList<>();

        public MyActivityLifecycleCallbacks() {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            this.activities.add(activity);
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            this.activities.remove(activity);
        }

        public void removeAll() {
            for (Activity activity : this.activities) {
                activity.finish();
            }

        }
    }
}
