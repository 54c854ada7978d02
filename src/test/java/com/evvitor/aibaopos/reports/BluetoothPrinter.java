/*
 * Stands in for a paired Bluetooth imaging printer under Robolectric. pair() puts such a device in
 * the default adapter's bonded set, and each instance starts a daemon thread that waits for the
 * program to open its socket and copies everything written to it into a buffer. awaitJob runs the
 * program until that buffer stops growing, and text() decodes it.
 */
package com.evvitor.aibaopos.reports;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;

import com.evvitor.aibaopos.AppRunner;
import com.ralvitec.printer.bluetooth.BluetoothUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** A paired Bluetooth printer (an imaging device): keeps what the program writes to its socket. */
final class BluetoothPrinter extends Thread {

    /**
     * Written by the reader thread and read by the test thread; the copy and the reads lock on it.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    static void pair() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        Parcel parcel = Parcel.obtain();
        // The device class is built from a parcel holding the imaging major class, read back from
        // position 0.
        parcel.writeInt(BluetoothClass.Device.Major.IMAGING);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    BluetoothPrinter() {
        // Daemon, so a reader still blocked on the socket does not keep the JVM alive after the
        // tests.
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            Field field = BluetoothUtil.class.getDeclaredField("bluetoothSocket");
            field.setAccessible(true);
            BluetoothSocket socket;
            // BluetoothUtil keeps the socket in a private static field that stays null until the
            // program connects, so it is polled every 20 ms.
            while ((socket = (BluetoothSocket) field.get(null)) == null) {
                Thread.sleep(20);
            }
            InputStream in = shadowOf(socket).getOutputStreamSink();
            byte[] buffer = new byte[4096];
            // read returns -1 once the sink is closed, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (bytes) {
                    bytes.write(buffer, 0, n);
                }
            }
        } catch (Exception ended) {
            // the program closed the socket, or the test is over
        }
    }

    /** Runs the program until something has come and nothing more comes for a second: the job is over. */
    String awaitJob(AppRunner runner, String charset) {
        int last = -1;
        for (int i = 0; i < 40; i++) {
            runner.settle(500);
            int size;
            synchronized (bytes) {
                size = bytes.size();
            }
            // Example: sizes 0, 120, 120 on three rounds; on the third, one more settle still
            // shows 120, so the wait ends. At most 40 rounds of 500 ms.
            if (size > 0 && size == last) {
                runner.settle(500);
                if (size == bytes.size()) {
                    break;
                }
            }
            last = size;
        }
        return text(charset);
    }

    String text(String charset) {
        synchronized (bytes) {
            return new String(bytes.toByteArray(), Charset.forName(charset));
        }
    }
}
