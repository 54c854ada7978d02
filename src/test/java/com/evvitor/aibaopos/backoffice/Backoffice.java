package com.evvitor.aibaopos.backoffice;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.baselibrary.callback.OnMultiClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicLong;

/** Signs in as the seeded admin and opens a back-office screen from the cashier's menu, as a user does. */
final class Backoffice {

    private Backoffice() {
    }

    static AppRunner open(int tileId) {
        AppRunner runner = AppRunner.localStore();
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        View menu = ((FragmentActivity) runner.current).getSupportFragmentManager()
                .findFragmentByTag("mainMenuFragment").getView();
        tap(runner, menu.findViewById(tileId));
        return runner;
    }

    /** A tap as a user makes it, well after the last one (the program drops taps closer than 600 ms). */
    static void tap(AppRunner runner, View view) {
        try {
            Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            ((AtomicLong) last.get(null)).set(0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        runner.settle(1000);
    }

    static void tap(AppRunner runner, int id) {
        tap(runner, runner.current.findViewById(id));
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String one(String sql, String... args) {
        android.database.Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The first view of this type under root (depth first), or null. */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The fragment of this type the screen shows, looked for in every fragment manager under the activity. */
    static <F extends android.support.v4.app.Fragment> F fragment(android.app.Activity activity, Class<F> type) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <F extends android.support.v4.app.Fragment> F fragment(android.support.v4.app.FragmentManager fm, Class<F> type) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            F found = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the confirm button of the program's confirm dialog on top. */
    static void confirm(AppRunner runner) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(runner, dialog.findViewById(com.evvitor.aibaopos.R.id.btn_confirm));
    }
}
