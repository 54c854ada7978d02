/*
 * Sells weighed items under Robolectric, either from a scale read through a serial port or from a
 * weight typed into a dialog. The first test points the scale's port at a temporary file that
 * holds one reading, then waits while the screen turns that reading into a buy-list line. The
 * other two tests turn the scale off in the settings before sign-in, so a tap or a scan on a
 * weighed item opens the weight dialog instead. After each test, closeTill() cancels the cashier
 * screen's timer.
 */
package com.evvitor.aibaopos.sale;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7: weighed items, from the scale on its serial port or typed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaleTest {

    /**
     * Stops this test's cashier timer so it cannot post to the main looper while the next test
     * sets up.
     */
    @After
    public void closeTill() {
        Till.close();
    }

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; it holds the file that
     * stands in for the scale's port.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scaleReadingPutsTheWeighedLineInTheBuyList() throws Exception {
        File port = tmp.newFile("scale");
        // One line in the scale's ASCII format, holding 1.250 kg.
        Files.write(port.toPath(), "ST,GS,+  1.250kg\r\n".getBytes(StandardCharsets.US_ASCII));
        // the scale's port name is taken under /dev/: this one leads from there to the test's file
        AppRunner r = Till.open(() -> Sp.setPortElectronicScale(".." + port.getAbsolutePath()));
        Till.shelve(r, AppRunner.item("20001", "Apples", 12, true));
        Till.tap(r, "20001");
        // The reading is picked up asynchronously, so the test settles in 500 ms steps, at most 20
        // times (10 s), until a line shows up.
        for (int i = 0; i < 20 && Till.lines(r).isEmpty(); i++) {
            r.settle(500);
        }
        POS_SalesDetail line = Till.lines(r).get(0);
        assertEquals(1.25, line.getSalesQty(), 0.0001);
        // 1.25 kg at 12 per kg is 15.00.
        assertEquals(15.0, line.getSalesAmt(), 0.001);
        assertEquals("15.00", Till.total(r));
    }

    @Test
    public void aTypedWeightOfNothingIsRefused() throws Exception {
        // With the scale turned off, tapping a weighed item asks for a typed weight instead.
        AppRunner r = Till.open(() -> Sp.setOpenElectronicScale(false));
        Till.shelve(r, AppRunner.item("20001", "Apples", 12, true));
        Till.tap(r, "20001");
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.et_weight)).setText("0");
        r.screenshot("scale_weight");
        // Pressing Enter in the weight dialog confirms the weight; a weight of 0 must be refused
        // by toast and add no line.
        weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        r.settle(500);
        assertEquals("商品重量不允许为0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Till.lines(r).size());
    }

    @Test
    public void aWeighedItemScannedTwiceQuicklyIsNotSoldUnweighed() throws Exception {
        AppRunner r = Till.open(() -> Sp.setOpenElectronicScale(false));
        Till.shelve(r, AppRunner.item("20001", "Apples", 12, true));
        // the scanner reads the code twice in a row, before the screen has answered the first
        for (int i = 0; i < 2; i++) {
            for (char c : "20001".toCharArray()) {
                Till.key(r, KeyEvent.KEYCODE_0 + (c - '0'));
            }
            Till.key(r, KeyEvent.KEYCODE_ENTER);
        }
        Dialog weight = ShadowDialog.getLatestDialog();
        // Waits in 250 ms steps, at most 20 times, for a dialog that holds the weight field; an
        // earlier dialog without that field doesn't count.
        for (int i = 0; i < 20 && (weight == null || weight.findViewById(R.id.et_weight) == null); i++) {
            r.settle(250);
            weight = ShadowDialog.getLatestDialog();
        }
        // The extra second lets any late handling of the second scan land before the checks: no
        // line may appear, and the weight dialog must still be open.
        r.settle(1000);
        assertEquals(0, Till.lines(r).size());
        assertTrue(weight.isShowing());
    }
}
