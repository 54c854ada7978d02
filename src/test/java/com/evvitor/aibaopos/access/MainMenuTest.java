/*
 * Opens the cashier through Steps.cashier, opens its side menu and checks it entry by entry. Two
 * cards are hidden, and each of ten entries starts its activity, which is checked by class name
 * through Steps.started. The return entry shows SalesReturnDialogFragment, and the two sale-type
 * switches move the selection between them. The menu view is taken once from the main activity's
 * mainMenuFragment, and every tap and check goes through that view.
 */
package com.evvitor.aibaopos.access;

import android.view.View;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PromActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VIPActivity;
import com.evvitor.aibaopos.mvp.ui.activity.base.BaseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The cashier's menu: each entry opens its screen for a manager (the screens themselves are other jobs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        AppRunner runner = Steps.cashier();
        runner.click(R.id.main_menu_toggle);
        runner.screenshot("access-menu");
        // The cast relies on Steps.cashier leaving a BaseMainActivity in front.
        View menu = ((BaseMainActivity) runner.current).mainMenuFragment.getView();
        // a local store has no store transfer; the test page is for debugging only
        assertEquals(View.GONE, menu.findViewById(R.id.card_transfer).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.card_test).getVisibility());

        // Pairs of a menu id, boxed as an Integer, and the activity class it should start; the id
        // is unboxed again when it is passed to findViewById.
        Object[][] entries = {
                {R.id.tv_stock, StockActivity.class}, {R.id.tv_item, ItemActivity.class},
                {R.id.tv_barcode, BarcodeActivity.class}, {R.id.tv_promotion, PromActivity.class},
                {R.id.tv_purchase, PurchaseActivity.class}, {R.id.tv_report, ReportActivity.class},
                {R.id.tv_tag, PrintTagActivity.class}, {R.id.tv_vip, VIPActivity.class},
                {R.id.tv_setup, ParamActivity.class}, {R.id.tv_pay, PayManagerActivity.class}};
        // The result is dropped here, so that the first entry's check is not compared against
        // something started before the loop.
        Steps.started();
        for (Object[] entry : entries) {
            Steps.tap(runner, menu.findViewById((Integer) entry[0]));
            // Names are compared, so the entry has to start exactly this class.
            assertEquals(((Class<?>) entry[1]).getName(), Steps.started());
        }
        Steps.tap(runner, menu.findViewById(R.id.tv_return));
        // The settle lets the dialog fragment be added before it is looked up by tag.
        runner.settle(1000);
        assertNotNull(Steps.find(runner, "SalesReturnDialogFragment"));

        // the sale-type switches: returns without an order, then back to sales
        Steps.tap(runner, menu.findViewById(R.id.tvR));
        assertTrue(menu.findViewById(R.id.tvR).isSelected());
        // Selecting tvR also clears tvS, so the two switches act as a pair.
        assertFalse(menu.findViewById(R.id.tvS).isSelected());
        Steps.tap(runner, menu.findViewById(R.id.tvS));
        // Tapping tvS selects it again.
        assertTrue(menu.findViewById(R.id.tvS).isSelected());
    }
}
