/*
 * Returns on the cashier, each test starting from the same sale rung up in @Before: a Cola and two
 * Breads, 19.50, paid with 50 in cash. Returns against an order go through openReturnOf, which
 * opens the return dialog from the side menu and searches the sale's number, and then refund,
 * which runs 退货 and confirms the refund dialog. The assertions read the saved return from
 * POS_SalesH, POS_SalesDetail and POS_SalesPay, where a return has SalesType 'R', negative amounts
 * and quantities, and ReturnSalesNo pointing at the sale it returns. returnQuantityCell finds a
 * row's editable quantity cell in the dialog's table.
 */
package com.evvitor.aibaopos.counter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VoidDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.view.dialog.SelectOrderFragmentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J11: returns against an order and without one, on the cashier. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    private AppRunner runner;
    private String sale;

    @Before
    public void aSaleOfColaAndTwoBreads() throws Exception {
        runner = Till.open();
        AppRunner.shelve(AppRunner.item("6901", "Cola", 3.5, false), AppRunner.item("6902", "Bread", 8, false));
        // Till.sell returns the newest POS_SalesH row's number, which is this sale.
        sale = Till.sell(runner, "50", "6901", "6902", "6902");
    }

    @Test
    public void aWholeOrderReturnIsSavedAsAReturnOfThatSaleAndRefundedInCash() {
        SalesReturnDialogFragment dialog = openReturnOf(sale);
        // Marks every line of the order to go back before the refund is taken.
        Till.menu(runner, dialog, "整单退货");
        refund();

        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        // The return header holds -(3.5 + 8 + 8) = -19.5 and the lines sum to -(1 + 2) = -3, all
        // tied to the sale by ReturnSalesNo.
        assertEquals("-19.5", Till.one("SELECT SalesAmt FROM POS_SalesH WHERE SalesType='R' AND ReturnSalesNo=?", sale));
        assertEquals("-3", Till.one("SELECT SUM(SalesQty) FROM POS_SalesDetail WHERE ReturnSalesNo=?", sale));
        // The refund is paid out as a negative cash payment on the return header.
        assertEquals("-19.5", Till.one("SELECT P.PayAmt FROM POS_SalesPay P JOIN POS_SalesH H ON H.SalesNo=P.SalesNo"
                + " WHERE H.SalesType='R' AND P.PayName='现金'"));
    }

    @Test
    public void returningMoreThanWasSoldIsRefusedAndOnlyWhatWasSoldGoesBack() {
        SalesReturnDialogFragment dialog = openReturnOf(sale);
        ViewGroup table = dialog.getDialog().findViewById(R.id.table);
        // Row index 1 counts editable cells only; here it is the Bread line, of which 2 were sold,
        // so typing 5 exceeds what may go back.
        returnQuantityCell(table, 1).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        ((EditText) keypad.findViewById(R.id.et_content)).setText("5");
        keypad.findViewById(R.id.img_confirm).performClick();
        runner.settle(1000);

        // The toast refuses 5; the refund that follows returns only the 2 Breads: quantity -2 and
        // amount 2 × 8 = -16.
        assertEquals("退货数量大于可退数量", ShadowToast.getTextOfLatestToast());
        refund();
        assertEquals("-2", Till.one("SELECT SalesQty FROM POS_SalesDetail WHERE ReturnSalesNo=? AND ItemCode='6902'", sale));
        assertEquals("-16", Till.one("SELECT SalesAmt FROM POS_SalesH WHERE SalesType='R'"));
    }

    @Test
    public void aRefundOtherThanTheTotalIsSplitOverTheReturnedLinesToTheCent() {
        // A second sale scanned Bread first, so row 0 of its return table is the Bread line; the
        // return below is 2 × 8 = 16 offered.
        String breadFirst = Till.sell(runner, "50", "6902", "6902", "6901");
        SalesReturnDialogFragment dialog = openReturnOf(breadFirst);
        returnQuantityCell(dialog.getDialog().findViewById(R.id.table), 0).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        ((EditText) keypad.findViewById(R.id.et_content)).setText("2");
        keypad.findViewById(R.id.img_confirm).performClick();
        runner.settle(1000);
        Till.menu(runner, dialog, "退货");
        Dialog refund = Till.find(runner, VoidDialogFragment.class).getDialog();
        ((EditText) refund.findViewById(R.id.et_recharge)).setText("15.99");
        refund.findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);

        // Header and the sum of detail amounts must both be -15.99: no cent is lost or gained when
        // the refund is split over the lines.
        assertEquals("-15.99", Till.one("SELECT SalesAmt FROM POS_SalesH WHERE SalesType='R' AND ReturnSalesNo=?", breadFirst));
        assertEquals("-15.99", Till.one("SELECT SUM(SalesAmt) FROM POS_SalesDetail WHERE ReturnSalesNo=?", breadFirst));
    }

    @Test
    public void aReturnWithoutAnOrderIsRungUpInReturnModeAndPaidOut() {
        // The tvR side-menu tile puts the cashier in the no-order return mode, whose name the mode
        // label shows.
        Till.menuTile(runner, R.id.tvR);
        assertEquals("零售-无单退货", ((TextView) runner.current.findViewById(R.id.saleModeName)).getText().toString());
        Till.scan(runner, "6901");
        runner.click(R.id.btn_ok);
        RecyclerView payTypes = ((MainActivity) runner.current).mGatheringFragment.getView().findViewById(android.R.id.list);
        // Only one pay type is offered for a refund, and that one is tapped.
        assertEquals("the pay types a refund may go to", 1, payTypes.getAdapter().getItemCount());
        payTypes.getChildAt(0).performClick();
        runner.settle(500);
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);

        // No order is referenced, so ReturnSalesNo stays null; one Cola gives -3.5 paid out in
        // cash and a line quantity of -1.
        assertEquals("-3.5", Till.one("SELECT SalesAmt FROM POS_SalesH WHERE SalesType='R' AND ReturnSalesNo IS NULL"));
        assertEquals("现金 -3.5", Till.one("SELECT P.PayName||' '||P.PayAmt FROM POS_SalesPay P JOIN POS_SalesH H ON H.SalesNo=P.SalesNo WHERE H.SalesType='R'"));
        assertEquals("-1", Till.one("SELECT D.SalesQty FROM POS_SalesDetail D JOIN POS_SalesH H ON H.SalesNo=D.SalesNo WHERE H.SalesType='R'"));
    }

    @Test
    public void theOrderListShowsTheSalesPromotionAmountOnItsPromotionLine() {
        // Written straight into the sale's header: a promotion discount of 1.5 and no whole-order
        // discount, so the list must show the 1.5 with two decimals.
        PosHelper.instance().getWritableDatabase().execSQL("UPDATE POS_SalesH SET DiscountAmt=1.5, FullOrderTTLDiscAmt=0 WHERE SalesNo=?",
                new Object[]{sale});
        Till.menuTile(runner, R.id.tv_return);
        Till.find(runner, SalesReturnDialogFragment.class).getDialog().findViewById(R.id.goSelectOrder).performClick();
        runner.settle(2000);
        // Only one sale exists in this test, so the list's first child is that sale.
        RecyclerView orders = Till.find(runner, SelectOrderFragmentDialog.class).getDialog().findViewById(R.id.sales_list);

        assertEquals("促销金额：1.50", ((TextView) orders.getChildAt(0).findViewById(R.id.item_order_DiscountAmt)).getText().toString());
    }

    /** The side menu's return entry, then the sale's number typed into the search. */
    private SalesReturnDialogFragment openReturnOf(String salesNo) {
        // The side menu's return tile opens the return dialog.
        Till.menuTile(runner, R.id.tv_return);
        SalesReturnDialogFragment dialog = Till.find(runner, SalesReturnDialogFragment.class);
        ((SearchView) dialog.getDialog().findViewById(R.id.search_view)).setQuery(salesNo, true);
        runner.settle(1000);
        return dialog;
    }

    /** 退货, then the refund dialog's confirm with the amount it offers, in cash. */
    private void refund() {
        Till.menu(runner, Till.find(runner, SalesReturnDialogFragment.class), "退货");
        // The refund dialog is confirmed without editing its amount, so the amount it offers is
        // refunded in cash.
        Till.find(runner, VoidDialogFragment.class).getDialog().findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);
    }

    /** The editable return-quantity cell of a table row. */
    private static View returnQuantityCell(ViewGroup table, int row) {
        // seen counts only rows whose text1 view is an EditText; rows without an editable cell are
        // skipped and do not count toward row.
        int seen = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i).findViewById(android.R.id.text1);
            // seen++ == row compares before incrementing, so row 0 returns the first editable cell
            // and row 1 the second.
            if (cell instanceof EditText && seen++ == row) {
                return cell;
            }
        }
        // Fewer editable rows than asked for fails the test with the row named.
        throw new AssertionError("no return quantity cell " + row);
    }
}
