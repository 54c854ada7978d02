/*
 * Hangs the cart's order and takes it back on the cashier, through the one entryOrders button and
 * the held-orders list's "取回 F12" action. The button's effect depends on the state: with lines in
 * the cart it hangs them, with an empty cart and a held order it opens the list, and with nothing
 * held it only shows a toast. The first test turns on both slip switches and reads each slip from
 * a DeskPrinter; the second checks a member's grade row survives the round trip; the third covers
 * the empty case.
 */
package com.evvitor.aibaopos.counter;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.enums.Sex;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.baselibrary.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J10: hang the cart's order and take it back, on the cashier. */
@RunWith(RobolectricTestRunner.class)
public class HoldOrderTest {

    @Test
    public void aHungOrderComesBackWithItsLinesAndBothSlipsArePrinted() throws Exception {
        AppRunner runner = Till.open();
        AppRunner.shelve(AppRunner.item("6901", "Cola", 3.5, false), AppRunner.item("6902", "Bread", 8, false));
        MainActivity main = (MainActivity) runner.current;
        // Both slip switches are stored under these SPUtils keys before anything is hung, so both
        // the hang and the take-back are expected to print.
        SPUtils.setBooleanTag("openPrintHangingOrder", true);
        SPUtils.setBooleanTag("openPrintTakeOrder", true);
        try (DeskPrinter printer = new DeskPrinter()) {
            Till.scan(runner, "6901");
            Till.scan(runner, "6902");

            // With two lines in the cart this click hangs the order: the cart empties and Sp holds
            // exactly one held order.
            runner.click(R.id.entryOrders);
            assertEquals(0, main.getMainBuyListFragment().mAdapter.getData().size());
            assertEquals(1, Sp.getEntryOrders().size());
            // waitFor returns the whole printout so far, so the take-back check below also passes
            // over this first slip.
            assertTrue(printer.waitFor(runner, "挂单小票").contains("挂单小票"));

            // The cart is now empty and one order is held, so the same button opens the
            // held-orders list instead of hanging again.
            runner.click(R.id.entryOrders);
            Till.menu(runner, Till.find(runner, EntryOrdersFragment.class), "取回 F12");
            // Both lines come back in the order they were scanned, so index 1 is the Bread line,
            // and the held list is emptied.
            assertEquals(2, main.getMainBuyListFragment().mAdapter.getData().size());
            assertEquals("Bread", main.getMainBuyListFragment().mAdapter.getData().get(1).getItemName());
            assertEquals(0, Sp.getEntryOrders().size());
            assertTrue(printer.waitFor(runner, "取单小票").contains("取单小票"));
        }
    }

    /** A member's order hung and taken back: the member's grade, which all members of that grade share, stays. */
    @Test
    public void takingBackAMembersOrderKeepsTheGradeTheMemberShares() {
        AppRunner runner = Till.open();
        AppRunner.shelve(AppRunner.item("6901", "Cola", 3.5, false));
        // A grade row of its own, so the count below can find it by this Id.
        POS_CustGrade grade = new POS_CustGrade();
        grade.setId(SqlUtils.getUUID());
        grade.setGradeName("Gold");
        new POS_CustGradeWrite().insert(grade);
        POS_Customer member = new POS_Customer();
        member.setId(SqlUtils.getUUID());
        member.setCustCode("V001");
        member.setCustName("Ann");
        member.setPOS_CustGrade(grade);
        member.setSex(Sex.MAN);
        member.setStatus(Status.Y);
        new POS_CustomerWrite().insert(member);
        // The member also gets a point balance row before being read back.
        new POS_CustPointBalanceWrite().insert(member);
        // Re-read by its code; the first match of the fuzzy search is taken, and the grade object
        // inserted above is set on it again so the cart's member carries that same grade Id.
        member = new POS_CustomerRead().fuzzy("V001").get(0);
        member.setPOS_CustGrade(grade);
        MainActivity main = (MainActivity) runner.current;
        // Puts the member on the cart before the Cola is scanned, so the hung order is a member's
        // order.
        main.getMainBuyListFragment().vips(member);
        Till.scan(runner, "6901");

        // The first click hangs the one-line member order, the second opens the held-orders list.
        runner.click(R.id.entryOrders);
        runner.click(R.id.entryOrders);
        Till.menu(runner, Till.find(runner, EntryOrdersFragment.class), "取回 F12");
        assertEquals(1, main.getMainBuyListFragment().mAdapter.getData().size());
        // Exactly one row with the grade's Id must remain after the take-back: neither deleted nor
        // written twice.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_CustGrade WHERE Id=?", grade.getId()));
    }

    @Test
    public void takingWithNothingHeldSaysSoAndOpensNothing() {
        AppRunner runner = Till.open();
        runner.click(R.id.entryOrders);
        // Empty cart and no held order: only the toast, and no list dialog is shown.
        assertEquals("没有取单记录", ShadowToast.getTextOfLatestToast());
        assertNull(Till.find(runner, EntryOrdersFragment.class));
    }
}
