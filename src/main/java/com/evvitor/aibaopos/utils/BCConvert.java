/*
 * Walks the text one char at a time, widens ASCII to full width, encodes it to GB2312 and appends
 * two zero-padded numbers per encoded char.
 */
package com.evvitor.aibaopos.utils;

import java.nio.charset.Charset;

/**
 * 文字转GB2312区位码（每个字4位：区码2位+位码2位），用于电子秤的自定义文字。
 * 半角字符先转成全角再取区位码。
 */
public class BCConvert {
    private static final Charset GB2312 = Charset.forName("GB2312");

    public static String toAreaCode(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                c = '\u3000';
            } else if (c > 32 && c < 127) {
                // Printable ASCII maps onto the full-width block by adding 0xFEE0; for example '1'
                // (0x31) becomes 0xFF11.
                c = (char) (c + 0xFEE0);
            }
            byte[] bytes = String.valueOf(c).getBytes(GB2312);
            // Chars that do not encode to two GB2312 bytes are dropped.
            if (bytes.length != 2) continue;
            // Bytes 0xB0 0xA1 give 16 and 1, written as "1601".
            sb.append(String.format("%02d%02d", (bytes[0] & 0xff) - 0xA0, (bytes[1] & 0xff) - 0xA0));
        }
        return sb.toString();
    }
}
