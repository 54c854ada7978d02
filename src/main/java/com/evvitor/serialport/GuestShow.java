/*
 * Sends amounts to a customer display on a serial port. The constructor opens the port under /dev
 * and keeps its output stream, closing the port if opening fails. unit, total, pay and change each
 * start a new thread that writes one frame with the matching lamp code, so calls return at once. A
 * frame is the lamp command, the show command, the text bytes and a carriage return.
 */
package com.evvitor.serialport;

import android_serialport_api.SerialPort;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GuestShow {

    private SerialPort serialPort = null;

    protected OutputStream mOutputStream;

    private InputStream mInputStream;

    // ESC s n: light the lamp of the shown amount (n = '1' unit price, '2' total, '3' paid, '4' change)
    private byte[] cmdType = {0x1B, 0x73, 0x30};

    // ESC Q A: show the digits that follow, up to the CR
    private byte[] cmdContent = {0x1B, 0x51, 0x41};

    /**
     * A single carriage-return byte that ends the text after ESC Q A.
     */
    private byte[] cmdEnd = {13};

    String portName = "";
    private int baudrate = 2400;

    /**
     * The port is opened here, so a GuestShow can be used as soon as it is built and must be
     * closed with close().
     */
    public GuestShow(String portName, int baudrate) {
        this.portName = portName;
        this.baudrate = baudrate;
        try {
            File device = new File("/dev/", portName);
            serialPort = new SerialPort(device, baudrate, 0);
            mOutputStream = serialPort.getOutputStream();
        } catch (Exception e) {
            Logger.e(e, "");
            // Releases a port that was created before the failure, leaving serialPort null.
            close();
        }
    }

    public void unit(String str) {
        // 0x31 is '1', the unit-price lamp; total, pay and change use 0x32 to 0x34 in the same
        // way.
        send(0x31, str);
    }

    public void total(String str) {
        send(0x32, str);
    }

    public void pay(String str) {
        send(0x33, str);
    }

    public void change(String str) {
        send(0x34, str);
    }

    private void send(final int type, final String str) {
        // Writing on a new thread keeps the caller from blocking on the port; each call gets its
        // own thread, so the order of writes is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(portName, baudrate, type, str);
            }
        }).start();
    }


    // 发送显示命令
    private boolean send(String port, int portrate, int type, String str) {
        boolean flag = false;
        try {

            byte[] b = str.getBytes();
            int bLength = b.length;
            // Three bytes of lamp command, three of show command, the text and one CR: "12.50"
            // gives 3 + 3 + 5 + 1 = 12 bytes.
            byte[] cmd = new byte[3 + 3 + bLength + 1];
            // The third byte of the shared lamp command is set to the requested lamp just before
            // it is copied into the frame.
            cmdType[2] = (byte) type;
            System.arraycopy(cmdType, 0, cmd, 0, 3);
            System.arraycopy(cmdContent, 0, cmd, 3, 3);
            System.arraycopy(b, 0, cmd, 6, bLength);
            // With a 5-byte text the CR goes to index 6 + 5 = 11, the last slot of the array.
            System.arraycopy(cmdEnd, 0, cmd, 6 + bLength, 1);

            mOutputStream.write(cmd);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    /**
     * Does nothing when no port is open. The finally block closes the port and clears serialPort
     * even if closing the stream throws.
     */
    public void close() {
        if (serialPort != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
            } finally {
                serialPort.close();
                serialPort = null;
            }
        }
    }
}
