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
        return open(AppRunner.cashier(), tileId);
    }

    /**
     * The screen under a newly opened one is paused, as on a device (the runner leaves it resumed, where
     * it would still hear the item broadcasts meant for the new screen); resume() when coming back to it.
     */
    static void pause(android.app.Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    static void resume(AppRunner runner, android.app.Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        runner.current = activity;
        runner.settle(1000);
    }

    static AppRunner open(AppRunner runner, int tileId) {
        android.app.Activity below = runner.current;
        View menu = ((FragmentActivity) runner.current).getSupportFragmentManager()
                .findFragmentByTag("mainMenuFragment").getView();
        tap(runner, menu.findViewById(tileId));
        if (runner.current != below) {
            pause(below);
        }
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

    /**
     * Enters items on the item screen opened from the cashier's menu (code, name, purchase and sale price
     * each; then, if given, the opening stock and "Z" for an item sold by weight), then goes back to the cashier.
     */
    static void addItems(AppRunner runner, String[]... items) {
        android.app.Activity main = runner.current;
        View menu = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("mainMenuFragment").getView();
        tap(runner, menu.findViewById(com.evvitor.aibaopos.R.id.tv_item));
        android.app.Activity itemScreen = runner.current;
        pause(main);
        android.support.v7.widget.RecyclerView grid = find(itemScreen.findViewById(com.evvitor.aibaopos.R.id.fragment_items),
                android.support.v7.widget.RecyclerView.class);
        for (long end = System.currentTimeMillis() + 120000; grid.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            runner.settle(2000); // the grid fills from the database off the main thread
        }
        tap(runner, grid.getChildAt(0));
        View form = runner.current.getWindow().getDecorView();
        for (String[] item : items) {
            if (item.length > 5) { // picked from the drop-down: 计重
                ((com.evvitor.aibaopos.view.widget.XCDropDownListView) form.findViewById(
                        com.evvitor.aibaopos.R.id.drop_down_MeasureFlag)).selectItem(1);
            }
            type(form, com.evvitor.aibaopos.R.id.etItemCode, item[0]);
            type(form, com.evvitor.aibaopos.R.id.etItemName, item[1]);
            type(form, com.evvitor.aibaopos.R.id.PurchasePrice, item[2]);
            type(form, com.evvitor.aibaopos.R.id.etRetailPrice, item[3]);
            type(form, com.evvitor.aibaopos.R.id.VipPrice1, item[3]);
            if (item.length > 4) {
                type(form, com.evvitor.aibaopos.R.id.InitStock, item[4]);
            }
            tap(runner, form.findViewById(item == items[items.length - 1]
                    ? com.evvitor.aibaopos.R.id.bt_save : com.evvitor.aibaopos.R.id.bt_saving));
        }
        itemScreen.finish();
        resume(runner, main);
    }

    /**
     * The row among the list's children holding a text view with this text: the view the user's tap
     * lands on (a row with a swipe menu takes taps on its content view).
     */
    static View row(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                View tapped = tapped(list.getChildAt(i), text);
                return tapped != null ? tapped : list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View tapped(View v, String text) {
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = tapped(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.hasOnClickListeners() && hasText(v, text) ? v : null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The cell view of a table (TableFixHeaders) at this row and column, as its adapter makes it. */
    static View cell(View table, int row, int column) {
        return ((com.inqbarna.tablefixheaders.TableFixHeaders) table).getAdapter().getView(row, column, null, (android.view.ViewGroup) table);
    }

    static View cell(com.inqbarna.tablefixheaders.adapters.BaseTableAdapter adapter, int row, int column) {
        return adapter.getView(row, column, null, null);
    }
}
