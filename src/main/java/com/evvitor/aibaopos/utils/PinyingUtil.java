/*
 * getHeadByString splits text into one-letter strings. ASCII letters and digits are kept and
 * upper-cased; other chars go through getHeadChar, which encodes the char in GB2312, turns its two
 * bytes into a four-digit row-position code and finds the SEC_POS range that holds it.
 * stringArrayToString joins the pieces back into one string.
 */
package com.evvitor.aibaopos.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（按GB2312一级汉字的区位码分段），用于助记码
 */
public class PinyingUtil {
    /**
     * SEC_POS has one more entry than LETTERS. Entry i is where the range of LETTERS[i] starts and
     * entry i + 1 is where it ends, so each range is half-open and the loop never reads past the
     * array.
     */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * 每个汉字取拼音首字母，字母和数字原样（字母大写），其他字符忽略
     */
    public static String[] getHeadByString(String src) {
        if (src == null) return new String[0];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // ASCII punctuation and spaces are dropped here rather than passed to getHeadChar.
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) sb.append(Character.toUpperCase(c));
            } else {
                char head = getHeadChar(c);
                if (head != 0) sb.append(head);
            }
        }
        String[] result = new String[sb.length()];
        for (int i = 0; i < sb.length(); i++) {
            result[i] = String.valueOf(sb.charAt(i));
        }
        return result;
    }

    public static String stringArrayToString(String[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (String s : array) sb.append(s);
        }
        return sb.toString();
    }

    private static char getHeadChar(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) return 0;
        // Each byte loses 160. Bytes 0xB0 0xA1 give 16 * 100 + 1 = 1601, the first boundary, which
        // maps to 'A'; a code of 1700 lies between 1637 and 1833 and maps to 'B'.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) return LETTERS[i];
        }
        // Codes below the first boundary, or at or above the last, return 0, and the caller skips
        // them.
        return 0;
    }
}
