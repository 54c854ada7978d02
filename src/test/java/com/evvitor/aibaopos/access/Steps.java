package com.evvitor.aibaopos.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user of the access screens does, step by step, on top of AppRunner. */
final class Steps {

    private static long lastTap;

    private Steps() {
    }

    /** Runs the program until the given screen is on top (the first start builds the database, which takes a while). */
    static Activity waitFor(AppRunner runner, Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + 60000;
        while (runner.current.getClass() != screen && System.currentTimeMillis() < end) {
            runner.settle(2000);
        }
        assertEquals(screen, runner.current.getClass());
        return runner.current;
    }

    /** The app started the way a user starts it again, on a device where it already ran. */
    static AppRunner relaunch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner runner = new AppRunner();
        runner.start(intent);
        return runner;
    }

    /** A fresh install with a local store, the till numbered 01 and the admin's password known; ends on the cashier. */
    static AppRunner cashier() {
        return AppRunner.cashier(runner -> numberTheTill(runner, "1"), "1001");
    }

    /** Answers the till-number dialog the login screen shows after a store is registered. */
    static void numberTheTill(AppRunner runner, String number) {
        Fragment dialog = find(((FragmentActivity) runner.current).getSupportFragmentManager(), "POSClientFragment");
        type(dialog.getView(), R.id.et_id, number);
        tap(runner, dialog.getView().findViewById(R.id.bt_submit));
        runner.settle(1000);
    }

    /** The dialog fragment of that class, searched through the child managers too. */
    static Fragment find(FragmentManager manager, String simpleName) {
        for (Fragment f : manager.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f;
            }
            Fragment child = find(f.getChildFragmentManager(), simpleName);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static Fragment find(AppRunner runner, String simpleName) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), simpleName);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A tap as a user makes it, not quicker than the program's double-tap guard after the last one; started screens are not followed. */
    static void tap(AppRunner runner, View view) {
        pause(runner, lastTap);
        view.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user waits past the program's double-tap guard (600 ms) counted from the given time. */
    static void pause(AppRunner runner, long since) {
        while (System.currentTimeMillis() - since < 700) {
            runner.settle(100);
        }
    }

    /** The screen draws a frame of the dialog (scrolling views move on while drawn). */
    static void frame(android.support.v4.app.DialogFragment dialog) {
        View decor = dialog.getDialog().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                Math.max(decor.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
    }

    /** The screen the last tap started, taken off the queue so the test stays where it is. */
    static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
