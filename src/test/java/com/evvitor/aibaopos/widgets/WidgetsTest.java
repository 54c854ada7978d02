/*
 * Drives the program's own widgets through its real screens under Robolectric: the number keypad
 * in the no-code and quantity dialogs, the buy-list line settings, the staff list's drop-down and
 * swipe menus, and the fixed-header tills table. The coordinate view and a multi-select adapter
 * are built and driven directly. Tests that need the cashier start from cashier(), which registers
 * till 1 on the way in. Most button presses go through tap(), which uses the shared lastTap to
 * space taps 700 ms apart. keys(), touch() and drag() feed raw motion events, and texts() reads
 * back only the table cells inside the table's bounds.
 */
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
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.view.widget.CoordinateTextView;
import com.evvitor.aibaopos.view.widget.CoordinateView;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.base.adapter.MultiAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.robolectric.RuntimeEnvironment;
import java.util.Arrays;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import org.robolectric.shadows.ShadowListPopupWindow;
import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The widgets the jobs rest on (number keypad, drop-down, swipe menu, fixed-header table), used on the program's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Wall-clock time of the last tap, kept in a static field so the spacing holds across helpers
     * and tests in one run. It starts at 0, so the first tap never waits.
     */
    private static long lastTap;

    /**
     * Searches depth-first through fragments and their child fragments, matching on simple class
     * name. Returns the first match, or null when none matches.
     */
    private static Fragment find(FragmentManager manager, String simpleName) {
        for (Fragment f : manager.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) return f;
            Fragment child = find(f.getChildFragmentManager(), simpleName);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Starts from the current screen's support fragment manager; the cast fails if that screen is
     * not a FragmentActivity.
     */
    private static Fragment find(AppRunner runner, String simpleName) {
        return find(((FragmentActivity) runner.current).getSupportFragmentManager(), simpleName);
    }

    /** A tap, no quicker than the program's double-tap guard (600 ms) after the last one. */
    private static void tap(AppRunner runner, View view) {
        while (System.currentTimeMillis() - lastTap < 700) runner.settle(100);
        // The loop above settles in 100 ms steps, so at least 700 ms separate two taps.
        view.performClick();
        // The time is stamped after the click, so the next tap measures its gap from this press.
        lastTap = System.currentTimeMillis();
        runner.settle(500);
    }

    /** A fresh install with a local store, till 01, the admin signed in on the cashier. */
    private static AppRunner cashier() {
        return AppRunner.cashier(runner -> {
            // During sign-in the till registration screen is filled with id 1 and submitted
            // through tap(), before the cashier screen is reached.
            View till = find(runner, "POSClientFragment").getView();
            ((EditText) till.findViewById(R.id.et_id)).setText("1");
            tap(runner, till.findViewById(R.id.bt_submit));
            runner.settle(1000);
        }, "1001");
    }

    /** Presses the keys of the on-screen keypad in the given dialog, as a finger would (down and up on each key). */
    private static void keys(AppRunner runner, Dialog dialog, String text) {
        // The keypad is the first KeyboardView found in the dialog's view tree.
        KeyboardView keyboard = findKeyboard(dialog.getWindow().getDecorView());
        for (char c : text.toCharArray()) {
            // 'C', 'D' and 'K' map to special key codes; any other character is its own code, so
            // digits and '.' match the keys that carry them.
            int code = c == 'C' ? Keyboard.KEYCODE_CANCEL : c == 'D' ? -5 : c == 'K' ? Keyboard.KEYCODE_DONE : c;
            Keyboard.Key key = null;
            // If several keys share a code, the last one wins. If none has it, key stays null and
            // the next line throws.
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                if (k.codes[0] == code) key = k;
            }
            // The centre of the key in the KeyboardView's coordinates: key positions exclude the
            // padding, so the padding is added.
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f, y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            keyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Up comes 50 ms after down at the same point, a plain press with no move.
            keyboard.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idling the main looper lets each keypress be handled before the next character is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        runner.settle(300);
    }

    /**
     * A short press at (5,5) inside the view, delivered through dispatchTouchEvent so the view's
     * touch listeners run.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first KeyboardView, or null when the tree has none.
     */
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
        // Confirming an empty field must be refused by toast and leave the dialog open for more
        // keys.
        keys(runner, noCode, "K"); // confirmed with nothing typed
        assertEquals("请输入数据", ShadowToast.getTextOfLatestToast());
        keys(runner, noCode, ".5"); // a leading point gets its zero
        assertEquals("0.5", ((EditText) noCode.findViewById(R.id.et_content)).getText().toString());
        // 'C' first, so the field reads 12.5 and not 0.5 with 12.5 appended.
        keys(runner, noCode, "C12.5");
        assertEquals("12.5", ((EditText) noCode.findViewById(R.id.et_content)).getText().toString());
        runner.screenshot("widgets-nocode");
        keys(runner, noCode, "K");
        runner.settle(1000);
        runner.screenshot("widgets-buylist");
        BuyAdapter2 list = buyList(runner);
        // One line, selected, at the typed price of 12.5.
        assertEquals(1, list.getItemCount());
        POS_SalesDetail line = list.getSelectedItem();
        assertEquals(12.5, line.getSalesPrice(), 0.001);

        // a tap on the line's quantity opens the line settings: +1, then the typed quantity 3 from the keypad
        RecyclerView rows = ((BaseMainActivity) runner.current).getMainBuyListFragment().getView().findViewById(android.R.id.list);
        tap(runner, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.salesQty));
        Dialog setting = ShadowDialog.getLatestDialog();
        // Minus at quantity 1 would reach zero, so it is refused by toast.
        tap(runner, setting.findViewById(R.id.cash_item_num_sub));
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        // Plus takes the quantity to 2: 2 × 12.5 = 25.0 in the dialog's subtotal.
        tap(runner, setting.findViewById(R.id.cash_item_num_add));
        assertEquals("小计：￥25.0", ((TextView) setting.findViewById(R.id.cash_item_total_price)).getText().toString());
        runner.screenshot("widgets-setting");
        tap(runner, setting.findViewById(R.id.cash_item_num));
        Dialog number = ShadowDialog.getLatestDialog();
        touch(number.findViewById(R.id.et)); // the keypad shows when the field is touched
        // The quantity dialog's field is touched first so its keypad is shown; the keys then make
        // the quantity 3.
        keys(runner, number, "D3");
        runner.screenshot("widgets-quantity");
        tap(runner, number.findViewById(R.id.btn_confirm));
        tap(runner, setting.findViewById(R.id.cash_item_setting_submit));
        // The settings are submitted, and the line holds quantity 3: 3 × 12.5 = 37.5.
        assertEquals(3, list.getSelectedItem().getSalesQty(), 0.001);
        assertEquals(37.5, list.getSelectedItem().getSalesAmt(), 0.001);
    }

    @Test
    public void minusOnAHalfQuantityKeepsTheLineAboveZero() throws Exception {
        AppRunner runner = cashier();
        tap(runner, runner.current.findViewById(R.id.edit_no_code));
        keys(runner, ShadowDialog.getLatestDialog(), "12.5K");
        runner.settle(1000);
        RecyclerView rows = ((BaseMainActivity) runner.current).getMainBuyListFragment().getView().findViewById(android.R.id.list);
        tap(runner, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.salesQty));
        Dialog setting = ShadowDialog.getLatestDialog();
        tap(runner, setting.findViewById(R.id.cash_item_num));
        Dialog number = ShadowDialog.getLatestDialog();
        touch(number.findViewById(R.id.et));
        // The quantity becomes 0.5, so the line is worth 12.5 × 0.5 = 6.25.
        keys(runner, number, "D.5");
        tap(runner, number.findViewById(R.id.btn_confirm));
        tap(runner, setting.findViewById(R.id.cash_item_num_sub)); // a half less would be below zero
        // The subtotal still reads 6.25 after minus, because 0.5 − 1 would go below zero.
        assertEquals("小计：￥6.25", ((TextView) setting.findViewById(R.id.cash_item_total_price)).getText().toString());
        tap(runner, setting.findViewById(R.id.cash_item_setting_submit));
        assertEquals(0.5, buyList(runner).getSelectedItem().getSalesQty(), 0.001);
    }

    /** The test screen's coordinate view: a dragged label keeps the grabbed point under the finger; a custom text set before the first draw is drawn. */
    @Test
    public void theCoordinateLabelFollowsTheFingerAndKeepsItsText() {
        // Both views are built directly, outside any screen, so their positions are set only by
        // the calls below.
        CoordinateView coordinate = new CoordinateView(RuntimeEnvironment.getApplication());
        CoordinateTextView label = new CoordinateTextView(RuntimeEnvironment.getApplication());
        coordinate.addView(label); // at (40,40)
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 200, 0); // on the screen
        // Screen point (300,200) moved by (−270,−175) gives (30,25) inside the label.
        move.offsetLocation(-270, -175); // (30,25) in the label, grabbed at (10,10)
        coordinate.updatePosition(label, move, 10, 10);
        // With the label at (40,40) and grabbed at (10,10), left = 40 + 30 − 10 = 60 and top = 40
        // + 25 − 10 = 55.
        assertEquals(60, label.getLeft());
        assertEquals(55, label.getTop());

        coordinate.drawCustomText("Hi");
        Bitmap bitmap = Bitmap.createBitmap(580, 480, Bitmap.Config.ARGB_8888);
        coordinate.draw(new Canvas(bitmap));
        int dark = 0;
        // Counts pixels in x 100–119, y 88–100 whose lowest byte (blue in an ARGB_8888 pixel) is
        // below 128. Any such pixel means something dark was drawn there.
        for (int x = 100; x < 120; x++) for (int y = 88; y < 101; y++) if ((bitmap.getPixel(x, y) & 0xFF) < 128) dark++;
        assertTrue(dark > 0);
    }

    /** A selection follows its row when an earlier row is removed, and goes when the rows are cleared. */
    @Test
    public void aMultiSelectionFollowsRemovedAndClearedRows() {
        // The view-holder methods are stubs, because no RecyclerView ever binds this adapter; only
        // its data and selection are used.
        MultiAdapter<BaseViewHolder, String> adapter = new MultiAdapter<BaseViewHolder, String>(new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override public void onBindViewHolder(BaseViewHolder holder, int position) { }
        };
        // Index 2 is "c".
        adapter.setSelectedAndNotifyItemChanged(2);
        // Once "a" is removed, "c" sits at index 1, and the selection must still give "c".
        adapter.removeData("a");
        assertEquals(Arrays.asList("c"), adapter.getSelectedData());
        adapter.clearData();
        assertTrue(adapter.getSelectedData().isEmpty());
    }

    /** A tap on the action of the dialog's tool bar. */
    private static void action(AppRunner runner, Fragment dialog, int itemId) {
        // Settles before and after running the menu item with this id directly, with no touch on
        // the toolbar.
        runner.settle(700);
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        runner.settle(1000);
    }

    /** Opens the drop-down and picks the entry with that text from its list; null when no list opens. */
    private static String pick(AppRunner runner, XCDropDownListView drop, String entry) {
        // The popup shown before the tap is kept, so a list already open is not taken for one the
        // tap opened.
        ListPopupWindow before = ShadowListPopupWindow.getLatestListPopupWindow();
        tap(runner, drop);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // No new popup, or one that is not showing, means no list opened; this gives the null that
        // the admin check relies on.
        if (popup == before || popup == null || !popup.isShowing()) return null;
        ListView list = popup.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                // Position and id are both i; getView builds a fresh row for the click. Every
                // entry with equal text is clicked.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        runner.settle(500);
        // The entry is returned even when no row matched it; only a missing list gives null.
        return entry;
    }

    @Test
    public void aStaffTypeIsPickedFromTheDropDownAndTheRowIsDeletedFromItsSwipeMenu() throws Exception {
        AppRunner runner = cashier();
        tap(runner, ((BaseMainActivity) runner.current).mainMenuFragment.getView().findViewById(R.id.tv_Staff));
        Fragment staffs = find(runner, "StaffsFragment");
        // The toolbar action with this id opens the staff form, which the next line finds.
        action(runner, staffs, 0x3a0);
        Fragment staff = find(runner, "StaffFragment");
        View v = staff.getView();
        ((EditText) v.findViewById(R.id.Code)).setText("1002");
        ((EditText) v.findViewById(R.id.Name)).setText("张三");
        ((EditText) v.findViewById(R.id.Pwd)).setText("1234");
        ((EditText) v.findViewById(R.id.verifyPwd)).setText("1234");
        XCDropDownListView type = v.findViewById(R.id.drop_StaffTypeNo);
        assertEquals("导购员", pick(runner, type, "导购员"));
        runner.screenshot("widgets-staff-type");
        action(runner, staff, 645);
        // After the action with id 645, staff 1002 is read back from the database with type S.
        assertEquals(StaffTypeNo.S, new POS_StaffRead().staffCode("1002").getStaffTypeNo());

        // the admin's type is fixed: its drop-down opens no list
        RecyclerView list = staffs.getView().findViewById(android.R.id.list);
        // Two rows: the signed-in admin at position 0 and the new staff at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        SwipeMenuLayout admin = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(0).itemView;
        admin.smoothOpenRightMenu();
        runner.settle(500);
        // A frame is drawn before the tap, so the opened swipe menu has scrolled into view.
        frame((android.support.v4.app.DialogFragment) staffs);
        // The first button of the admin row's right menu opens the staff form again, found below
        // by class name.
        tap(runner, ((ViewGroup) admin.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0));
        Fragment edit = find(runner, "StaffFragment");
        assertNull(pick(runner, (XCDropDownListView) edit.getView().findViewById(R.id.drop_StaffTypeNo), "导购员"));
        ((android.support.v4.app.DialogFragment) edit).dismiss();
        runner.settle(500);

        // the new staff's row, swiped open on its left: delete, confirmed
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(1).itemView;
        row.smoothOpenLeftMenu();
        runner.settle(500);
        frame((android.support.v4.app.DialogFragment) staffs);
        shot(((android.support.v4.app.DialogFragment) staffs).getDialog(), "widgets-staff-swipe");
        // The first button of the left menu asks for a confirmation; after it the row and the
        // stored staff 1002 are gone.
        tap(runner, ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_left)).getChildAt(0));
        tap(runner, ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(new POS_StaffRead().staffCode("1002"));
    }

    @Test
    public void theTillsTableKeepsItsHeadersWhileScrollingAndDeletesARow() throws Exception {
        AppRunner runner = cashier();
        POS_POSClient till = new POS_POSClientRead().current();
        // Copies of the current till with ids 2 to 40 make 40 tills. The POS ids are zero-padded,
        // "02" to "40", so they match the cell texts checked below.
        for (int i = 2; i <= 40; i++) { // the other tills of the store, as each registers
            till.setId(till.getStoreId() + "-" + i);
            till.setPOSId(String.format("%02d", i));
            till.setPOSMAC("device-" + i);
            new POS_POSClientWrite().replace(till);
        }
        tap(runner, ((BaseMainActivity) runner.current).mainMenuFragment.getView().findViewById(R.id.tv_setup));
        runner.settle(1000);
        // Waits until the settings screen is in front before its section button is looked up.
        runner.await(ParamActivity.class);
        tap(runner, runner.current.findViewById(R.id.rb_client));
        runner.settle(2000);
        TableFixHeaders table = runner.current.findViewById(R.id.tfh);
        runner.screenshot("widgets-table");
        assertTrue(texts(table).containsAll(java.util.Arrays.asList("收银机编号", "IP地址", "设备型号", "设备序列号", "操作", "01", "02", "删除")));
        // With 40 rows, the last till starts below the visible part of the table.
        assertFalse(texts(table).contains("40"));

        // dragged up by a long way: the last tills come into view under the same header row
        drag(runner, table, 0, -5000);
        runner.screenshot("widgets-table-scrolled");
        List<String> shown = texts(table);
        assertTrue(shown.contains("40"));
        assertFalse(shown.contains("01"));
        assertTrue(shown.contains("收银机编号"));

        // a tap on a row's delete cell takes that till out of the table and the store
        View delete = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            int[] at = (int[]) cell.getTag();
            // Each cell's tag is an int array. The delete cell whose first value is 39 belongs to
            // the row that the asserts tie to till 40; if none matches, delete stays null and the
            // tap below fails.
            if (at != null && at[0] == 39 && "删除".equals(text(cell))) delete = cell;
        }
        tap(runner, delete);
        // 40 rows less the deleted one leaves 39.
        assertEquals(39, table.getAdapter().getRowCount());
        assertNull(new POS_POSClientRead().queryPOSClient("40"));
    }

    /** The screen draws a frame of the dialog (the swipe rows scroll their menu into view as they are drawn). */
    private static void frame(android.support.v4.app.DialogFragment dialog) {
        // A decor view that has not been laid out has zero size, and Bitmap.createBitmap throws on
        // zero, hence the floor of 1 pixel.
        View decor = dialog.getDialog().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                Math.max(decor.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
    }

    /** Saves what the dialog shows as target/name.png. */
    private static void shot(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                Math.max(decor.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The file goes under a target folder relative to the working directory, named after the
        // shot.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File("target", name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void drag(AppRunner runner, View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, each a tenth of the way: with dy = −5000 every step moves
            // 500 px up.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // Up comes at 2000 ms, 1000 ms after the last move, at the final point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        runner.settle(500);
    }

    /**
     * Returns the text of the first TextView found depth-first, or null when the cell holds none.
     */
    private static String text(View cell) {
        if (cell instanceof TextView) return ((TextView) cell).getText().toString();
        if (cell instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) cell).getChildCount(); i++) {
                String t = text(((ViewGroup) cell).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static List<String> texts(TableFixHeaders table) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            // Keeps only cells that overlap the table's own bounds, so rows scrolled out of view
            // are left out; cells without text add null.
            if (cell.getRight() > 0 && cell.getLeft() < table.getWidth() && cell.getBottom() > 0 && cell.getTop() < table.getHeight()) {
                texts.add(text(cell));
            }
        }
        return texts;
    }
}
