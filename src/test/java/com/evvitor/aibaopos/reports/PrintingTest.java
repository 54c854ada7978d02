/*
 * Checks where a receipt goes after a cash sale. NetPrinter is a loopback server thread that keeps
 * every byte from each connection it accepts. Tests install the gprinter service so that binding
 * it succeeds under Robolectric, point the printer settings at the server's port, and poll its GBK
 * text. Other tests leave network printing off and catch the raster receipt sent to a paired
 * Bluetooth printer. They also check that this still happens when an extra bonded device has no
 * class, or when a USB printer lacks permission. The last test points at a closed port and checks
 * that the sale is still saved.
 */
package com.evvitor.aibaopos.reports;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Switch;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.gprinter.service.GpPrintService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: receipts and documents go to the printer the printer settings name. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    /** A network printer on loopback: keeps every byte sent to it. */
    static final class NetPrinter extends Thread {
        /**
         * Port 0 picks a free port, which tests read with getLocalPort; closing the socket in
         * stop() makes accept throw, and that ends run().
         */
        final ServerSocket server;
        /**
         * Written by the server thread and read by the test thread, so both lock on it.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        NetPrinter() throws Exception {
            // Backlog 5, bound to loopback only, so just this process's connections reach it.
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            // Daemon, so a thread still blocked in accept does not keep the test JVM alive.
            setDaemon(true);
            // Started in the constructor, so the port is listening before any test reads it.
            start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Reads each connection to end of stream, closes it and waits for the next, so
                    // every job in one test lands in received.
                    try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            synchronized (received) {
                                received.write(buffer, 0, n);
                            }
                        }
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        }

        String text() {
            synchronized (received) {
                // Decodes all bytes so far as GBK, so the Chinese totals lines can be matched.
                return new String(received.toByteArray(), Charset.forName("GBK"));
            }
        }
    }

    private NetPrinter printer;

    @After
    public void stop() throws Exception {
        // Only the test that starts a NetPrinter sets this field; in the other tests it stays
        // null.
        if (printer != null) {
            printer.server.close();
        }
    }

    /** The gprinter print service as the device runs it: bound when the program binds it. */
    private static void installPrintService() {
        // Registers the service's onBind binder for its component, so that when the app binds
        // GpPrintService it connects to this instance.
        GpPrintService service = Robolectric.buildService(GpPrintService.class).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), GpPrintService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent()));
    }

    /** The printer settings as a user sets them: network printing on, at this address. */
    private static void networkPrinterAt(AppRunner runner, String address) {
        // The cashier activity is kept so it can be made current again once the settings screen is
        // finished.
        Activity cashier = runner.current;
        runner.click(R.id.tv_setup);
        runner.await(ParamActivity.class);
        // Opens the printer tab, where the network switch and IP field live.
        runner.click(R.id.rb_printer);
        ((Switch) runner.current.findViewById(R.id.print_net)).setChecked(true);
        ((EditText) runner.current.findViewById(R.id.edt_ip)).setText(address);
        runner.click(R.id.rb_base);
        runner.current.finish();
        runner.current = cashier;
        // Lets the cashier screen resume before the sale starts.
        runner.settle(1000);
    }

    @Test
    public void aTillReceiptReachesTheNetworkPrinterOfTheSettings() throws Exception {
        installPrintService();
        printer = new NetPrinter();
        AppRunner runner = AppRunner.cashier();
        // The address is written as host:port, here the NetPrinter's port.
        networkPrinterAt(runner, "127.0.0.1:" + printer.server.getLocalPort());

        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8), Till.item("it-2", "6900000000012", "Cake", 7, 3));
        // Polls at most 20 × 500 ms until the second item's name has arrived, because bytes come
        // in on the NetPrinter thread.
        for (int i = 0; i < 20 && !printer.text().contains("Cake"); i++) {
            runner.settle(500);
        }
        String receipt = printer.text();
        // 12.50 + 7.00 = 19.50 due, paid exactly in cash; the whole receipt is the assertion
        // message, so a failure shows what was printed.
        assertTrue(receipt, receipt.contains("1.Tea") && receipt.contains("12.50   12.50   1*        12.50")
                && receipt.contains("2.Cake") && receipt.contains("应付:￥19.50") && receipt.contains("现金:19.50"));
    }

    @Test
    public void withoutNetworkPrintingTheReceiptGoesToThePairedBluetoothPrinterAsAPicture() {
        BluetoothPrinter.pair();
        AppRunner runner = AppRunner.cashier();
        BluetoothPrinter printer = new BluetoothPrinter();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        // text printing is off by default: the receipt is drawn and sent as ESC/POS raster lines (GS v 0)
        assertTrue(printer.awaitJob(runner, "ISO-8859-1").contains("\u001dv0"));
    }

    @Test
    public void aPairedDeviceWithoutAClassDoesNotKeepTheReceiptFromTheBluetoothPrinter() {
        BluetoothPrinter.pair();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Copied into a new set because the bonded set is changed and written back.
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        // This device is created without a Bluetooth class, which is the case under test.
        bonded.add(ShadowBluetoothDevice.newInstance("00:11:22:DD:EE:FF"));
        shadowOf(adapter).setBondedDevices(bonded);
        AppRunner runner = AppRunner.cashier();
        BluetoothPrinter printer = new BluetoothPrinter();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        assertTrue(printer.awaitJob(runner, "ISO-8859-1").contains("\u001dv0"));
    }

    /** A USB label printer plugged in whose permission the user has not given: the cash sale still prints its receipt. */
    @Test
    public void aUsbPrinterWithoutPermissionDoesNotHoldUpTheReceipt() {
        BluetoothPrinter.pair();
        AppRunner runner = AppRunner.cashier();
        // A printer-class interface with one bulk endpoint, so the device looks like a USB
        // printer.
        UsbInterface printing = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printing.setEndpoints(new Parcelable[]{new UsbEndpoint(1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{printing});
        UsbDevice label = new UsbDevice.Builder("/dev/bus/usb/001/002", 8137, 1, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // false adds the device without permission granted.
        shadowOf(usb).addOrUpdateUsbDevice(label, false);
        BluetoothPrinter printer = new BluetoothPrinter();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        assertTrue(printer.awaitJob(runner, "ISO-8859-1").contains("\u001dv0"));
    }

    @Test
    public void aSaleIsKeptWhenTheNetworkPrinterIsOff() throws Exception {
        installPrintService();
        // Binding and then closing a socket yields a loopback port with nothing listening, so the
        // print connection is refused.
        ServerSocket off = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        off.close();
        AppRunner runner = AppRunner.cashier();
        networkPrinterAt(runner, "127.0.0.1:" + off.getLocalPort());

        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        // Leaves time for the failed network print to run its course before the database is read.
        runner.settle(5000);
        Cursor sales = PosHelper.instance().getReadableDatabase().rawQuery("SELECT SalesAmt FROM POS_SalesH", null);
        assertTrue(sales.moveToFirst());
        // 12.5 is Tea's price; the saved amount shows the sale was kept.
        assertEquals(12.5, sales.getDouble(0), 0.001);
        sales.close();
        // The till is still on the cashier screen after the failure.
        assertEquals(MainActivity.class, runner.current.getClass());
    }
}
