// A plain device stand-in for the CPCL label printer SDK (cpcl.PrinterHelper, not served):
// it builds the CPCL command lines of each label and, on Print, records the finished label
// (written to the log under the tag "PrinterHelper"); no printer is reached.
package cpcl;

import android.util.Log;

public class PrinterHelper {
    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";
    public static final String code128 = "128";

    private static final StringBuilder label = new StringBuilder();

    private static void line(String command) {
        label.append(command).append("\r\n");
    }

    /** Starts a label: ! offset horizontal-dpi vertical-dpi height quantity. */
    public static void printAreaSize(String offset, String horizontal, String vertical, String height, String qty) {
        label.setLength(0);
        line("! " + offset + " " + horizontal + " " + vertical + " " + height + " " + qty);
    }

    public static void SetMag(String w, String h) {
        line("SETMAG " + w + " " + h);
    }

    /** command TEXT (or T90/T180/T270...) font size x y data */
    public static void Text(String command, String font, String size, String x, String y, String data) {
        line(command + " " + font + " " + size + " " + x + " " + y + " " + data);
    }

    /**
     * command BARCODE (or VBARCODE) type width ratio height x y data; with undertext the
     * human-readable line is switched on first (BARCODE-TEXT font size offset).
     */
    public static void Barcode(String command, String type, String width, String ratio, String height,
                               String x, String y, boolean undertext, String font, String size, String offset, String data) {
        if (undertext) {
            line("BARCODE-TEXT " + font + " " + size + " " + offset);
        }
        line(command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data);
        if (undertext) {
            line("BARCODE-TEXT OFF");
        }
    }

    public static void Form() {
        line("FORM");
    }

    public static void Print() {
        line("PRINT");
        Log.i("PrinterHelper", label.toString());
        label.setLength(0);
    }
}
