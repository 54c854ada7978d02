// A small replacement of the posprinter SDK (net.posprinter, not served): the print service's
// binder (PosprinterService), through which the app connects one port and sends jobs to it.
package net.posprinter.posprinterface;

import android.content.Context;

public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectBtPort(String address, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbAddress, TaskCallback callback);

    void DisconnectCurrentPort(TaskCallback callback);

    void WriteSendData(TaskCallback callback, ProcessData processData);
}
