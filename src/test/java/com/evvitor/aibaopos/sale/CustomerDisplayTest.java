/*
 * Covers what the customer sees. One test sells a Cola at 3.50, pays with 5, and reads what was
 * written to the pole display, which is a temporary file the port setting points at. The other
 * turns on the second-screen setting, grants overlay permission and adds a display. It then checks
 * that the customer presentation shows the name of the last item tapped.
 */
package com.evvitor.aibaopos.sale;

import android.app.Dialog;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.view.dialog.OrderDifferentPresentation;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J14: what the customer sees, on a pole display on a serial port or on a second screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerDisplayTest {

    @After
    public void closeTill() {
        Till.close();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void poleDisplayShowsTheUnitPriceThenTheChange() throws Exception {
        // A plain file stands for the serial port, so the bytes written to it can be read back.
        File port = tmp.newFile("guest");
        // the display's port name is taken under /dev/, as the scale's: this one leads from there to the test's file
        AppRunner r = Till.open(() -> Sp.setPortGuestShow(".." + port.getAbsolutePath()));
        Till.shelve(r, AppRunner.item("6901", "Cola", 3.5, false));
        Till.tap(r, "6901");
        r.click(R.id.btn_ok);
        ((TextView) r.current.findViewById(R.id.et_gathering)).setText("5");
        // Paying 5 for 3.50 leaves 1.50 of change, the figure awaited below.
        r.click(R.id.btn_price_shoukuan);
        Till.drain(r);
        String sent = "";
        // Polls at most 20 × 200 ms until the change message is in the file, rereading it each
        // time as US-ASCII, since commands and figures are ASCII.
        for (int i = 0; i < 20 && !sent.contains("\u001bs4\u001bQA1.50\r"); i++) {
            r.settle(200);
            sent = new String(Files.readAllBytes(port.toPath()), StandardCharsets.US_ASCII);
        }
        // ESC s n lights the unit price (1) or change (4) lamp; ESC Q A ... CR carries the figures
        assertTrue(sent, sent.contains("\u001bs1\u001bQA3.50\r"));
        assertTrue(sent, sent.contains("\u001bs4\u001bQA1.50\r"));
    }

    @Test
    public void secondScreenFollowsTheOrder() throws Exception {
        AppRunner r = Till.open(() -> {
            Sp.setDifferent(true);
            ShadowSettings.setCanDrawOverlays(true);
            // Adds a second display described by resource qualifiers, for the presentation to go
            // on.
            ShadowDisplayManager.addDisplay("w800dp-h480dp");
        });
        Till.shelve(r, AppRunner.item("6901", "Cola", 3.5, false));
        Till.tap(r, "6901");
        Dialog screen = null;
        // Keeps the last OrderDifferentPresentation still showing among the dialogs shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof OrderDifferentPresentation && d.isShowing()) {
                screen = d;
            }
        }
        assertNotNull(screen);
        r.screenshot("customer_screen");
        assertEquals("Cola", ((TextView) screen.findViewById(R.id.tv_item_last)).getText().toString());
    }
}
