package com.evvitor.aibaopos.sale;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Brings the program to the cashier screen: fresh start, local store, admin 1001 signs in. */
final class Till {

    private static AppRunner last;

    private Till() {
    }

    /**
     * Ends a test's till: nothing destroys the cashier screen, whose clock timer would go on posting
     * to the main looper while the next test sets up.
     */
    static void close() {
        if (last != null && last.current instanceof MainActivity) {
            try {
                Field timer = MainActivity.class.getDeclaredField("timer");
                timer.setAccessible(true);
                ((java.util.Timer) timer.get(last.current)).cancel();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        last = null;
    }

    static AppRunner open() {
        return open(() -> { });
    }

    /** As open(), with the till's settings changed before the cashier signs in (they are read at sign-in). */
    static AppRunner open(Runnable settings) {
        return open(settings, "1001");
    }

    /** As open(settings), signed in as this staff code (password 1234). */
    static AppRunner open(Runnable settings, String staffCode) {
        last = AppRunner.cashier(runner -> settings.run(), staffCode);
        return last;
    }

    /** Puts items on the cashier's shelf, saved as the item screen saves a new item, and refreshes the grid. */
    static void shelve(AppRunner r, POS_Item... items) {
        AppRunner.shelve(items);
        r.settle(1000);
        ((MainActivity) r.current).mainItemFragment.updateGoodsList();
        r.settle(3000);
    }

    /** Lets the program's database writer finish what it was given, then runs the screen. */
    static void drain(AppRunner r) {
        try {
            ProxyHandler.databasePool.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        r.settle(1000);
    }

    /** Taps the grid tile of the item with this code. */
    static void tap(AppRunner r, String code) {
        RecyclerView grid = ((MainActivity) r.current).mainItemFragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && code.contentEquals(number.getText())) {
                grid.getChildAt(i).performClick();
                r.settle(1000);
                return;
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /** A keyboard-wedge scanner: the code's keys, then Enter. */
    static void scan(AppRunner r, String code) {
        for (char c : code.toCharArray()) {
            key(r, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        key(r, KeyEvent.KEYCODE_ENTER);
        r.settle(2000);
    }

    static void key(AppRunner r, int code) {
        r.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        r.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static List<POS_SalesDetail> lines(AppRunner r) {
        return ((MainActivity) r.current).getMainBuyListFragment().mAdapter.getData();
    }

    /** The row of the buy list showing line i (0 = first added). */
    static View row(AppRunner r, int i) {
        RecyclerView list = ((MainActivity) r.current).getMainBuyListFragment().getView().findViewById(android.R.id.list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The total under the buy list, e.g. "11.50". */
    static String total(AppRunner r) {
        return ((TextView) r.current.findViewById(R.id.tv_price)).getText().toString().substring(1);
    }

    /** Types into the latest dialog's field and taps its button. */
    static Dialog enter(AppRunner r, int field, String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        r.settle(1000);
        return dialog;
    }

    static Cursor query(String sql, String... args) {
        return PosHelper.instance().getReadableDatabase().rawQuery(sql, args);
    }
}
