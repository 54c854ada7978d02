package com.evvitor.aibaopos.counter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.POSClientFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

/** The cashier after a fresh local store and the admin's login, with items on the shelf; waits for each screen on a busy machine. */
final class Till {

    private Till() {
    }

    static AppRunner open() {
        return open(() -> { });
    }

    /** As open(), with what a manager sets up before the cashier signs in. */
    static AppRunner open(Runnable beforeLogin) {
        // A tablet worked by touch: no view holds the keyboard focus, so a scanner's keys go to the screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return AppRunner.cashier(runner -> {
            numberTheTill(runner);
            beforeLogin.run();
        }, "1001");
    }

    /** The till number the login screen asks for on a new install. */
    private static void numberTheTill(AppRunner runner) {
        runner.settle(2000);
        DialogFragment dialog = find(runner, POSClientFragment.class);
        if (dialog != null) {
            View view = dialog.getDialog().getWindow().getDecorView();
            ((EditText) view.findViewById(R.id.et_id)).setText("1");
            view.findViewById(R.id.bt_submit).performClick();
            runner.settle(1000);
        }
    }

    /** Rings up these items and takes the cash handed over on the payment screen; returns the sale's number. */
    static String sell(AppRunner runner, String cash, String... codes) {
        for (String code : codes) {
            scan(runner, code);
        }
        runner.click(R.id.btn_ok);
        ((EditText) runner.current.findViewById(R.id.et_gathering)).setText(cash);
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);
        return one("SELECT SalesNo FROM POS_SalesH ORDER BY CreatedTime DESC, SalesNo DESC LIMIT 1");
    }

    /** The first column of the first row, read where the program keeps its data. */
    static String one(String sql, String... args) {
        try (Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Opens the cashier's side menu and taps the entry with this id. */
    static void menuTile(AppRunner runner, int id) {
        runner.click(R.id.main_menu_toggle);
        runner.click(id);
    }

    /** A barcode scanner: types the code as keys, then Enter. */
    static void scan(AppRunner runner, String code) {
        Activity a = runner.current;
        for (char c : code.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        runner.settle(2000);
    }

    /** A tap on the toolbar action with this title in the dialog. */
    static void menu(AppRunner runner, DialogFragment dialog, String title) {
        Menu menu = ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                runner.settle(2000);
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** The shown dialog fragment of this type, in the activity's manager or a child manager. */
    static <T extends DialogFragment> T find(AppRunner runner, Class<T> type) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), type);
    }

    private static <T extends DialogFragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
