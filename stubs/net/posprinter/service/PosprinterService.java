// A plain device stand-in for the posprinter SDK's print service (net.posprinter, not served).
// Bind it and cast the IBinder to IMyBinder. A network port is a TCP socket to ip:port and the
// jobs' bytes are written to it; Bluetooth and USB ports are not reached (their connect fails).
// Jobs run one after another on a worker thread; callbacks come on the main thread.
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosprinterService extends Service {
    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.close();
        super.onDestroy();
    }

    public static class MyBinder extends Binder implements IMyBinder {
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());
        private Socket socket;

        private void report(final TaskCallback callback, final boolean ok) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.OnSucceed();
                    } else {
                        callback.OnFailed();
                    }
                }
            });
        }

        @Override
        public void ConnectNetPort(final String ip, final int port, final TaskCallback callback) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    close();
                    try {
                        Socket s = new Socket();
                        s.connect(new InetSocketAddress(ip, port), 5000);
                        socket = s;
                        report(callback, true);
                    } catch (IOException e) {
                        Log.e("PosprinterService", ip + ":" + port + " " + e);
                        report(callback, false);
                    }
                }
            });
        }

        @Override
        public void ConnectBtPort(String address, TaskCallback callback) {
            report(callback, false);
        }

        @Override
        public void ConnectUsbPort(Context context, String usbAddress, TaskCallback callback) {
            report(callback, false);
        }

        @Override
        public void DisconnectCurrentPort(final TaskCallback callback) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    report(callback, close());
                }
            });
        }

        @Override
        public void WriteSendData(final TaskCallback callback, final ProcessData processData) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    if (socket == null) {
                        report(callback, false);
                        return;
                    }
                    try {
                        OutputStream out = socket.getOutputStream();
                        List<byte[]> data = processData.processDataBeforeSend();
                        for (byte[] bytes : data) {
                            out.write(bytes);
                        }
                        out.flush();
                        report(callback, true);
                    } catch (IOException e) {
                        Log.e("PosprinterService", e.toString());
                        report(callback, false);
                    }
                }
            });
        }

        /** @return true when a connected port was closed */
        private boolean close() {
            if (socket == null) {
                return false;
            }
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("PosprinterService", e.toString());
            }
            socket = null;
            return true;
        }
    }
}
