/*
 * Splits text into pieces measured in GBK bytes. subStr takes the longest leading piece whose GBK
 * encoding fits within a byte limit, and getSubedStrings calls it repeatedly to cut a string into
 * lines of that many bytes.
 */
package com.evvitor.aibaopos.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class SubByteString {
    /**
     * 按字节取出字符串
     *
     * @param str  原字符串
     * @param size 从第一个字符取起，取到字符串长度的字节数
     * @return 处理后的字符串
     * @throws UnsupportedEncodingException 编码格式
     */
    public static String subStr(String str, int size) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        }
        String temp;

        temp = str.substring(0, str.length() < size ? str.length() : size);
        // 按GBK编码测量长度，超出长度则递减传入的字符数量
        int subStrByetsL = temp.getBytes("GBK").length;
        int subSize = size;
        // Shrinks the piece one character at a time until its GBK size fits: "中文ab" with size 3
        // starts as "中文a" (5 bytes), then "中文" (4 bytes), then "中" (2 bytes).
        while (subStrByetsL > size) {
            subSize--;
            temp = str.substring(0, subSize > str.length() ? str.length() : subSize);
            subStrByetsL = temp.getBytes("GBK").length;
        }
        return temp;
    }

    public static String[] getSubedStrings(String str, int needLength) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String source = str;
        int hangshu = 0;
        try {
            // The line count rounds the GBK byte length up: 10 bytes at 4 per line give 2 full
            // lines plus 1 for the remainder, so 3.
            hangshu = source.getBytes("GBK").length / needLength;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int n = source.getBytes(Charset.forName("GBK")).length % needLength;
        if (n > 0) {
            hangshu = hangshu + 1;
        }
        String[] sub = new String[hangshu];
        for (int i = 0; i < hangshu; i++) {
            try {
                sub[i] = subStr(source, needLength);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each pass drops the characters just taken, so the next call starts where the
            // previous line ended.
            source = source.substring(sub[i].length());
        }
        return sub;
    }
}
