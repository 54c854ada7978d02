/*
 * Drives the shift handover through the cashier screens on a till whose store requires shifts.
 * shiftTill turns the handover parameter on before login and shelves two items, and both tests
 * start from it. The first test rings up a sale, opens the handover dialog while a DeskPrinter
 * listens, checks the dialog's total and print box, confirms, then checks the printed slip, the
 * saved handover header and that the program exited once. The second shows the handover refused
 * while a sale is still in the cart.
 */
package com.evvitor.aibaopos.counter;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestApp;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12: the shift handover on the cashier, with its printout, and the program's exit after it. */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {

    /** The store works in shifts (the handover setting on), as a manager sets it. */
    private static AppRunner shiftTill() throws Exception {
        // The lambda runs inside Till.open after the till is numbered and before the cashier logs
        // in, so the handover parameter is already "1" in the database when the login happens.
        AppRunner runner = Till.open(() -> {
            POS_StoreParam needHandover = new POS_StoreParamRead().NeedHandover();
            needHandover.setParamValue("1");
            new POS_StoreParamWrite().update(needHandover);
        });
        // Cola at 3.5 and Bread at 8; the totals asserted below are derived from these prices.
        AppRunner.shelve(AppRunner.item("6901", "Cola", 3.5, false), AppRunner.item("6902", "Bread", 8, false));
        return runner;
    }

    @Test
    public void theHandoverClosesTheShiftWithItsTakingsPrintsTheSlipAndExits() throws Exception {
        AppRunner runner = shiftTill();
        // 3.5 + 8 + 8 = 19.50, paid with 50 in cash; this is the takings the dialog and the
        // handover row must show.
        Till.sell(runner, "50", "6901", "6902", "6902");
        // Read before the handover, so the check below sees exactly one more exit, whatever
        // earlier tests in the same run added.
        int exits = TestApp.exits;
        // Opened before the handover button so the printer settings and the bound print service
        // are in place when the slip is sent; the block closes its listening socket afterwards.
        try (DeskPrinter printer = new DeskPrinter()) {
            runner.click(R.id.tv_handover);
            runner.settle(2000);
            HandoverDialogFragment dialog = Till.find(runner, HandoverDialogFragment.class);
            Dialog window = dialog.getDialog();
            assertEquals("￥19.50", ((TextView) window.findViewById(R.id.TTLSalesAmt)).getText().toString());
            assertTrue(((CheckBox) window.findViewById(R.id.HOIsNeedPrint)).isChecked());
            window.findViewById(R.id.btn_handover).performClick();
            // waitFor settles up to twenty times, a second each, and returns the whole printout
            // even if the title never came, so the next assertion reports a missing slip.
            String slip = printer.waitFor(runner, "交接班对账单");
            assertTrue(slip.contains("交接班对账单"));
            assertTrue(slip.contains("19.50"));
        }
        // The handover header is closed with status "1" and stores 19.5, without the trailing zero
        // the dialog shows.
        assertEquals("1", Till.one("SELECT Status FROM POS_HandoverH"));
        assertEquals("19.5", Till.one("SELECT TTLSalesAmt FROM POS_HandoverH"));
        assertEquals(exits + 1, TestApp.exits);
    }

    @Test
    public void noHandoverWhileASaleIsOpen() throws Exception {
        AppRunner runner = shiftTill();
        // One scanned Cola leaves an unfinished sale in the cart; the handover button must then
        // show the toast and open no dialog.
        Till.scan(runner, "6901");
        runner.click(R.id.tv_handover);
        assertEquals("当前销售未完成，不允许交班", ShadowToast.getTextOfLatestToast());
        assertNull(Till.find(runner, HandoverDialogFragment.class));
    }
}
