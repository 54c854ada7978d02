/*
 * Keeps one process-wide registry of networked printers, looked up by IP address. It is a static
 * copy-on-write list, so lookups, additions and removals from different threads never disturb a
 * loop already running. Lookups scan in list order and stop at the first match.
 */
package com.pelronex.printer.printer;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetPrinterManager {

    //联网打印机
    private static CopyOnWriteArrayList<APrinter> listPrinter = new CopyOnWriteArrayList<>();


    public static boolean findNetPrinter(String ipAddress) {
        boolean isFind = false;

        for (APrinter printer : listPrinter) {
            // ipAddress must not be null, because equals is called on it; a registered printer
            // whose ipAddress is null simply never matches.
            if (ipAddress.equals(printer.ipAddress)) {
                isFind = true;
                break;
            }
        }

        return isFind;
    }

    public static APrinter getNetPrinter(String ipAddress) {
        for (APrinter printer : listPrinter) {
            if (ipAddress.equals(printer.ipAddress)) {
                return printer;
            }
        }

        return null;
    }

    public static void addNetPrinter(APrinter printer) {
        listPrinter.add(printer);
    }

    public static void removeNetPrinter(APrinter printer) {
        listPrinter.remove(printer);
    }

    public static void clearNetPrinter() {
        // Each printer is closed before it is removed; the copy-on-write iterator walks a
        // snapshot, so removing inside the loop skips no entries.
        for(APrinter printer : listPrinter){
            printer.closePrinter();
            listPrinter.remove(printer);
        }
    }

}
