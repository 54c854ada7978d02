/*
 * Rings up sales on the cashier screen under Robolectric. Before each test, Till.open() signs in
 * and two items are shelved: "6901" at 3.5 and "6902" at 8. After each test, closeTill() stops
 * that screen's timer. Items go in by a grid tap or a keyboard-wedge scan, and lines are changed
 * through their row buttons, the numpad discount dialog and the line settings dialog. Totals are
 * read back as screen text. One test pays a discounted sale and voids it through FrontProxy, then
 * waits on Till.drain() for the database writer before reading the tables with one().
 */
package com.evvitor.aibaopos.sale;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.pos_itemmulticode;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_itemmulticodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: ringing up a sale on the cashier screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleTest {

    /**
     * Runs after every test, so the timer of this test's cashier screen is cancelled before the
     * next test opens its own till.
     */
    @After
    public void closeTill() {
        Till.close();
    }

    /**
     * The runner of the till opened for the current test; the Till helpers use it to reach the
     * screen now in front.
     */
    private AppRunner r;

    @Before
    public void cashier() throws Exception {
        r = Till.open();
        // These two prices give the checks below: one of each is 3.5 + 8 = 11.50.
        Till.shelve(r, AppRunner.item("6901", "Cola", 3.5, false), AppRunner.item("6902", "Bread", 8, false));
    }

    @Test
    public void gridTapAndScanFillTheBuyListWhereLinesAreChanged() throws Exception {
        Till.tap(r, "6901");
        Till.scan(r, "6902");
        assertEquals("11.50", Till.total(r));

        // Row 0 is the first line added (Cola), so one press of plus takes its quantity from 1 to
        // 2.
        Till.row(r, 0).findViewById(R.id.plusQuantity).performClick();
        r.settle(500);
        assertEquals(2.0, Till.lines(r).get(0).getSalesQty(), 0);
        // Row 1 is Bread; deleting it leaves only the Cola line.
        Till.row(r, 1).findViewById(R.id.deleteItem).performClick();
        r.settle(500);
        assertEquals(1, Till.lines(r).size());

        // numpad "/" asks for a discount rate on the selected line
        Till.row(r, 0).findViewById(R.id.itemName).performClick();
        // The line must be selected first (the click on its name above), because the rate applies
        // to the selected line.
        Till.key(r, KeyEvent.KEYCODE_NUMPAD_DIVIDE);
        // A rate of 80 turns 3.5 into 3.5 × 0.8 = 2.8, and at quantity 2 the total becomes 5.60.
        Till.enter(r, R.id.et_content, "80", R.id.img_confirm);
        assertEquals(2.8, Till.lines(r).get(0).getSalesPrice(), 0.001);
        assertEquals("5.60", Till.total(r));
        r.screenshot("sale_buylist");

        // tapping the line's amount opens its settings, where the price is changed
        Till.row(r, 0).findViewById(R.id.salesAmt).performClick();
        r.settle(500);
        // The line settings dialog is kept in a variable, because it is submitted only after the
        // price dialog opened from it has been closed.
        Dialog line = ShadowDialog.getLatestDialog();
        line.findViewById(R.id.cash_item_setting_price).performClick();
        r.settle(500);
        Dialog price = ShadowDialog.getLatestDialog();
        // Key 3 followed by submit sets the price to 3, so the quantity 2 line totals 6.00.
        price.findViewById(R.id.keyBroad_3).performClick();
        r.screenshot("sale_price");
        price.findViewById(R.id.keyBroad_submit).performClick();
        r.settle(500);
        line.findViewById(R.id.cash_item_setting_submit).performClick();
        r.settle(500);
        assertEquals(3.0, Till.lines(r).get(0).getSalesPrice(), 0.001);
        assertEquals("6.00", Till.total(r));
    }

    @Test
    public void aDiscountRateWithAPointIsRefusedAndTheSaleGoesOn() {
        Till.tap(r, "6901");
        Till.row(r, 0).findViewById(R.id.itemName).performClick();
        Till.key(r, KeyEvent.KEYCODE_NUMPAD_DIVIDE);
        // A rate with a decimal point is refused with the range toast. The rate dialog stays open
        // and the line keeps its undiscounted price.
        Dialog rate = Till.enter(r, R.id.et_content, "8.5", R.id.img_confirm);
        assertEquals("请输入正确的折扣，折扣比率必须是在[0-100]范围内", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        assertEquals("3.50", Till.total(r));
    }

    @Test
    public void aVoidOfADiscountedSaleTakesBackItsDiscounts() {
        Till.tap(r, "6901");
        Till.row(r, 0).findViewById(R.id.itemName).performClick();
        Till.key(r, KeyEvent.KEYCODE_NUMPAD_DIVIDE);
        Till.enter(r, R.id.et_content, "80", R.id.img_confirm);
        // A discounted sale is paid: 5 is handed over for the 2.80 due. The 3000 ms settle gives
        // the sale time to be saved before it is read back.
        r.click(R.id.btn_ok);
        ((TextView) r.current.findViewById(R.id.et_gathering)).setText("5");
        r.click(R.id.btn_price_shoukuan);
        r.settle(3000);
        // The number of the saved sale, taken from its header row of type 'S'.
        String sale = one("SELECT SalesNo FROM POS_SalesH WHERE SalesType='S'");
        // 取消单据 hands the writer the bill, its payments and its lines as the sales list reads them
        FrontProxy.instance().salesCancel(new POS_SalesHRead().salesNo(sale), new POS_SalesPayRead().salesNo(sale),
                new POS_SalesDetailRead().salesNo(sale), new Handler(Looper.getMainLooper()));
        // The cancel is handed to the database writer and runs off the main thread, so the test
        // waits for that writer to finish before reading.
        Till.drain(r);
        // Cola at 3.5 sold at 2.8 carries a discount of 3.5 − 2.8 = 0.7. The void row must carry
        // −0.7. The query joins the sale and void rows and joins both values into one string, so a
        // single assert checks the header...
        assertEquals("0.7 -0.7", one("SELECT S.SingleTTLDiscAmt||' '||V.SingleTTLDiscAmt FROM POS_SalesH S, POS_SalesH V WHERE S.SalesType='S' AND V.SalesType='V'"));
        // ...and this one checks the line rows the same way.
        assertEquals("0.7 -0.7", one("SELECT S.SingleTTLDiscAmt||' '||V.SingleTTLDiscAmt FROM POS_SalesDetail S, POS_SalesDetail V WHERE S.SalesType='S' AND V.SalesType='V'"));
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing;
     * try-with-resources closes the cursor either way.
     */
    private static String one(String sql) {
        try (Cursor c = Till.query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void noCodeItemIsSoldAtTheTypedPrice() {
        // The no-code button asks for an amount; 6.6 becomes a single line at that price, under
        // the fixed item code the assert expects.
        r.click(R.id.edit_no_code);
        Till.enter(r, R.id.et_content, "6.6", R.id.img_confirm);
        assertEquals("999999999", Till.lines(r).get(0).getItemCode());
        assertEquals("6.60", Till.total(r));
    }

    @Test
    public void aDeletedItemIsNotRungUpByItsOtherCode() {
        // Milk gets a second code, 6913, that points at its id. The item is then logically
        // deleted, and the second code is scanned afterwards.
        POS_Item milk = AppRunner.item("6903", "Milk", 5, false);
        Till.shelve(r, milk);
        pos_itemmulticode other = new pos_itemmulticode();
        other.setId(SqlUtils.getUUID());
        other.setItemId(milk.getId());
        other.setOtherCode("6913");
        new pos_itemmulticodeWrite().insert(other);
        new POS_ItemWrite().logically_delete(milk.getId());
        Till.scan(r, "6913");
        // Scanning the second code of the deleted item must raise a dialog and add no line.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Till.lines(r).size());
    }

    @Test
    public void unknownBarcodeIsReportedAndAddsNothing() {
        // A code with no item behind it opens a dialog and leaves the buy list empty.
        Till.scan(r, "123456");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, Till.lines(r).size());
    }
}
