// A plain device stand-in for the serial port library (android_serialport_api, JNI, not served):
// the "port" is the file or named pipe at the device path, opened for reading and writing;
// the baud rate and flags are not used. A run can feed a scale by writing to the file/pipe and
// read what was sent to a customer display from it. A path under /dev (the ports the hardware
// page offers, /dev/ttyS0-6) is backed by a file of the stand-in's own, under
// <java.io.tmpdir>/serialport/dev, so no run opens or creates the machine's devices; a port name
// that leads out of /dev (e.g. "../tmp/x/scale") is that file itself.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;

public class SerialPort {
    private final RandomAccessFile file;
    private final FileInputStream in;
    private final FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        Path path = device.toPath().toAbsolutePath().normalize();
        if (path.startsWith("/dev")) {
            device = new File(System.getProperty("java.io.tmpdir"), "serialport" + path);
            device.getParentFile().mkdirs();
        }
        file = new RandomAccessFile(device, "rw");
        in = new FileInputStream(file.getFD());
        out = new FileOutputStream(file.getFD());
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
