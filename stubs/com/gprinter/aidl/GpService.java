// A small replacement of the gprinter SDK (com.gprinter, not served): the print service's
// binder interface, local only (GpPrintService returns a Stub).
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /**
     * @param type 3 = Ethernet (host:port)
     * @return 4 when the port is connected
     */
    int openPort(int printerId, int type, String address, int port) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** @param base64 the command bytes, Base64 encoded; @return a GpCom.ERROR_CODE ordinal */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    /** @return 0 ESC/POS, 1 TSC label commands */
    int getPrinterCommandType(int printerId) throws RemoteException;

    abstract class Stub extends Binder implements GpService {

        public static GpService asInterface(IBinder binder) {
            return binder instanceof GpService ? (GpService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
