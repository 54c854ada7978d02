package com.evvitor.aibaopos.cloud;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.google.gson.JsonObject;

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

    static com.evvitor.aibaopos.app.service.BindService push;

    /**
     * Ends a cloud test: the push service's timer stops (once its socket closes it would poll the stopped server
     * every 30 s and toast the failure into a later test), then the server.
     */
    static void stop() {
        try {
            if (push != null) {
                java.lang.reflect.Field timer = push.getClass().getDeclaredField("timer");
                timer.setAccessible(true);
                ((java.util.Timer) timer.get(push)).cancel();
                push = null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Sets the program's "cloud_url" setting to the server. A first start clears all settings
     * (SplashActivity: no store yet), so it is set on the local/cloud screen that start ends on.
     */
    static void pointAtServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
                .putString("cloud_url", server.url()).commit();
    }

    /** Settles until the screen on top is of the given class (a loaded machine may need several rounds), as AppRunner.await does. */
    static Activity until(AppRunner runner, Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(runner.current) && System.currentTimeMillis() < end) {
            runner.settle(2000);
        }
        if (!screen.isInstance(runner.current)) {
            throw new AssertionError("still on " + runner.current.getClass().getSimpleName() + ", toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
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
        java.util.List<Fragment> shown = fragments(runner);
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
        tap(runner, till.getDialog().findViewById(R.id.bt_submit));
        // the login screen lets staff in once the till's row has come down from the cloud (BaseLoginActivity.attemptLogin)
        for (long end = System.currentTimeMillis() + 120000; new POS_POSClientRead().queryPOSClient("01") == null && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
        }
        if (new POS_POSClientRead().queryPOSClient("01") == null) {
            throw new AssertionError("the till is not registered: toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + " till dialog showing=" + till.isAdded());
        }
        // the host binds the cashier screen to the push service (BindService), which connects to the cloud's websocket
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent bind = new android.content.Intent(app, com.evvitor.aibaopos.app.service.BindService.class);
        push = org.robolectric.Robolectric
                .buildService(com.evvitor.aibaopos.app.service.BindService.class, bind).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), push.onBind(bind));
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        until(runner, MainActivity.class, 120000);
        return runner;
    }

    static java.util.List<Fragment> fragments(AppRunner runner) {
        return ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments();
    }

    /** A tap as a user makes it: the program ignores taps closer than 600 ms to the one before. */
    static void tap(AppRunner runner, View view) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        runner.settle(2000);
    }

    /** The first shown fragment of this type, searched through the screen's and its fragments' managers. */
    static <T extends Fragment> T find(AppRunner runner, Class<T> type) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The till's member panel, card V0001 searched in the cloud, and the member dialog it opens. */
    static VIPDialogFragment memberDialog(AppRunner runner) {
        runner.click(R.id.ll_info);
        runner.settle(1000);
        VIPSearchListFragment search =
                find(runner, VIPSearchListFragment.class);
        ((EditText) search.getView().findViewById(R.id.check_vip_text)).setText("V0001");
        tap(runner, search.getView().findViewById(R.id.find_btn));
        runner.settle(1000);
        return find(runner, VIPDialogFragment.class);
    }

    /** The item with this code tapped on the till's grid, and 结算 (the payment screen). */
    static void sell(AppRunner runner, String code) {
        MainActivity till = (MainActivity) runner.current;
        till.mainItemFragment.updateGoodsList();
        runner.settle(2000);
        RecyclerView grid = till.mainItemFragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && code.contentEquals(number.getText())) grid.getChildAt(i).performClick();
        }
        runner.settle(2000);
        runner.click(R.id.btn_ok);
        runner.settle(1000);
    }

    /** The first column of the first row of this query on the till's database. */
    static double number(String sql) {
        try (Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getDouble(0) : -1;
        }
    }

    /** A row for the cloud server, given as names and values, not deleted. */
    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        o.addProperty("IsDelete", 0);
        return o;
    }
}
