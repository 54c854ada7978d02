package com.evvitor.aibaopos.cloud;

import android.app.Activity;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;

import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/** Test steps of the cloud jobs: the program pointed at an in-process cloud server, signed in on it. */
final class CloudRun {

    private CloudRun() {
    }

    static CloudServer server;

    /** Starts the cloud server on a free port (the program is pointed at it by signIn). */
    static CloudServer server() throws Exception {
        server = CloudServer.start(0);
        return server;
    }

    /**
     * Sets the program's "cloud_url" setting to the server. A first start clears all settings
     * (SplashActivity: no store yet), so it is set on the local/cloud screen that start ends on.
     */
    static void pointAtServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
                .putString("cloud_url", server.url()).commit();
    }

    /** Settles until the screen on top is of the given class (a loaded machine may need several rounds). */
    static Activity until(AppRunner runner, Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(runner.current) && System.currentTimeMillis() < end) {
            runner.settle(2000);
        }
        return runner.current;
    }

    /** A fresh install signed in to a cloud account on the local/cloud screen. */
    static AppRunner signIn(String user, String password) {
        AppRunner runner = AppRunner.launch();
        until(runner, com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity.class, 60000);
        pointAtServer();
        runner.click(R.id.pos_mode_yun);
        ((EditText) runner.current.findViewById(R.id.et_userName)).setText(user);
        ((EditText) runner.current.findViewById(R.id.et_password)).setText(password);
        runner.click(R.id.btn_login);
        return runner;
    }
}
