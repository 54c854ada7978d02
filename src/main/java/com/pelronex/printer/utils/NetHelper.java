/*
 * Keeps one TCP socket to a network device and writes raw bytes to it. openNetDevice must succeed
 * first, because both send methods and closeNetDevice do nothing while the socket is null or not
 * connected. Write failures are only logged, so callers get no result from sending.
 */
package com.pelronex.printer.utils;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class NetHelper {

    private Socket _socket;
    private String _ipAddress;
    private int _port;
    private OutputStream _outputStream;

    public boolean openNetDevice(String ipAddress, int port)
    {
        boolean ret = true;

        try
        {
            _ipAddress = ipAddress;
            _port = port;

            _socket = new Socket();

            InetSocketAddress net = new InetSocketAddress(_ipAddress, _port);

            // Waits at most 5000 ms for the connection. A timeout or refusal goes to the catch
            // below.
            _socket.connect(net, 5000);
        }
        catch (IOException e)
        {
            ret = false;
            Log.e("Error", e.toString());

            // With the socket cleared, later send and close calls skip their work.
            _socket = null;
        }

        return ret;
    }


    public void closeNetDevice()
    {
        if (_socket != null && _socket.isConnected())
        {
            try
            {
                _socket.close();
            }
            catch (IOException e)
            {
                Log.e("Error", e.toString());
            }
        }
    }

    /**
     * Writes every array in order and flushes whenever the bytes written since the last flush
     * exceed 1400. For arrays of 800 and 800 bytes, the first is written without a flush (total
     * 800). The second brings the total to 1600, so it is written, flushed and the count reset to
     * 0.
     */
    public void sendData2NetDevice(List<byte[]> datas)
    {
        if (_socket != null && _socket.isConnected())
        {
            try
            {
                _outputStream = _socket.getOutputStream();

                int packSize = 0;
                int maxSize = 1400;

                int numRec = datas.size();
                for(int j = 0; j < numRec; ++j)
                {
                    byte[] data = datas.get(j);

                    packSize += data.length;

                    if(packSize > maxSize)
                    {
                        _outputStream.write(data);
                        _outputStream.flush();

                        packSize = 0;
                        continue;
                    }

                    _outputStream.write(data);
                }

                // Flushes whatever followed the last size-triggered flush. An empty list writes
                // and flushes nothing.
                if(numRec > 0)
                {
                    _outputStream.flush();
                }
            }
            catch (IOException e)
            {
                Log.e("Error", e.toString());
            }
        }
    }

    public void sendData2NetDevice(byte[] data)
    {
        if (_socket != null && _socket.isConnected())
        {
            try
            {
                _outputStream = _socket.getOutputStream();
                _outputStream.write(data);
                _outputStream.flush();
            }
            catch (IOException e)
            {
                Log.e("Error", e.toString());
            }
        }
    }
}
