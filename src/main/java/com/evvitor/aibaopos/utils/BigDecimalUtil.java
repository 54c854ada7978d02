/*
 * Each double operand becomes a BigDecimal built from its shortest decimal text, the operation
 * runs exactly, and the result is converted back to double. The String overloads parse the
 * caller's text directly and never pass through double on the way in.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.baselibrary.util.Decimal;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles: each operand goes through its decimal text (BigDecimal.valueOf),
 * so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class BigDecimalUtil {
    //除法默认精度
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 除法，精确到小数点后10位，四舍五入；除数为0时抛出ArithmeticException
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static double div(double v1, double v2, int scale) {
        // The quotient is rounded half up at the given scale before conversion. For example,
        // div(2, 3, 2) rounds 0.666… to 0.67.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double mul(String v1, String v2) {
        // Text that is not a number makes new BigDecimal throw NumberFormatException, and the
        // exception is not caught here.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }

    public static double div(String v1, String v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 字符串除法，保留scale位小数，四舍五入，返回文本，例如 div("1234", "100", 2) 为 "12.34"
     */
    public static String div(String v1, String v2, int scale) {
        // toPlainString keeps the trailing zeros of the scale and never uses exponent form. For
        // example, div("1", "4", 3) gives "0.250".
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数，四舍五入
     */
    public static double format(double v) {
        return Decimal.formatDouble2(v);
    }

    /**
     * 乘积保留scale位小数，四舍五入；null按0计
     */
    public static BigDecimal safeMultiply(Double v1, Double v2, int scale) {
        BigDecimal b1 = v1 == null ? BigDecimal.ZERO : BigDecimal.valueOf(v1);
        BigDecimal b2 = v2 == null ? BigDecimal.ZERO : BigDecimal.valueOf(v2);
        // A null operand makes the product zero at the requested scale, such as 0.00 for scale 2.
        // Otherwise 1.005 × 2 is exactly 2.010, and setScale(2) gives 2.01.
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 去掉末尾的0，例如 2.50 为 "2.5"，3.0 为 "3"
     */
    public static String getDoubleNoZero(double v) {
        return StringUtils.subZeroAndDot(v);
    }
}
