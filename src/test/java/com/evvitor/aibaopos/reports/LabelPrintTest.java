package com.evvitor.aibaopos.reports;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.ralvitec.printer.bluetooth.BluetoothUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: labels of the chosen items go to the label printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {

    /** A paired Bluetooth label printer (an imaging device). */
    private static void pairLabelPrinter() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.Major.IMAGING);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** What the program has written to its Bluetooth printer socket so far. */
    private static final class Received extends Thread {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Received() {
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                Field field = BluetoothUtil.class.getDeclaredField("bluetoothSocket");
                field.setAccessible(true);
                BluetoothSocket socket;
                while ((socket = (BluetoothSocket) field.get(null)) == null) {
                    Thread.sleep(20);
                }
                InputStream in = shadowOf(socket).getOutputStreamSink();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (bytes) {
                        bytes.write(buffer, 0, n);
                    }
                }
            } catch (Exception ended) {
                // the program closed the socket, or the test is over
            }
        }

        String text() {
            synchronized (bytes) {
                return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void chosenItemsPrintOnThePairedLabelPrinter() {
        pairLabelPrinter();
        AppRunner runner = Till.cashier();
        POS_Item tea = Till.item("it-1", "6900000000011", "Tea", 12.5, 8);
        Received printer = new Received();
        runner.click(R.id.tv_tag);
        Till.await(runner, PrintTagActivity.class);
        ((EditText) runner.current.findViewById(R.id.et_num)).setText("3");
        Intent chosen = new Intent("ACTION_ITEM_ADD");
        chosen.putExtra("data", tea);
        LocalBroadcastManager.getInstance(runner.current).sendBroadcast(chosen);
        runner.settle(1000);
        runner.click(R.id.bt_submit);
        for (int i = 0; i < 30 && count(printer.text(), "PRINT 1,1") < 3; i++) {
            runner.settle(500);
        }
        String sent = printer.text();
        // three 40 x 30 labels (the default template): each a TSPL job with the item's picture
        assertTrue(sent.startsWith("SIZE 38 mm,30 mm"));
        assertEquals(3, count(sent, "PRINT 1,1"));
        assertEquals(3, count(sent, "BITMAP 0,0,38,240,1,"));
    }

    @Test
    public void withNoLabelPrinterThePrintFailsWithANotice() {
        AppRunner runner = Till.cashier();
        POS_Item tea = Till.item("it-1", "6900000000011", "Tea", 12.5, 8);
        runner.click(R.id.tv_tag);
        Till.await(runner, PrintTagActivity.class);
        Intent chosen = new Intent("ACTION_ITEM_ADD");
        chosen.putExtra("data", tea);
        LocalBroadcastManager.getInstance(runner.current).sendBroadcast(chosen);
        runner.settle(1000);
        runner.click(R.id.bt_submit);
        runner.settle(3000);
        assertEquals("打印失败，请检查有没有插好标签打印机", ShadowToast.getTextOfLatestToast());
    }
}
