package com.evvitor.aibaopos.members;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipGradeAddAndUpdateFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipGradeFragment;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VIPActivity;

/** What the member tests do at the till and on the member screens, as a user does. */
final class Shop {

    private Shop() {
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

    /** Puts an item on the till's shelf as the item screen saves a new one (retail price, points, member price allowed). */
    static void shelve(AppRunner runner, String code, double price) throws Exception {
        AppRunner.shelve(AppRunner.item(code, "Item " + code, price, false));
        ((MainActivity) runner.current).mainItemFragment.updateGoodsList();
        runner.settle(3000);
    }

    /** A tap on the item's tile in the till's grid. */
    static void tapItem(AppRunner runner, String code) {
        RecyclerView grid = ((MainActivity) runner.current).mainItemFragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && code.equals(number.getText().toString())) {
                grid.getChildAt(i).performClick();
                runner.settle(2000);
                return;
            }
        }
        throw new IllegalStateException("no tile " + code);
    }

    /** Back office, member screen, points tab: points on, one point per this many yuan; back at the till. */
    static void pointsOn(AppRunner runner, String yuanPerPoint) {
        Activity till = runner.current;
        runner.click(R.id.tv_vip);
        runner.await(VIPActivity.class);
        runner.click(R.id.rb_point);
        runner.settle(1000);
        ((CompoundButton) runner.current.findViewById(R.id.OpenCustPoint)).setChecked(true);
        type(runner.current.getWindow().getDecorView(), R.id.ConsumeAmt, yuanPerPoint);
        runner.click(R.id.rb_rule);
        runner.current.finish();
        runner.current = till;
        runner.settle(1000);
    }
}
