/*
 * Null-tolerant blank checks, number-text trimming, random digit strings and name-with-spec
 * formatting.
 */
package com.evvitor.aibaopos.utils;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.CommonRequest;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * 去掉数字文本末尾多余的0和小数点，例如 "12.50" 为 "12.5"，"3.00" 为 "3"
     */
    public static String subZeroAndDot(String s) {
        // Only text with a dot after its first char is trimmed, so "100" keeps its zeros and ".50"
        // is returned unchanged.
        if (s != null && s.indexOf(".") > 0) {
            // Anchored at the end, the lazy 0+? still removes the whole run of trailing zeros. The
            // next step then drops a dot left at the end.
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    public static String subZeroAndDot(double d) {
        // toPlainString avoids exponent form: 1.0E-5 reads as "0.000010" and trims to "0.00001".
        return subZeroAndDot(BigDecimal.valueOf(d).toPlainString());
    }

    /**
     * 生成指定长度的随机数字串
     */
    public static String getFixLengthString(int strLength) {
        return CommonRequest.getFixLengthString(strLength);
    }

    /**
     * 名称加规格，例如 ("可乐", "500ml") 为 "可乐(500ml)"；没有规格时只有名称
     */
    public static String nameSpec(String name, String spec) {
        if (TextUtils.isEmpty(spec)) return name;
        return name + "(" + spec + ")";
    }
}
