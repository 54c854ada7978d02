/*
 * Drives the barcode screen as a user would, through AppRunner and the Backoffice helpers, and
 * checks its rows, toasts and the POS_BarcodeScales table after each tap. The first test enters
 * three items, of which only two are sold by weight, so the list must show exactly those two; it
 * then prints them and adds a scale on the setup tab. The second test adds two scales and edits
 * the second onto the first one's IP, then checks that the change is refused and that neither row
 * changed. Each test builds its own cashier with AppRunner.cashier().
 */
package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.BarcodeListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.BarcodeSetupFragment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J19: the barcode screen lists the items sold by weight and prints their list; a scale added on its setup tab is kept. */
@RunWith(RobolectricTestRunner.class)
public class BarcodesTest {

    @Test
    public void weighedItemsAreListedAndPrintedAndAScaleIsAdded() throws Exception {
        AppRunner r = AppRunner.cashier();
        // addItems picks the weighed drop-down entry only for arrays longer than five, so Green
        // tea is the one item sold by unit.
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"},
                new String[]{"10001", "Apples", "5", "8", "0", "Z"}, new String[]{"10002", "Pears", "4", "6", "0", "Z"});
        open(r, R.id.tv_barcode);
        Activity barcodes = r.current;
        // Gives the screen two seconds to fill its list before the rows are read.
        r.settle(2000);
        r.screenshot("barcodes");
        View list = fragment(barcodes, BarcodeListFragment.class).getView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two of the three items: Green tea, entered without the weighed flag, is left out.
        assertEquals(2, rows.getAdapter().getItemCount());
        // row throws an AssertionError when no row shows the text, so these two calls check the
        // names without an assert.
        row(rows, "Apples");
        row(rows, "Pears");
        tap(r, list.findViewById(R.id.bt_print));
        // Printing with nothing selected only raises this toast; fl_select is tapped next so that
        // the second print has rows to send.
        assertEquals("请选择需要打印的商品", lastToast());
        tap(r, list.findViewById(R.id.fl_select));
        tap(r, list.findViewById(R.id.bt_print));
        // The list went to the printer off the main thread; its progress dialog closes when it is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // tap(runner, int) looks the id up on the activity, so the tab button is found outside the
        // list fragment.
        tap(r, R.id.rb_setup);
        r.screenshot("barcodes_setup");
        View setup = fragment(barcodes, BarcodeSetupFragment.class).getView();
        tap(r, setup.findViewById(R.id.btn_add));
        // The add button opens the form as a dialog; getLatestDialog returns the newest one, so
        // the form is read right after the tap.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, R.id.et_name, "收银台秤");
        type(form, R.id.et_ip, "192.168.1.50");
        tap(r, form.findViewById(R.id.bt_save));
        row(setup.findViewById(R.id.rv), "收银台秤");
        // The saved scale shows in the setup list and is read back from the table by its IP.
        assertEquals("收银台秤", new POS_BarcodeScalesRead().ip("192.168.1.50").getName());
    }

    @Test
    public void aScaleCannotBeEditedToTheIpOfAnotherScale() throws Exception {
        AppRunner r = AppRunner.cashier();
        open(r, R.id.tv_barcode);
        Activity barcodes = r.current;
        r.settle(2000);
        tap(r, R.id.rb_setup);
        View setup = fragment(barcodes, BarcodeSetupFragment.class).getView();
        // Each pass opens a new form dialog, so getLatestDialog gives that pass's form and not the
        // previous one.
        for (String[] scale : new String[][]{{"前台秤", "192.168.1.50"}, {"后台秤", "192.168.1.51"}}) {
            tap(r, setup.findViewById(R.id.btn_add));
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            type(form, R.id.et_name, scale[0]);
            type(form, R.id.et_ip, scale[1]);
            tap(r, form.findViewById(R.id.bt_save));
        }
        // row returns the clickable text view of the second scale's row, and tapping it opens the
        // edit form for that scale.
        tap(r, row(setup.findViewById(R.id.rv), "后台秤"));
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, R.id.et_ip, "192.168.1.50");
        tap(r, form.findViewById(R.id.bt_save));
        assertEquals("该IP地址已被占用", lastToast());
        // After the refusal, exactly one row still holds the first IP, and the second scale keeps
        // its own IP under its own name.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_BarcodeScales WHERE IP=?", "192.168.1.50"));
        assertEquals("后台秤", new POS_BarcodeScalesRead().ip("192.168.1.51").getName());
    }
}
