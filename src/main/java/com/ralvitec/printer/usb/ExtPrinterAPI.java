package com.ralvitec.printer.usb;

import com.briletro.print.escpos.PrinterAPI;
import com.briletro.print.io.InterfaceAPI;

import java.util.List;

/**
 * PrinterAPI that can also send a list of byte chunks in one job, through ExtUSBAPI's
 * chunked writeBuffer.
 */
public class ExtPrinterAPI extends PrinterAPI {
    private ExtUSBAPI usb;

    @Override
    public int connect(InterfaceAPI io) {
        int ret = super.connect(io);
        usb = ret == 0 && io instanceof ExtUSBAPI ? (ExtUSBAPI) io : null;
        return ret;
    }

    /**
     * @param length total bytes of all chunks
     * @return the bytes written, or -1 when not connected over USB or the write fell short
     */
    public int writeIO(List<byte[]> data, int length, int timeout) {
        if (usb == null) {
            return -1;
        }
        return usb.writeBuffer(data, length, timeout);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        usb = null;
    }
}
