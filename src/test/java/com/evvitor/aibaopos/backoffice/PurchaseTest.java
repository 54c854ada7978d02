/*
 * Drives one purchase application end to end through the AppRunner and Backoffice helpers. Two
 * seeded items are tapped from the purchase grid into the application's detail table. A first
 * submit with no vendor is refused. A vendor is then created through the activity's menu and
 * picked from the vendor list, and a second submit writes the purchase header and its details.
 * Each step is checked both on screen (toasts, table rows, report cells) and in the database
 * through one(), so the order matters: the refused submit has to happen while no vendor is chosen.
 */
package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.ApplyPurchaseFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PurchaseHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ReportPurchaseHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorDescFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import android.view.View;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: a purchase application on the purchase screen (items picked from its grid, a vendor entered on the way), then the purchase report. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void applyForPurchaseFromANewVendor() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        open(r, R.id.tv_purchase);
        Activity purchase = r.current;
        // The wait lets the purchase screen build its fragments before the item grid is searched
        // for inside ApplyPurchaseFragment.
        r.settle(2000);
        RecyclerView grid = find(fragment(purchase, ApplyPurchaseFragment.class).getView().findViewById(R.id.item), RecyclerView.class);
        tap(r, row(grid, "Green tea"));
        tap(r, row(grid, "Black tea"));
        PurchaseHFragment apply = fragment(purchase, PurchaseHFragment.class);
        // Each tapped grid row adds one line to the detail table, so two distinct items give a row
        // count of 2.
        assertEquals(2, ((TableFixHeaders) apply.getView().findViewById(R.id.tfh_detail)).getAdapter().getRowCount());
        tap(r, apply.getView().findViewById(R.id.bt_submit));
        // No vendor chosen: the program refuses and keeps nothing.
        assertEquals("请选择供应商", lastToast());
        // one() answers with text, so even a count is compared as the string "0"; no POS_PurchaseH
        // row means the refused submit saved nothing.
        assertEquals("0", one("SELECT count(*) FROM POS_PurchaseH"));
        // The vendor list opens: a new vendor is entered there (its name may not be empty) and chosen.
        shadowOf(purchase).clickMenuItem(111);
        r.settle(1000);
        // The form's view is taken before the first save, so type() below fills the same form
        // whose empty save was just refused.
        View vendorForm = fragment(purchase, VendorDescFragment.class).getView();
        // Saving while the name is still empty must only raise the empty-name toast; the name is
        // typed after this check.
        shadowOf(purchase).clickMenuItem(3);
        r.settle(1000);
        assertEquals("供应商名不允许为空", lastToast());
        type(vendorForm, R.id.et_VendorName, "Tea farm");
        shadowOf(purchase).clickMenuItem(3);
        r.settle(1000);
        r.settle(1000);
        // The vendor list is fetched only after the second save, so the new vendor is already
        // among its rows.
        VendorFragment vendors = fragment(purchase, VendorFragment.class);
        RecyclerView list = vendors.getView().findViewById(android.R.id.list);
        tap(r, row(list, "Tea farm"));
        // Picking a row in the vendor list copies its name into the application's vendor field,
        // which the second submit then uses.
        assertEquals("Tea farm", text(apply.getView(), R.id.tv_Vendor));
        tap(r, apply.getView().findViewById(R.id.bt_submit));
        assertEquals("已生成申请单，请到“采购主报表”确认收货", lastToast());
        assertEquals("Tea farm", one("SELECT V.VendorName FROM POS_PurchaseH H JOIN POS_Vendor V ON V.Id=H.VendorId"));
        // One POS_PurchaseDetail row is expected per item tapped from the grid.
        assertEquals("2", one("SELECT count(*) FROM POS_PurchaseDetail"));
        tap(r, R.id.rb_reportH);
        r.settle(1000);
        TableFixHeaders report = fragment(purchase, ReportPurchaseHFragment.class).getView().findViewById(R.id.table);
        StringBuilder cells = new StringBuilder();
        // Only columns 1 to 3 of the first report row are joined with '|'; column 0 is not
        // checked.
        for (int col = 1; col <= 3; col++) {
            cells.append(((android.widget.TextView) cell(report, 0, col)).getText()).append('|');
        }
        assertEquals("采购申请单|未收货|3.00|", cells.toString()); // the order on the purchase report, not yet received
    }
}
