package com.evvitor.aibaopos.counter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.gprinter.service.GpPrintService;
import com.ralvitec.printer.printer.GpPrinter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * A network receipt printer on a loopback address (port 9100, the port the program dials), set as the
 * till's printer the way the printer settings set it. It keeps the bytes it is sent.
 */
final class DeskPrinter implements AutoCloseable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    DeskPrinter() throws IOException {
        server = bind();
        Thread thread = new Thread(this::serve, "desk-printer");
        thread.setDaemon(true);
        thread.start();
        Sp.setPrint_text(true);
        Sp.setNetworkPrinting(true);
        Sp.setNetAddress(server.getInetAddress().getHostAddress());
        connectPrintService();
    }

    /** Any loopback address will do; one not taken by another run on this machine is picked. */
    private static ServerSocket bind() throws IOException {
        Random random = new Random();
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, (byte) random.nextInt(250), (byte) (2 + random.nextInt(250))}), 9100));
                return socket;
            } catch (IOException e) {
                socket.close();
                last = e;
            }
        }
        throw last;
    }

    /**
     * The print service the program binds, connected as on a till that has been running a while (the
     * program binds it on its first print and that print goes unprinted). The program's printer
     * singleton of an earlier test is dropped first.
     */
    private static void connectPrintService() {
        AppRunner.clear(GpPrinter.class, "mGpPrinter");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GpPrintService.class);
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, GpPrintService.class), service.onBind(intent));
        GpPrinter.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** What has been printed so far, read in the printer's code page. */
    String text() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GB18030"));
        }
    }

    /** Waits (running the program) until the printout holds this text; returns all that was printed. */
    String waitFor(AppRunner runner, String words) {
        for (int i = 0; i < 20 && !text().contains(words); i++) {
            runner.settle(1000);
        }
        return text();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
