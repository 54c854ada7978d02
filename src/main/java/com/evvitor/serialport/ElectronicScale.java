/*
 * Reads weights from a serial-port scale on a background thread and reports each one as a kilogram
 * string. open creates the port under /dev and starts ReadThread. ReadThread wakes every mSleep
 * milliseconds, reads up to 127 bytes into the shared buffer and passes them to onDataReceived,
 * which pulls out a number and calls the listener. When the listener returns true, or when stop is
 * called, the loop ends and the streams and port are closed.
 */
package com.evvitor.serialport;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElectronicScale {


    private SerialPort serialPort = null;

    private OutputStream mOutputStream;

    private InputStream mInputStream;

    private ReadThread readThread;

    private boolean stopped;

    /**
     * Reused by every read; one read returns at most 127 bytes, and only the first size bytes are
     * decoded.
     */
    private byte[] mBuffer = new byte[127];

    private OnDataReceivedListener mListener;

    // a weight in kg with a decimal point, e.g. "1.250"
    private Pattern kgPattern = Pattern.compile("\\d+\\.\\d+");

    // else a whole number of grams, e.g. "1250"
    private Pattern gramsPattern = Pattern.compile("\\d+");

    /**
     * The gap between reads in milliseconds; the one-argument constructor replaces this default.
     */
    private long mSleep = 250L;

    public ElectronicScale() {

    }

    public ElectronicScale(long sleep) {
        mSleep = sleep;
    }

    public boolean open(String port, int portrate, OnDataReceivedListener listener) {
        try {
            // Cleared before the thread starts so a scale opened again after stop() reads again.
            stopped = false;
            File device = new File("/dev/", port);
            // If creating the port throws, no thread is started and open returns false.
            serialPort = new SerialPort(device, portrate, 0);
            mOutputStream = serialPort.getOutputStream();
            mInputStream = serialPort.getInputStream();

            this.mListener = listener;

            // Started only after the streams and listener are set, since the thread reads
            // mInputStream and onDataReceived calls mListener.
            readThread = new ReadThread();
            readThread.start();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //归零
    public void zero() {
        try {
            mOutputStream.write(new byte[]{});
        } catch (Exception e) {
            Logger.e(e, "");
        }
    }

    //去皮
    public void tare() {
        try {
            mOutputStream.write(new byte[]{});
        } catch (Exception e) {
            Logger.e(e, "");
        }
    }

    public void stop() {
        if (readThread != null) {
            // stopped is set before the interrupt so that the loop's check ends it once the
            // interrupted sleep throws.
            stopped = true;
            readThread.interrupt();
            readThread = null;
        }
        if (serialPort != null) {
            try {
                // Both streams are closed first and then the port, which also runs if closing the
                // streams throws.
                mInputStream.close();
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serialPort.close();
            serialPort = null;
        }
    }

    private void onDataReceived(byte[] buffer, int size) {
        // Decoded with the platform default charset; only the digits and the point matter to the
        // patterns below.
        String text = new String(buffer, 0, size);
        String findStr = null;
        Matcher matcher = kgPattern.matcher(text);
        // Taking the last match keeps the newest reading when one read holds several, e.g. "1.200
        // 1.250" gives "1.250".
        while (matcher.find()) {
            findStr = matcher.group();
        }
        if (TextUtils.isEmpty(findStr)) {
            matcher = gramsPattern.matcher(text);
            while (matcher.find()) {
                findStr = matcher.group();
            }
            // A reading without a decimal point is treated as grams: "1250" becomes 1250 / 1000 =
            // 1.25, reported as "1.25".
            findStr = String.valueOf(Float.parseFloat(findStr) / 1000f);
        }

        if (!TextUtils.isEmpty(findStr)) {
            // The listener decides how long to keep reading; returning true stops the scale from
            // inside the reading thread.
            if (mListener.onDataReceived(findStr))
                stop();
        }
    }


    public interface OnDataReceivedListener {
        boolean onDataReceived(String content);
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();

            // Exceptions in the body are swallowed, so a failed read only skips one pass and the
            // loop goes on until stopped is set.
            while (!stopped) {
                int size;
                try {
                    // The sleep sets how often the port is polled; an interrupt from stop() throws
                    // out of it, and the next loop check sees stopped.
                    Thread.sleep(mSleep);

                    if (mInputStream == null) {
                        return;
                    }

                    // read may block until bytes arrive; a result of 0 or less is skipped.
                    size = mInputStream.read(mBuffer);
                    if (size > 0) {
                        onDataReceived(mBuffer, size);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
