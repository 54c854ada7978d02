// A small replacement of the printer maker's ESC/POS SDK (com.briletro.print, not served):
// a printer reached through one InterfaceAPI port; the bytes go to the port as they are.
package com.briletro.print.escpos;

import com.briletro.print.io.InterfaceAPI;

public class PrinterAPI {
    private InterfaceAPI io;

    /** Opens the port and keeps it. @return 0 when open, else the port's error code. */
    public int connect(InterfaceAPI io) {
        int ret = io.openDevice();
        this.io = ret == 0 ? io : null;
        return ret;
    }

    /** @return the bytes written, or -1 when not connected or the write failed */
    public int writeIO(byte[] data, int offset, int length, int timeout) {
        if (io == null) {
            return -1;
        }
        return io.writeBuffer(data, offset, length, timeout);
    }

    public void disconnect() {
        if (io != null) {
            io.closeDevice();
            io = null;
        }
    }
}
