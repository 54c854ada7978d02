// A plain device stand-in for the gprinter SDK's print service (com.gprinter, not served):
// an Ethernet port is a TCP socket to host:port, and the ESC/POS bytes are written to it.
// Other port types are not connected.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class GpPrintService extends Service {
    private static final int PORT_ETHERNET = 3;
    private static final int STATE_CONNECTED = 4;

    private final SparseArray<Socket> sockets = new SparseArray<>();

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int type, String address, int port) {
            Socket socket = sockets.get(printerId);
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                return STATE_CONNECTED;
            }
            if (type != PORT_ETHERNET) {
                return -1;
            }
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(address, port), 5000);
                sockets.put(printerId, socket);
                return STATE_CONNECTED;
            } catch (IOException e) {
                Log.e("GpPrintService", address + ":" + port + " " + e);
                return -1;
            }
        }

        @Override
        public void closePort(int printerId) {
            Socket socket = sockets.get(printerId);
            sockets.remove(printerId);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e("GpPrintService", e.toString());
                }
            }
        }

        @Override
        public int sendEscCommand(int printerId, String base64) {
            Socket socket = sockets.get(printerId);
            if (socket == null) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            try {
                socket.getOutputStream().write(Base64.decode(base64, Base64.DEFAULT));
                socket.getOutputStream().flush();
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            } catch (IOException e) {
                Log.e("GpPrintService", e.toString());
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
        }

        @Override
        public int getPrinterCommandType(int printerId) {
            // Always ESC/POS in this stub; the SDK's service reports the command type of the
            // printer on that port.
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < sockets.size(); i++) {
            try {
                sockets.valueAt(i).close();
            } catch (IOException e) {
                Log.e("GpPrintService", e.toString());
            }
        }
        sockets.clear();
        super.onDestroy();
    }
}
