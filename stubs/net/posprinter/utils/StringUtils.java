// A small replacement of the posprinter SDK (net.posprinter, not served): text to printer
// bytes in GB18030, the printers' Chinese code page.
package net.posprinter.utils;

import java.nio.charset.Charset;

public class StringUtils {

    public static byte[] strTobytes(String str) {
        return str == null ? new byte[0] : str.getBytes(Charset.forName("GB18030"));
    }
}
