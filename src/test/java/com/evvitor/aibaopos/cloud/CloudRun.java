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

    /** Cloud sign-in, the till registered as number 01 in the dialog the login screen opens, and staff 1001 signed in. */
    static AppRunner cashier(String user, String password) {
        AppRunner runner = signIn(user, password);
        until(runner, com.evvitor.aibaopos.mvp.ui.activity.LoginActivity.class, 120000);
        java.util.List<android.support.v4.app.Fragment> shown = fragments(runner);
        for (long end = System.currentTimeMillis() + 60000; shown.isEmpty() && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
            shown = fragments(runner);
        }
        if (shown.isEmpty()) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError(runner.current + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + " dialog=" + (d == null ? null : TakeoutTest.texts(d.getWindow().getDecorView())));
        }
        android.support.v4.app.DialogFragment till = (android.support.v4.app.DialogFragment) shown.get(0);
        ((EditText) till.getDialog().findViewById(R.id.et_id)).setText("1");
        till.getDialog().findViewById(R.id.bt_submit).performClick();
        runner.settle(3000);
        // the host binds the cashier screen to the push service (BindService), which connects to the cloud's websocket
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent bind = new android.content.Intent(app, com.evvitor.aibaopos.app.service.BindService.class);
        com.evvitor.aibaopos.app.service.BindService push = org.robolectric.Robolectric
                .buildService(com.evvitor.aibaopos.app.service.BindService.class, bind).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), push.onBind(bind));
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        until(runner, com.evvitor.aibaopos.mvp.ui.activity.MainActivity.class, 60000);
        return runner;
    }

    static java.util.List<android.support.v4.app.Fragment> fragments(AppRunner runner) {
        return ((android.support.v4.app.FragmentActivity) runner.current).getSupportFragmentManager().getFragments();
    }
}
