package com.evvitor.aibaopos.members;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipGradeAddAndUpdateFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipGradeFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;

/** A local store with the admin signed in at the till, reached as a user does; waits out a slow machine. */
final class Shop {

    private Shop() {
    }

    static AppRunner cashier() {
        AppRunner runner = AppRunner.launch();
        until(runner, LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        until(runner, LoginActivity.class);
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        until(runner, MainActivity.class);
        return runner;
    }

    /** Settles until the given screen is on top (a loaded machine runs the background work late). */
    static Activity until(AppRunner runner, Class<? extends Activity> screen) {
        for (int i = 0; i < 20 && runner.current.getClass() != screen; i++) {
            runner.settle(3000);
        }
        return runner.current;
    }

    /** The first shown fragment of this type, searched through the activity's and the fragments' managers. */
    static <T extends Fragment> T find(AppRunner runner, Class<T> type) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static boolean showing(DialogFragment f) {
        return f != null && f.isAdded() && f.getDialog() != null && f.getDialog().isShowing();
    }

    /** A tap as a user makes it: the program ignores taps closer than 600 ms to the one before. */
    static void tap(AppRunner runner, View view) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        runner.settle(1000);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps an item the dialog put on its toolbar (the action bar while it is open). */
    static void menu(AppRunner runner, View root, int itemId) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        runner.settle(500);
        if (!toolbar.getMenu().performIdentifierAction(itemId, 0)) {
            throw new IllegalStateException("no menu item " + itemId + " in " + toolbar.getMenu());
        }
        runner.settle(1000);
    }

    /** A finger lifted off a view that acts on touch-up. */
    static void touch(AppRunner runner, View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        runner.settle(1000);
    }

    /** The member search the till opens from the member panel of the buy list. */
    static VIPSearchListFragment memberSearch(AppRunner runner) {
        runner.click(R.id.ll_info);
        return find(runner, VIPSearchListFragment.class);
    }

    /** From the till's member search: a new grade (with points) and a new member in it, saved as a user saves them. */
    static void addMember(AppRunner runner, String code, String name, String mobile, String newGrade) {
        VIPSearchListFragment search = find(runner, VIPSearchListFragment.class);
        tap(runner, search.getView().findViewById(R.id.tv_addVip));
        View add = find(runner, VIPAddDialogFragment.class).getView();
        if (newGrade != null) {
            touch(runner, add.findViewById(R.id.tv_grade));
            VipGradeFragment grades = find(runner, VipGradeFragment.class);
            menu(runner, grades.getView(), 0xFFB0);
            View grade = find(runner, VipGradeAddAndUpdateFragment.class).getView();
            type(grade, R.id.GradeName, newGrade);
            ((XCDropDownListView) grade.findViewById(R.id.drop_down_list_view)).selectItem(DiscountType.零售折扣价.ordinal());
            type(grade, R.id.DiscountRate, "90");
            ((CompoundButton) grade.findViewById(R.id.IsPoint)).setChecked(true);
            menu(runner, grade, 6564);
            RecyclerView list = grades.getView().findViewById(android.R.id.list);
            pick(runner, list, list.getChildCount() - 1);
        }
        type(add, R.id.CustCode, code);
        type(add, R.id.CustName, name);
        type(add, R.id.CustMobile, mobile);
        menu(runner, add, R.id.action_save);
    }

    static int count(String sql, String... args) {
        Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** A tap on a list row: the row's own view that listens for taps (a swipe row wraps it). */
    static void pick(AppRunner runner, RecyclerView list, int index) {
        View row = list.getChildAt(index);
        View target = clickable(row);
        (target != null ? target : row).performClick();
        runner.settle(1000);
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
