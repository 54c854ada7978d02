/*
 * Tests taking payment. Every test starts from saleOf1150: Cola 3.50 and Bread 8.00 are shelved,
 * tapped onto the buy list, and the payment screen is opened, a total of 11.50. Tests enter an
 * amount with pay and choose a payment type by its row text with payType. They then check the
 * screen texts and the POS_SalesH, POS_SalesDetail, POS_SalesPay and POS_Stock rows through
 * Till.query.
 */
package com.evvitor.aibaopos.sale;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.PaymentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J8: taking payment for the buy list and saving the sale. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {

    @After
    public void closeTill() {
        Till.close();
    }

    private AppRunner r;

    @Before
    public void saleOf1150() throws Exception {
        r = Till.open();
        Till.shelve(r, AppRunner.item("6901", "Cola", 3.5, false), AppRunner.item("6902", "Bread", 8, false));
        Till.tap(r, "6901");
        Till.tap(r, "6902");
        r.click(R.id.btn_ok);
    }

    @Test
    public void cashWithChangeSavesTheSaleAndTakesItFromStock() throws Exception {
        // Read before paying, so the drop of one unit caused by the sale can be checked.
        double stockBefore = stock("6901");
        pay("20");
        r.screenshot("payment_done");
        // 20 − 11.50 = 8.50 change.
        assertEquals("找零：￥8.50", text(R.id.tv_changeAmt));
        Cursor h = Till.query("SELECT Id, SalesAmt FROM POS_SalesH");
        assertTrue(h.moveToFirst());
        assertEquals(11.5, h.getDouble(1), 0.001);
        String id = h.getString(0);
        assertEquals(2, count("SELECT * FROM POS_SalesDetail WHERE SalesId=?", id));
        // The sale keeps two pay rows: the 20 received and the 8.50 change as −8.5.
        assertEquals(2, count("SELECT * FROM POS_SalesPay WHERE SalesId=? AND (PayAmt=20 OR PayAmt=-8.5)", id));
        assertEquals(stockBefore - 1, stock("6901"), 0.001);
        // The buy list is empty once the sale is saved.
        assertEquals(0, Till.lines(r).size());
    }

    @Test
    public void partPaidInCashTheRestByBankCard() {
        pay("5");
        // 5 of 11.50 leaves 6.50 due, and no sale header exists yet.
        assertEquals(0, count("SELECT * FROM POS_SalesH"));
        assertEquals("6.50", text(R.id.tv_dueIn));
        payType("银行卡");
        // The card amount is prefilled with the 6.50 still due.
        assertEquals("6.50", text(R.id.et_gathering));
        r.click(R.id.btn_price_shoukuan);
        Till.drain(r);
        assertEquals(1, count("SELECT * FROM POS_SalesH"));
        assertEquals(2, count("SELECT * FROM POS_SalesPay WHERE (PayName='现金' AND PayAmt=5) OR (PayName='银行卡' AND PayAmt=6.5)"));
    }

    @Test
    public void cardPaymentAboveTheTotalIsRefused() {
        payType("银行卡");
        // A card amount of 20 is more than the 11.50 total, so a dialog appears, no sale is saved
        // and the payment screen stays open.
        pay("20");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count("SELECT * FROM POS_SalesH"));
        assertFalse(((MainActivity) r.current).mGatheringFragment.isHidden());
    }

    @Test
    public void anAmountOffLeftAsPrefilledLeavesTheTotal() {
        r.click(R.id.bt_alter_price);
        Dialog discount = ShadowDialog.getLatestDialog();
        // Chooses the discount mode and submits its prefilled value unchanged, so the 11.50 total
        // must stay.
        discount.findViewById(R.id.keyBoard_rb_discount).performClick();
        discount.findViewById(R.id.keyBoard_value_submit).performClick();
        r.settle(1000);
        assertEquals("11.50", text(R.id.tv_receivable));
    }

    @Test
    public void aDraggedSelectedPaymentStaysSelected() {
        payType("银行卡");
        RecyclerView types = ((MainActivity) r.current).mGatheringFragment.getView().findViewById(android.R.id.list);
        PaymentAdapter adapter = (PaymentAdapter) types.getAdapter();
        int from = adapter.getData().indexOf(adapter.getSelectItem());
        // The neighbour row: 1 when the selected type is first, else the row above it.
        int to = from == 0 ? 1 : from - 1;
        View dragged = types.findViewHolderForAdapterPosition(from).itemView;
        adapter.onMove(from, to); // as the long-press drag's ItemTouchHelper callback does
        r.settle(500);
        // The selection follows the moved type to its new position.
        assertEquals("银行卡", adapter.getData().get(adapter.getSelected()).getPayName());
        // the row under the finger keeps its view (its view type follows the selection)
        assertSame(dragged, types.findViewHolderForAdapterPosition(to).itemView);
    }

    private void pay(String amount) {
        ((TextView) r.current.findViewById(R.id.et_gathering)).setText(amount);
        r.click(R.id.btn_price_shoukuan);
        Till.drain(r);
    }

    private void payType(String name) {
        RecyclerView types = ((MainActivity) r.current).mGatheringFragment.getView().findViewById(android.R.id.list);
        // Only rows currently laid out are searched, and each is matched by the start of its
        // tv_name text.
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith(name)) {
                row.performClick();
                r.settle(500);
                return;
            }
        }
        // Reached when no laid-out row's name starts with the given text.
        throw new AssertionError("no pay type " + name);
    }

    private String text(int id) {
        return ((TextView) r.current.findViewById(id)).getText().toString();
    }

    private static int count(String sql, String... args) {
        // The number of rows the query returns.
        return Till.query(sql, args).getCount();
    }

    private static double stock(String code) {
        Cursor c = Till.query("SELECT Qty FROM POS_Stock WHERE ItemCode=?", code);
        // Fails when the item code has no stock row.
        assertTrue(c.moveToFirst());
        return c.getDouble(0);
    }
}
