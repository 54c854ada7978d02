/*
 * Checks label printing from the tag screen. An item is added to that screen by the same local
 * ACTION_ITEM_ADD broadcast the till uses, and a copy count is typed in. Submitting then sends a
 * TSPL job to a paired Bluetooth printer, whose bytes are read back as text. A second test opens
 * and closes a TagBluetoothPrinter directly and reads BluetoothUtil's static socket field by
 * reflection, to see the link set and then cleared. The third test pairs no printer and expects
 * the failure toast.
 */
package com.evvitor.aibaopos.reports;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.pelronex.printer.printer.TagBluetoothPrinter;
import com.pelronex.util.BluetoothUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J30: labels of the chosen items go to the label printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {

    /**
     * Counts the hits of part in text, overlapping ones included, because each search restarts one
     * character after the last hit: count("aaa", "aa") is 2.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void chosenItemsPrintOnThePairedLabelPrinter() {
        BluetoothPrinter.pair();
        AppRunner runner = AppRunner.cashier();
        POS_Item tea = Till.item("it-1", "6900000000011", "Tea", 12.5, 8);
        BluetoothPrinter printer = new BluetoothPrinter();
        runner.click(R.id.tv_tag);
        runner.await(PrintTagActivity.class);
        ((EditText) runner.current.findViewById(R.id.et_num)).setText("3");
        Intent chosen = new Intent("ACTION_ITEM_ADD");
        chosen.putExtra("data", tea);
        // The broadcast carries the item as its "data" extra; the tag screen's receiver adds it to
        // the list to be printed.
        LocalBroadcastManager.getInstance(runner.current).sendBroadcast(chosen);
        // Gives the broadcast time to reach the screen's list before submit, so the job holds the
        // item.
        runner.settle(1000);
        runner.click(R.id.bt_submit);
        // ISO-8859-1 maps each byte to one char, so the ASCII TSPL commands can be searched even
        // with binary bitmap data between them.
        String sent = printer.awaitJob(runner, "ISO-8859-1");
        // three 40 x 30 labels (the default template): each a TSPL job with the item's picture
        assertTrue(sent.startsWith("SIZE 38 mm,30 mm"));
        // The 3 comes from the "3" typed into et_num: each label is its own PRINT 1,1 with its own
        // BITMAP.
        assertEquals(3, count(sent, "PRINT 1,1"));
        assertEquals(3, count(sent, "BITMAP 0,0,38,240,1,"));
    }

    /** A print job closes the Bluetooth label printer when it is done: the link to the printer is let go. */
    @Test
    public void closingTheBluetoothLabelPrinterLetsGoOfTheLink() throws Exception {
        BluetoothPrinter.pair();
        TagBluetoothPrinter label = new TagBluetoothPrinter(null);
        label.initPrinterData();
        label.openPrinter();
        // bluetoothSocket is a private static field, so it is opened with setAccessible and read
        // with a null receiver.
        Field link = BluetoothUtil.class.getDeclaredField("bluetoothSocket");
        link.setAccessible(true);
        // Non-null after openPrinter shows that a link was made; the test then checks that
        // closePrinter clears it.
        assertNotNull(link.get(null));
        label.closePrinter();
        assertNull(link.get(null));
    }

    @Test
    public void withNoLabelPrinterThePrintFailsWithANotice() {
        AppRunner runner = AppRunner.cashier();
        POS_Item tea = Till.item("it-1", "6900000000011", "Tea", 12.5, 8);
        runner.click(R.id.tv_tag);
        runner.await(PrintTagActivity.class);
        Intent chosen = new Intent("ACTION_ITEM_ADD");
        chosen.putExtra("data", tea);
        LocalBroadcastManager.getInstance(runner.current).sendBroadcast(chosen);
        runner.settle(1000);
        runner.click(R.id.bt_submit);
        // No printer is paired here, so the longer wait gives the failing print attempt time to
        // raise its toast.
        runner.settle(3000);
        assertEquals("打印失败，请检查有没有插好标签打印机", ShadowToast.getTextOfLatestToast());
    }
}
