/*
 * Formats quantities and money amounts as strings, using the precision settings held in C and the
 * rounding helpers of the Decimal base class. The String overloads parse their text and fall back
 * to 0.0 on any parse failure, so unparsable input is formatted as zero.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.Decimal;

public class MyDecimal extends Decimal {

    /**
     * 数量保留小数
     */
    public static String getQty(double s) {
        // The first ToFixed value that C.QtyNumber matches picks the helper. A value other than
        // TWO, THREE, NON or ONE returns Double.toString with no rounding, for example "1.2345".
        if (C.QtyNumber.compareTo(ToFixed.TWO) == 0) {
            return getTwoDecimals(s);
        } else if (C.QtyNumber.compareTo(ToFixed.THREE) == 0) {
            return getThreeDecimals(s);
        } else if (C.QtyNumber.compareTo(ToFixed.NON) == 0) {
            return getIntNumber(s);
        } else if (C.QtyNumber.compareTo(ToFixed.ONE) == 0) {
            return getOneDecimals(s);
        }
        return Double.toString(s);
    }

    /**
     * 数量保留小数
     */
    public static String getQty(String temp) {
        double s;
        try {
            s = Double.parseDouble(temp);
        } catch (Exception e) {
            s = 0.0;
        }
        return getQty(s);
    }


    /**
     * 根据取整方式格式化金额
     */
    public static String getMoney(double s) {
        // When no rounding type is set, RoundType(TWO) is written through POS_StoreParamWrite. The
        // expression below reads C.RoundType again and yields "0" if it is still null.
        if (C.RoundType == null) {
            new POS_StoreParamWrite().RoundType(ToFixed.TWO);
        }
        // Each branch's string goes through getTwoDecimals once more, so every money result ends
        // in that helper's format.
        return getTwoDecimals(C.RoundType != null
                ? (C.RoundType.compareTo(ToFixed.TWO) == 0
                ? getTwoDecimals(s)
                : (C.RoundType.compareTo(ToFixed.DOWN_NON) == 0
                ? getDown(s)
                : (C.RoundType.compareTo(ToFixed.DOWN_ONE) == 0
                ? getOneDown(s)
                : (C.RoundType.compareTo(ToFixed.NON) == 0
                ? getIntNumber(s)
                : (C.RoundType.compareTo(ToFixed.ONE) == 0
                ? getOneDecimals(s)
                //不保留
                : Double.toString(s)
        )))))
                : "0");
    }

    public static String getMoney(String temp) {
        double s;
        try {
            s = Double.parseDouble(temp);
        } catch (Exception e) {
            s = 0.0;
        }
        return getMoney(s);
    }

    /**
     * 带有货币符号
     */
    public static String getMoney￥(double s) {
        // Puts C.currency in front of the amount; the number itself follows getMoney's rounding
        // rules.
        return C.currency.concat(getMoney(s));
    }

    /**
     * 带有货币符号
     */
    public static String getMoney￥(String temp) {
        double s;
        try {
            s = Double.parseDouble(temp);
        } catch (Exception e) {
            s = 0.0;
        }
        return getMoney￥(s);
    }


}
