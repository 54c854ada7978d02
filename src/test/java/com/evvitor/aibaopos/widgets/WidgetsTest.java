package com.evvitor.aibaopos.widgets;

import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.base.BaseMainActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.BuyAdapter2;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widgets the jobs rest on (number keypad, drop-down, swipe menu, fixed-header table), used on the program's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private static long lastTap;

    private static void waitFor(AppRunner runner, Class<?> screen) {
        long end = System.currentTimeMillis() + 60000;
        while (runner.current.getClass() != screen && System.currentTimeMillis() < end) {
            runner.settle(2000);
        }
        assertEquals(screen, runner.current.getClass());
    }

    private static Fragment find(FragmentManager manager, String simpleName) {
        for (Fragment f : manager.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) return f;
            Fragment child = find(f.getChildFragmentManager(), simpleName);
            if (child != null) return child;
        }
        return null;
    }

    private static Fragment find(AppRunner runner, String simpleName) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), simpleName);
    }

    /** A tap, no quicker than the program's double-tap guard (600 ms) after the last one. */
    private static void tap(AppRunner runner, View view) {
        while (System.currentTimeMillis() - lastTap < 700) runner.settle(100);
        view.performClick();
        lastTap = System.currentTimeMillis();
        runner.settle(500);
    }

    /** A fresh install with a local store, till 01, the admin signed in on the cashier. */
    private static AppRunner cashier() {
        AppRunner runner = AppRunner.launch();
        waitFor(runner, com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        waitFor(runner, LoginActivity.class);
        View till = find(runner, "POSClientFragment").getView();
        ((EditText) till.findViewById(R.id.et_id)).setText("1");
        tap(runner, till.findViewById(R.id.bt_submit));
        AppRunner.setPassword("1001", "1234");
        runner.settle(1000);
        runner.login("1001", "1234");
        waitFor(runner, MainActivity.class);
        return runner;
    }

    /** Presses the keys of the on-screen keypad in the given dialog, as a finger would (down and up on each key). */
    private static void keys(AppRunner runner, Dialog dialog, String text) {
        KeyboardView keyboard = findKeyboard(dialog.getWindow().getDecorView());
        for (char c : text.toCharArray()) {
            int code = c == 'C' ? Keyboard.KEYCODE_CANCEL : c == 'D' ? -5 : c == 'K' ? Keyboard.KEYCODE_DONE : c;
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                if (k.codes[0] == code) key = k;
            }
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f, y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            keyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        runner.settle(300);
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyboardView findKeyboard(View view) {
        if (view instanceof KeyboardView) return (KeyboardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = findKeyboard(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static BuyAdapter2 buyList(AppRunner runner) {
        return ((BaseMainActivity) runner.current).getMainBuyListFragment().mAdapter;
    }

    @Test
    public void theTillTakesANoCodeAmountAndAQuantityFromItsKeypad() throws Exception {
        AppRunner runner = cashier();
        tap(runner, runner.current.findViewById(R.id.edit_no_code));
        Dialog noCode = ShadowDialog.getLatestDialog();
        keys(runner, noCode, "12.5");
        assertEquals("12.5", ((EditText) noCode.findViewById(R.id.et_content)).getText().toString());
        runner.screenshot("widgets-nocode");
        keys(runner, noCode, "K");
        runner.settle(1000);
        BuyAdapter2 list = buyList(runner);
        assertEquals(1, list.getItemCount());
        POS_SalesDetail line = list.getSelectedItem();
        assertEquals(12.5, line.getSalesPrice(), 0.001);

        // a tap on the line's quantity opens the line settings: +1, then the typed quantity 3 from the keypad
        RecyclerView rows = ((BaseMainActivity) runner.current).getMainBuyListFragment().getView().findViewById(android.R.id.list);
        tap(runner, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.salesQty));
        Dialog setting = ShadowDialog.getLatestDialog();
        tap(runner, setting.findViewById(R.id.cash_item_num_sub));
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        tap(runner, setting.findViewById(R.id.cash_item_num_add));
        assertEquals("小计：￥25.0", ((TextView) setting.findViewById(R.id.cash_item_total_price)).getText().toString());
        runner.screenshot("widgets-setting");
        tap(runner, setting.findViewById(R.id.cash_item_num));
        Dialog number = ShadowDialog.getLatestDialog();
        touch(number.findViewById(R.id.et)); // the keypad shows when the field is touched
        keys(runner, number, "D3");
        runner.screenshot("widgets-quantity");
        tap(runner, number.findViewById(R.id.btn_confirm));
        tap(runner, setting.findViewById(R.id.cash_item_setting_submit));
        assertEquals(3, list.getSelectedItem().getSalesQty(), 0.001);
        assertEquals(37.5, list.getSelectedItem().getSalesAmt(), 0.001);
    }
}
