/*
 * Opens a USB printer through Android's UsbManager, finds a bulk OUT endpoint on its first
 * interface and sends bytes to it with bulk transfers. An open call sets usbDevice and
 * usbDeviceConnection, and initUsbEndPort fills the endpoint fields. Both send methods then claim
 * interface 0 and write to usbEpOut, and they return -1 while no connection is open.
 * closeUsbDevice closes the connection but leaves the fields set.
 */
package com.pelronex.printer.utils;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.List;

public class UsbHelper {

    public UsbDevice usbDevice; // the object of UsbDevice, currently connected
    public UsbDeviceConnection usbDeviceConnection = null; // the object of connecting uart port
    private UsbEndpoint usbEpIn;
    private UsbEndpoint usbEpOut;
    private UsbEndpoint usbEpControl;
    private UsbEndpoint usbEpIntIn;
    private UsbEndpoint usbEpIntOut;

    /**
     * Milliseconds each bulk transfer may wait before it fails.
     */
    private final int timeout = 10000;

    /*********************************************************************************************
     * Open USB device.
     * String PID     - product id
     * String VID     - vendor id
     * PendingIntent mPermissionIntent - intent used when requesting permission
     * @return - identify of successful opening
     *********************************************************************************************/
    public boolean openUsbDevice(UsbManager usbManager, String PID, String VID, PendingIntent mPermissionIntent)
    {
        // Closing the connection
        closeUsbDevice();
        // Cleared so that a failed lookup or permission check below leaves no connection for the
        // send methods to use.
        this.usbDeviceConnection = null;

            // PID and VID are compared with the decimal form of the device ids, so a vendor id of
            // 10 must be passed as "10".
            usbDevice = UsbUtil.getUsbDeviceById(usbManager, PID, VID);
            if(usbDevice == null)
            {
                return false;
            }

            if(!usbManager.hasPermission(usbDevice)){
                // requestPermission only starts the system prompt and returns at once. The answer
                // is unknown here, so permission is checked again after a short pause.
                usbManager.requestPermission(usbDevice, mPermissionIntent);

                // The return value is ignored. The call only adds a pause of up to 300 ms before
                // the check on the next line.
                hasPermission(usbManager, usbDevice);
            }

            if (usbManager.hasPermission(usbDevice)) {

                // Open adapter
                usbDeviceConnection = usbManager.openDevice(usbDevice);

                // Initialization of end point
                boolean endPointsFound = initUsbEndPort(usbDevice);
                // Without a bulk OUT endpoint nothing can be sent, so the connection that was just
                // opened is closed and dropped.
                if (!endPointsFound) {
                    // Cannot define EndPoints, close adapter

                    usbDeviceConnection.close();
                    usbDeviceConnection = null;

                    return false;
                }

                return true;
            }

        return false;
    }

    // Waits once for the permission and returns whether it has been granted
    private boolean hasPermission(UsbManager usbManager, UsbDevice usbdevice){

        boolean hasPermission = usbManager.hasPermission(usbdevice);
        if(!hasPermission){
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hasPermission = usbManager.hasPermission(usbdevice);
        }
        return hasPermission;
    }

    /**
     * Opens a device the caller already holds instead of searching by ids. Unlike the id-based
     * version, it does not close an existing connection or wait after requesting permission, and
     * it returns true whatever initUsbEndPort finds.
     */
    public boolean openUsbDevice(UsbManager usbManager, UsbDevice usbDevice, PendingIntent mPermissionIntent)
    {
        // Closing the connection
        this.usbDeviceConnection = null;

        if(usbDevice == null)
        {
            return false;
        }

        if(!usbManager.hasPermission(usbDevice)){
            usbManager.requestPermission(usbDevice, mPermissionIntent);
        }

        if (usbManager.hasPermission(usbDevice)) {

            this.usbDevice = usbDevice;

            // Open adapter
            usbDeviceConnection = usbManager.openDevice(usbDevice);

            // Initialization of end point
            initUsbEndPort(usbDevice);

            return true;
        }

        return false;
    }

