// A small replacement of the posprinter SDK (net.posprinter, not served): how a bitmap becomes
// dots (BmpType) and where it sits on the paper (AlignType); the conversion is in
// DataForSendToPrinterPos58.printRasterBmp.
package net.posprinter.utils;

public class BitmapToByteData {

    /** Threshold: a pixel prints when its grey level is under 128. */
    public enum BmpType {
        Threshold
    }

    public enum AlignType {
        Center
    }
}
