// A small replacement of the printer maker's ESC/POS SDK (com.briletro.print, not served):
// the port interface its PrinterAPI writes through. The project's ExtUSBAPI implements it.
package com.briletro.print.io;

public interface InterfaceAPI {

    /** @return 0 when the port is open */
    int openDevice();

    /** @return 0 when the port was closed */
    int closeDevice();

    Boolean isOpen();

    /** @return the bytes read, or -1 */
    int readBuffer(byte[] data, int offset, int length, int timeout);

    /** @return the bytes written, or -1 */
    int writeBuffer(byte[] data, int offset, int length, int timeout);
}
