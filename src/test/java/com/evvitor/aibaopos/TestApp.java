package com.evvitor.aibaopos;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * MyApp as the host runs it. Robolectric ends every test with onTerminate, which a device never calls,
 * and MyApp ends the whole process there (System.exit), which would end the test run too: here the
 * program's exit is only counted. The test's activities are destroyed there as well, as leaving the
 * program does on a device, so their timers, receivers and subscriptions do not reach into the next test.
 */
public class TestApp extends MyApp {

    public static int exits;

    private final List<Activity> live = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                live.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                live.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    public void onTerminate() {
        for (Activity activity : new ArrayList<>(live)) {
            try {
                ReflectionHelpers.callInstanceMethod(activity, "performDestroy");
            } catch (RuntimeException e) {
                // an activity that cannot end cleanly here is left to the garbage collector
            }
        }
        super.onTerminate();
    }

    @Override
    public void exit() {
        exits++;
    }
}
