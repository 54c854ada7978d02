/*
 * Manages one shared Bluetooth RFCOMM connection to a printer and pushes raw bytes over it. Every
 * method except getBluetoothPrinter works on the static bluetoothSocket field. connectBlueTooth
 * fills it, either by finding a bonded device with a fixed address or by using a device the caller
 * passes in. sendData writes to its output stream, and disconnectBlueTooth closes and clears it. A
 * write failure in sendData also tears the socket down, so a caller must connect again before the
 * next send. getBluetoothPrinter only lists bonded devices whose class suggests a printer.
 */
package com.ralvitec.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtil {

    /**
     * Null means no connection has been made or the last one was closed; being static, every
     * caller in the process shares this one connection.
     */
    private static BluetoothSocket bluetoothSocket;
    //爱宝51
    private final static String Innerprinter_Address = "CC:5F:BF:C9:28:2C";

    //UUID是连接蓝牙设备的唯一标识,作为数据传输/交互通道连接着设备
    private final static UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 获取蓝牙适配器
     *
     * @return
     */
    private static BluetoothAdapter getBTAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 获取已配对的蓝牙设备
     *
     * @param adapter
     * @return
     */
    private static BluetoothDevice getDevice(BluetoothAdapter adapter) {
        // Only bonded devices are searched, so the printer must already be paired; the address
        // match is an exact string comparison, so letter case matters, and null is returned when
        // nothing matches.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(Innerprinter_Address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * 获取蓝牙连接的socket
     *
     * @param device
     * @return
     * @throws Exception
     */
    private static BluetoothSocket getSocket(BluetoothDevice device) throws Exception {
        // connect blocks until the link is up or fails; on failure the socket is closed before the
        // exception is rethrown, so a failed attempt leaves no open socket behind.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(PRINTER_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * 连接打印机
     *
     * @return
     */
    public static boolean connectBlueTooth() {

        boolean bSuccess = true;
        // An existing socket is reused only while it still reports connected; otherwise a new
        // attempt is made.
        if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
            BluetoothAdapter adapter;
            BluetoothDevice device;

            //初始化蓝牙适配器
            if (!((adapter = getBTAdapter()) != null)) {
                bSuccess = false;
                return bSuccess;
            }
            if (!adapter.isEnabled()) {
                bSuccess = false;
                return bSuccess;
            }
            //如果连接的不是之前配对的蓝牙设备
            if (!((device = getDevice(adapter)) != null)) {
                bSuccess = false;
                return bSuccess;
            }
            try {
                // On failure the field keeps the socket it held before, which already reported not
                // connected, so the next call tries again.
                bluetoothSocket = getSocket(device);
            } catch (Exception e) {
                bSuccess = false;
                e.printStackTrace();
            }
        }

        return bSuccess;
    }

    /**
     * Returns true at once while the shared socket is still connected, even if that socket belongs
     * to a different device than the one passed in.
     */
    public static boolean connectBlueTooth(Context context, BluetoothDevice device) {
        // Like the no-argument overload, this one reconnects when the socket exists but reports
        // it is no longer connected.
        if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
            try {
                bluetoothSocket = getSocket(device);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(BluetoothUtil.class.getSimpleName(), "蓝牙连接失败!");
                return false;
            }
        }
        return true;
    }

    public static void disconnectBlueTooth(Context context) {
        if (bluetoothSocket != null) {
            try {
                // The field is cleared after closing, so sendData then sees a null socket.
                bluetoothSocket.getOutputStream().close();
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when closing threw, so the next connect call opens a new socket.
            bluetoothSocket = null;
        }
    }

    /**
     * Sends the whole array in a single write; a null socket is only logged, so connectBlueTooth
     * has to succeed first.
     */
    public static void sendData(byte[] items) {
        OutputStream outputStream;
        if (bluetoothSocket != null) {
            try {
                outputStream = bluetoothSocket.getOutputStream();
                // A write failure is printed and closes the socket, but callers get no signal that
                // the data did not go out.
                int len = items.length;
                outputStream.write(items, 0, len);
            } catch (IOException e) {
                e.printStackTrace();
                disconnectBlueTooth(null);
            }
        } else {
            Log.i("kaltin", "bluetoothSocketttt null");
            disconnectBlueTooth(null);
        }
    }

    /**
     * Items are written in list order with no separator. Each array is split into 10240-byte
     * pieces, but the short leftover piece goes first and the full pieces after it, so the bytes
     * still leave in their original order. Example: a 25000-byte item gives remainder 4520 and num
     * 2, so it writes bytes 0–4519, then 4520–14759, then 14760–24999. A length that is a multiple
     * of 10240 has no leftover write, and an empty item writes nothing.
     */
    public static void sendData(List<byte[]> items) {
        OutputStream outputStream;
        if (bluetoothSocket != null) {
            try {
                outputStream = bluetoothSocket.getOutputStream();
                //==================分包发===================//
                for (int i = 0, len = items.size(); i < len; i++) {
                    byte[] item = items.get(i);
                    int itemLen = item.length;
                    int chunkSize = 10240;//切包大小  (1024*10(需要切包大小))
                    int remainder = itemLen % chunkSize;
                    if (remainder > 0) {
                        byte[] chunk = new byte[remainder];
                        System.arraycopy(item, 0, chunk, 0, remainder);
                        outputStream.write(chunk, 0, remainder);
                    }
                    int num = itemLen / chunkSize;
                    for (int j = 0; j < num; j++) {
                        byte[] chunk = new byte[chunkSize];
                        System.arraycopy(item, remainder + j * chunkSize, chunk, 0, chunkSize);
                        outputStream.write(chunk, 0, chunkSize);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The first failing write ends the whole send: the rest of the current item and
                // all later items are dropped, and the socket is closed and cleared.
                disconnectBlueTooth(null);
            }
        } else {
            Log.i("kaltin", "bluetoothSocketttt null");
        }
    }


    /**
     * 获取所有的bluetooth打印机设备
     *
     * @return
     */
    public static List<BluetoothDevice> getBluetoothPrinter() {
        // An empty list, not null, is returned when the device has no Bluetooth adapter.
        List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
        // 获取到蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 说明本机不支持蓝牙
            return deviceList;
        }


        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();

        int deviceClass;
        for (BluetoothDevice bluetoothDevice : set) {
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            // Devices whose class cannot be read are left out.
            if (bluetoothClass == null) {
                continue;
            }
            deviceClass = bluetoothClass.getMajorDeviceClass();

            // Only the major class is compared, so any bonded device in the imaging or
            // uncategorized major classes is listed, whether or not it prints.
            if (deviceClass == BluetoothClass.Device.Major.IMAGING || deviceClass == BluetoothClass.Device.Major.UNCATEGORIZED) {
                deviceList.add(bluetoothDevice);
            }
        }

        return deviceList;
    }

}
