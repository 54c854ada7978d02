/*
 * Drives a USB printer through the Android USB host API behind the InterfaceAPI calls. The caller
 * picks a device by name with setSelectDevice(String). openDevice then finds that device in the
 * system list, asks for permission if it lacks it, and opens a connection. Through InitIOConfig it
 * records the endpoints of the first interface. readBuffer and the writeBuffer methods move bytes
 * over those endpoints with bulkTransfer, and closeDevice drops the connection and endpoints. The
 * permission answer comes back later through mUsbReceiver, which updates hasPermission and
 * mDevice.
 */
package com.ralvitec.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ralvitec.printer.PrinterInfo;
import com.briletro.print.io.InterfaceAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExtUSBAPI implements InterfaceAPI {

    /**
     * Written by mUsbReceiver when a permission reply arrives, and reset to -2 whenever openDevice
     * sends a new request.
     */
    private int hasPermission = -2;//-2：未授予权限，0：已授权，-1：授权失败
    private final int ralvitec_vid = 8137; // 爱宝厂商id
    private final static String ACTION_USB_PERMISSION = "com.briletro.print.USB_PERMISSION";
    private Context mContext = null;

    /**
     * Each entry matches one exact vendor and product pair; checkID accepts these in addition to
     * any product of ralvitec_vid.
     */
    private UsbCheckSRT[] mUsbCheckSRT = { // 检测权鉴的存放点
			/*key: 第一个为厂商id，第二个为产品id
			 * ex: new UsbCheckSRT(厂商id , 产品id)
			 */
            new UsbCheckSRT(1155, 30016),
            new UsbCheckSRT(1157, 30017),
            new UsbCheckSRT(6790, 30084),
            new UsbCheckSRT(3544, 5120),
            new UsbCheckSRT(483,7540),
            new UsbCheckSRT(1305,8211),
    };

    private int vendorId;
    private int productId;
    private String address;

    private PrinterInfo.PrinterType printerType;

    public void setSelectDevice(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    /**
     * Must equal the name UsbDevice.getDeviceName reports, since openDevice matches on that
     * string.
     */
    public void setSelectDevice(String deviceName) {
        this.address = deviceName;
    }


    public ExtUSBAPI(Context context, PrinterInfo.PrinterType printerType) {
        mContext = context;
        this.printerType = printerType;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        Intent permission = new Intent(ACTION_USB_PERMISSION);
        // Setting the package sends the permission reply only to this app; FLAG_MUTABLE lets the
        // system add the device and the granted flag to the intent before delivery.
        permission.setPackage(mContext.getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, permission, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Any product of the vendor in ralvitec_vid passes at once; other devices need an exact pair
     * from mUsbCheckSRT.
     */
    private boolean checkID(int VendorID, int ProductId) {
		/*检测id 是否存在
		 * 查询 mUsbCheckSRT中的存放的id
		 * 该列表在本类中创建，请留意
		 * 如果有必要可以增加对应的id
		 * 请填入厂商id与产品id
		 */
        if (VendorID == ralvitec_vid) {
            return true;
        }

        for (int i = 0; i < mUsbCheckSRT.length; i++) {
            if (mUsbCheckSRT[i].check(VendorID, ProductId)) {
                return true;
            }
        }
        return false;
    }

    private class UsbCheckSRT {
        public int PID = 0;
        public int VID = 0;

        public UsbCheckSRT(int vid, int pid) {
            this.PID = pid;
            this.VID = vid;
        }

        public boolean check(int vid, int pid) {
            return this.PID == pid && this.VID == vid;
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A grant that arrives without a device in its extras is treated as a denial
                    // (-1).
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbDevice != null) {
                        mDevice = usbDevice;
                        hasPermission = 0;
                    } else {
                        hasPermission = -1;
                    }
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            }
            // The receiver unregisters after any broadcast it handles, so each permission request
            // needs a fresh registration, which openDevice provides.
            mContext.unregisterReceiver(mUsbReceiver);
        }
    };


    private UsbManager mUsbManager = null;
    private UsbDevice mDevice = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;
    private PendingIntent mPermissionIntent = null;
    private UsbEndpoint mEndpointIn = null;
    private UsbEndpoint mEndpointOut = null;

    @Override
    public int openDevice() {
        // An open connection returns 0 without rescanning devices or rechecking permission.
        if (isOpen()) {
            return 0;
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        // 按设备名查找已选中的设备
        while (deviceIterator.hasNext()) {
            // mDevice is reset to null for each entry that does not match, so it is null after the
            // loop when no name matched, including when address was never set.
            mDevice = deviceIterator.next();
            Log.d("USB", "VID=" + mDevice.getVendorId() + " PID=" + mDevice.getProductId());
            if (mDevice.getDeviceName().equals(address)) break;
            else mDevice = null;
        }

        if (mDevice == null) {
            return -1;
        }

        Log.e("USB", "VID=" + mDevice.getVendorId() + " PID=" + mDevice.getProductId());

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // requestPermission returns at once and its answer reaches mUsbReceiver later, so this
        // call goes on to openDevice without waiting for the user.
        boolean requested = !mUsbManager.hasPermission(mDevice);

        if (requested) {
            mContext.registerReceiver(mUsbReceiver, filter);
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
            hasPermission = -2;
        }

        // This check stops the call only when no request was made here, because a new request has
        // just reset the flag to -2; the -1 must be left from an earlier denied reply.
        if (hasPermission == -1) {
            return -1;
        }

        mUsbDeviceConnection = mUsbManager.openDevice(mDevice);

        if (mUsbDeviceConnection == null) {
            // The receiver is unregistered only when this call registered it.
            if (requested) {
                mContext.unregisterReceiver(mUsbReceiver);
            }
            return -1;
        }

        // If no endpoints can be set up, the connection just opened is closed, so isOpen reports
        // false again.
        if (!InitIOConfig()) {
            closeDevice();
            return -1;
        }

        return 0;
    }

    /**
     * Both endpoints are cleared first, so a failed setup keeps none from an earlier device. Only
     * interface 0 is examined, and it is claimed with force. For bulk endpoints anything not OUT
     * is taken as IN, while interrupt endpoints have each direction checked. A later endpoint of
     * the same direction replaces an earlier one. True is returned even when no OUT endpoint was
     * found, and writes then return -1.
     */
    private Boolean InitIOConfig() {
        mEndpointIn = null;
        mEndpointOut = null;

        if (mDevice == null) {
            return false;
        }

        if (mUsbDeviceConnection == null) {
            return false;
        }

        if (mDevice.getInterfaceCount() == 0) {
            return false;
        }

        for (int i = 0; i < 1; i++) {
            UsbInterface usbInterface = mDevice.getInterface(i);
            mUsbDeviceConnection.claimInterface(usbInterface, true);
            int usbEndpointCount = usbInterface.getEndpointCount();

            if (usbEndpointCount == 0) {
                return false;
            }

            for (int j = 0; j < usbEndpointCount; j++) {
                UsbEndpoint tUsbEndpoint = usbInterface.getEndpoint(j);

                switch (tUsbEndpoint.getType()) {
                    case UsbConstants.USB_ENDPOINT_XFER_BULK:
                        if (tUsbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            this.mEndpointOut = tUsbEndpoint;
                        } else {
                            this.mEndpointIn = tUsbEndpoint;
                        }
                        break;

                    case UsbConstants.USB_ENDPOINT_XFER_INT:
                        if (tUsbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            mEndpointOut = tUsbEndpoint;
                        }

                        if (tUsbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            mEndpointIn = tUsbEndpoint;
                        }
                        break;
                }
            }
        }

        return true;
    }

    @Override
    public int closeDevice() {
        if (!isOpen()) {
            return -1;
        }

        // The endpoints and the connection are cleared, and isOpen depends on the
        // connection alone.
        mUsbDeviceConnection.close();
        mUsbDeviceConnection = null;
        mEndpointIn = null;
        mEndpointOut = null;

        return 0;
    }

    @Override
    public Boolean isOpen() {
        return mUsbDeviceConnection != null;
    }

    @Override
    public int readBuffer(byte[] reData, int offset, int readLen, int timeout) {
        if (mEndpointIn == null) {
            return -1;
        }

        int data = mUsbDeviceConnection.bulkTransfer(mEndpointIn, reData, offset, readLen, timeout);
        if (data == readLen)
            return data;
        return -1;
    }

    @Override
    public int writeBuffer(byte[] wrData, int offset, int writeLen, int timeout) {
        // One 16384-byte scratch buffer is reused for each piece of a large write.
        byte[] sendData = new byte[16384]; // 默认最大写入为16384
        if (mEndpointOut == null) {
            return -1;
        }

        int data = 0;

        // Larger writes go out as full 16384-byte pieces followed by the rest. Example: writeLen
        // 40000 sends two pieces covering bytes 0–32767, then 7232 bytes. It returns 40000 only if
        // the transfer results add up to writeLen, otherwise -1; a negative result from one
        // transfer is added into that sum too.
        if (writeLen > 16384) {
            for (int i = 0; i < writeLen / 16384; i++) {
                System.arraycopy(wrData, offset + i * 16384, sendData, 0, 16384);
                data = data + mUsbDeviceConnection.bulkTransfer(mEndpointOut, sendData, 0,
                        16384, timeout);
            }
            System.arraycopy(wrData, offset + (writeLen / 16384) * 16384, sendData, 0, writeLen - (writeLen / 16384) * 16384);
            data = data + mUsbDeviceConnection.bulkTransfer(mEndpointOut, sendData, 0, writeLen
                    - (writeLen / 16384) * 16384, timeout);
            if (data == writeLen)
                return data;
        } else {
            // Up to 16384 bytes go in a single transfer straight from the caller's array at the
            // given offset.
            data = mUsbDeviceConnection.bulkTransfer(mEndpointOut, wrData, offset, writeLen, timeout);
            if (data == writeLen)
                return data;
        }

        return -1;
    }

    /**
     * Each array is sent in list order, leftover itemLen % 10240 bytes first and then whole
     * 10240-byte pieces, which keeps the byte order. The call returns as soon as the running total
     * reaches writeLen, and returns the bytes sent so far when a transfer fails. It returns -1
     * when the list ends before writeLen is reached. Example: writeLen 25000 with one 25000-byte
     * item sends 4520, 10240 and 10240 bytes and returns 25000.
     */
    public int writeBuffer(List<byte[]> wrData, int writeLen, int timeout) {
        if (mEndpointOut == null) {
            return -1;
        }

        int data = 0;


        //==================分包发===================//
        int sent;
        for (int i = 0, len = wrData.size(); i < len; i++) {
            byte[] item = wrData.get(i);
            int itemLen = item.length;
            int chunkSize = 10240;//切包大小  (1024*10(需要切包大小))
            int remainder = itemLen % chunkSize;
            if (remainder > 0) {
                byte[] chunk = new byte[remainder];
                System.arraycopy(item, 0, chunk, 0, remainder);
                // This bulkTransfer overload takes no offset and starts at index 0 of its buffer,
                // which is why each piece is copied into its own array first.
                sent = mUsbDeviceConnection.bulkTransfer(mEndpointOut, chunk, remainder, timeout);
                if (sent < 0) {
                    return data;
                }
                data += sent;
                if (data == writeLen) {
                    return data;
                }
            }
            int num = itemLen / chunkSize;
            for (int j = 0; j < num; j++) {
                byte[] chunk = new byte[chunkSize];
                System.arraycopy(item, remainder + j * chunkSize, chunk, 0, chunkSize);
                sent = mUsbDeviceConnection.bulkTransfer(mEndpointOut, chunk, chunkSize, timeout);
                if (sent < 0) {
                    return data;
                }
                data += sent;
                if (data == writeLen) {
                    return data;
                }
            }
        }
        return -1;
    }

}
