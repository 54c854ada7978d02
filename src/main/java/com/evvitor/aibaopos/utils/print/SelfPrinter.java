/*
 * Sends a template's ESC/POS bytes to a receipt printer over USB (INPUT) or Bluetooth. A shared
 * instance from getPrinter holds one PrinterAPI. testPrint must run init first, which opens the
 * connection for the chosen interface; it then builds the template, appends two line feeds and
 * writes the bytes. Any other interface passes init but fails at the send step.
 */
package com.evvitor.aibaopos.utils.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pelronex.util.BluetoothUtil;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;
import com.evvitor.aibaopos.MyApp;
import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.usb.ExtUSBAPI;
import com.ralvitec.printer.PrinterInfo.PrinterEnum;
import com.briletro.print.escpos.PrinterAPI;
import com.briletro.print.io.InterfaceAPI;

import java.util.Set;
import java.util.Vector;

public class SelfPrinter {
    private static SelfPrinter printer;
    private PrinterAPI mPrinter;
    /**
     * Replaced with a new USB interface on every INPUT init; stays null otherwise.
     */
    InterfaceAPI io;

    /**
     * Public, so callers can create instances apart from the shared one returned by getPrinter.
     */
    public SelfPrinter() {
        io = null;
        mPrinter = new PrinterAPI();
    }

    /**
     * Synchronized so concurrent first calls cannot create two shared instances.
     */
    public static synchronized SelfPrinter getPrinter() {
        if (printer == null)
            printer = new SelfPrinter();
        return printer;
    }

    /**
     * INPUT reports a real connection result, true when connect returns 0. BLUETOOTH returns false
     * without a Bluetooth adapter or when no bonded device matches; every other type returns true
     * without checking.
     */
    public boolean init(PrinterInfo type, PrinterEnum printEnum) {
        if (PrinterEnum.INPUT == printEnum) {
            Context context = MyApp.getContext();
            // A fresh USB interface is built on each call, and the PrinterAPI reconnects through
            // it.
            io = new ExtUSBAPI(context, PrinterInfo.PrinterType.小票);
            int ret = mPrinter.connect(io);
            return 0 == ret;
        } else if (PrinterEnum.BLUETOOTH == printEnum) {
            // If no bonded device matches type.getAddress(), device stays null and init fails
            // without calling connectBlueTooth.
            BluetoothDevice device = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
            Set<BluetoothDevice> set = adapter.getBondedDevices();
            // Devices are matched by exact address string; the first match wins.
            for (BluetoothDevice ee : set)
                if (ee.getAddress().equals(type.getAddress())) {
                    device = ee;
                    break;
                }
            if (device == null) {
                return false;
            }
            // The result of the connection attempt is not checked, so init reports success once a
            // bonded device is found.
            BluetoothUtil.connectBlueTooth(MyApp.getContext(), device);
            return true;
        } else {
            return true;
        }
    }

    /**
     * 测试打印
     */
    public boolean testPrint(PrinterInfo type, PrinterEnum printEnum, MouldPrinter mouldPrinter) {
        if (!init(type, printEnum)) {
            return false;
        }
        // Test prints always pass showGift as false.
        EscCommand escCommand = mouldPrinter.buildPrint(type, printEnum, false);
        escCommand.addText("\n\n");
        return this.testPrint(type, printEnum, escCommand.getCommand(), 0);
    }

    /**
     * 测试打印
     */
    private boolean testPrint(PrinterInfo type, PrinterEnum printEnum, Vector<Byte> command, int wifiPrintCount) {
        // The Vector<Byte> is flattened into a byte array before either interface sends it.
        byte[] bytes = GpUtils.ByteTo_byte(command);//发送数据
        if (PrinterEnum.INPUT == printEnum) {
            // Success requires writeIO to report every byte written within the 2000 timeout; a
            // partial write counts as failure.
            if (bytes.length != mPrinter.writeIO(bytes, 0,
                    bytes.length, 2000)) {
                return false;
            }
            return true;
        } else if (PrinterEnum.BLUETOOTH == printEnum) {
            // No result is read back, so a Bluetooth send always reports success.
            BluetoothUtil.sendData(bytes);
            return true;
        } else {
            // Every other interface, including ETHERNET, reports failure here even though init
            // returned true.
            return false;
        }
    }

}