    public void closeUsbDevice(){

        if (usbDeviceConnection != null)
            usbDeviceConnection.close();
    }

    /**
     * Sends the whole array in one bulk transfer on interface 0. Any non-negative transfer result
     * returns the array length rather than the count the transfer reported. A failed claim or
     * transfer returns -1.
     */
    public int sendData2UsbDevice(byte[] datas)
    {
        if (usbDeviceConnection != null) {
            UsbInterface mInterface = usbDevice.getInterface(0);
            // Passing true lets Android detach a kernel driver from the interface so that this
            // connection can use it.
            if (usbDeviceConnection.claimInterface(mInterface, true)) {
                int len = datas.length;

                int actual_length = usbDeviceConnection.bulkTransfer(usbEpOut, datas, len, timeout);
                if (actual_length >= 0)
                    return len;
            }
        }

        return -1;
    }

    /**
     * Sends each array in pieces of at most 10240 bytes and returns the sum of the counts the
     * transfers report. Each array's leftover part (length modulo 10240) goes first, then its full
     * blocks. A 25000-byte array sends bytes 0 to 4519, then 10240-byte blocks at offsets 4520 and
     * 14760.
     */
    public int sendData2UsbDevice(List<byte[]> datas){

        // Stays -1 if nothing is sent, as with an empty list or one holding only empty arrays.
        // Math.max below raises it to 0 before the first count is added.
        int bytesRet = -1;
        int actlen;
        if (usbDeviceConnection != null) {
            UsbInterface mInterface = usbDevice.getInterface(0);
            if (!usbDeviceConnection.claimInterface(mInterface, true)) {
                return bytesRet;
            }

            byte[] tempData;

            int maxSize = 10240;

            int numRec = datas.size();
            for(int j = 0; j < numRec; ++j)
            {
                byte[] data = datas.get(j);

                int iDataLen = data.length;
                int iRemain = iDataLen % maxSize;

                if(iRemain > 0){
                    tempData = new byte[iRemain];
                    System.arraycopy(data, 0, tempData, 0, iRemain);
                    actlen = usbDeviceConnection.bulkTransfer(usbEpOut, tempData, iRemain, timeout);
                    // A failed transfer returns its negative code at once. Pieces already sent
                    // stay sent and are not counted anywhere.
                    if (actlen < 0){
                        return actlen;
                    }
                    bytesRet = Math.max(bytesRet, 0) + actlen;
                }

                int iCount =  iDataLen / maxSize;

                for (int i = 0; i < iCount; i++) {
                    tempData = new byte[maxSize];
                    System.arraycopy(data, maxSize*i + iRemain, tempData, 0, maxSize);
                    actlen = usbDeviceConnection.bulkTransfer(usbEpOut,  tempData, maxSize, timeout);
                    if (actlen < 0) {
                        return actlen;
                    }
                    bytesRet = Math.max(bytesRet, 0) + actlen;
                }
            }
        }

        return  bytesRet;
    }

    /*********************************************************************************************
     * Defining input and output end-point.
     *
     * @return - true, if was usage of USB devices
     *********************************************************************************************/
    private boolean initUsbEndPort(UsbDevice device) {
        if(device == null) return false;
        usbEpOut = null;

        UsbInterface usbInterface;
        UsbEndpoint endpoint;
        if (device.getInterfaceCount() > 0) {
            usbInterface = device.getInterface(0);

            if(usbInterface != null) {

                int count = usbInterface.getEndpointCount();
                for (int ep = 0; ep < count; ep++) {

                    endpoint = usbInterface.getEndpoint(ep);

                    switch (endpoint.getType()) {
                        case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                            usbEpControl = endpoint;
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_INT:

                            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEpIntOut = endpoint;
                            }

                            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                                usbEpIn = endpoint;
                            }

                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_BULK:
                            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEpOut = endpoint;
                            } else {
                                usbEpIn = endpoint;
                            }
                            break;
                        case UsbConstants.USB_ENDPOINT_XFER_ISOC:
                            break;
                    }
                }
            }
        }  else return false;

        return usbEpOut != null;
    }
}
