// A small replacement of the posprinter SDK (net.posprinter, not served): ESC/POS command
// bytes for 80 mm printers; the commands the app uses are the same as for 58 mm.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos80 {

    public static byte[] initializePrinter() {
        return DataForSendToPrinterPos58.initializePrinter();
    }

    public static byte[] printAndFeedLine() {
        return DataForSendToPrinterPos58.printAndFeedLine();
    }

    public static byte[] printAndFeedForward(int n) {
        return DataForSendToPrinterPos58.printAndFeedForward(n);
    }

    public static byte[] selectAlignment(int n) {
        return DataForSendToPrinterPos58.selectAlignment(n);
    }

    public static byte[] selectCharacterSize(int n) {
        return DataForSendToPrinterPos58.selectCharacterSize(n);
    }

    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return DataForSendToPrinterPos58.setAbsolutePrintPosition(nL, nH);
    }

    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        return DataForSendToPrinterPos58.printRasterBmp(m, bitmap, bmpType, alignType, pageWidth);
    }
}
