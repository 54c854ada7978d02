/*
 * Formats doubles and money strings to fixed decimal places and converts between yuan and fen
 * strings. Each DecimalFormat is built on first use by a nonzero value, kept in a static field and
 * reused; zero returns a fixed string. String overloads parse first and fall back to the zero
 * string on failure, while the formatDouble methods round through BigDecimal and return a double.
 */
package com.evvitor.baselibrary.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * <b>用途：</b>小数工具类 <br/>
 */

public class Decimal {

    //两位小数(向下取整)
    private static DecimalFormat df2_down;
    //一位小数(向下取整)
    private static DecimalFormat df1_down;
    //整数(向下取整)
    private static DecimalFormat df_down;
    //两位小数(四舍五入)
    private static DecimalFormat df20;
    //三位小数(四舍五入)
    private static DecimalFormat df03;
    //四位小数(四舍五入)
    private static DecimalFormat df04;
    //两位小数
    private static DecimalFormat df2;
    //三位小数
    private static DecimalFormat df3;
    //一位小数
    private static DecimalFormat df1;
    //整数
    private static DecimalFormat df;

    /**
     * Truncates toward zero to two places: 1.239 gives "1.23" and -1.239 gives "-1.23"; the "###0"
     * part keeps at least one integer digit and adds no grouping.
     */
    public static String getTwoDown(double value) {
        if (value != 0) {
            try {
                if (df2_down == null) {
                    df2_down = new DecimalFormat("###0.00");
                    df2_down.setRoundingMode(RoundingMode.DOWN);
                }
                return df2_down.format(value);
            } catch (Exception e) {
                // A formatting failure is logged and falls through to the zero string.
                e.printStackTrace();
            }
        }
        return "0.00";
    }

    /**
     * Like getTwoDown with one place: 2.79 gives "2.7".
     */
    public static String getOneDown(double value) {
        if (value != 0) {
            try {
                if (df1_down == null) {
                    df1_down = new DecimalFormat("###0.0");
                    df1_down.setRoundingMode(RoundingMode.DOWN);
                }
                return df1_down.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0.0";
    }

    /**
     * Drops the fraction toward zero: 7.9 gives "7", -7.9 gives "-7".
     */
    public static String getDown(double value) {
        if (value != 0) {
            try {
                if (df_down == null) {
                    df_down = new DecimalFormat("###0");
                    df_down.setRoundingMode(RoundingMode.DOWN);
                }
                return df_down.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }


    /**
     * Rounds half up to two places and always shows both: 2.346 gives "2.35", 3 gives "3.00".
     */
    public static String getTwoDecimals(double value) {
        if (value != 0) {
            try {
                if (df20 == null) {
                    df20 = new DecimalFormat("###0.00");
                    df20.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df20.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0.00";
    }

    /**
     * getMoneyNumber strips commas and trims: "1,234.5" gives "1234.50"; null, empty or bad text
     * gives "0.00".
     */
    public static String getTwoDecimals(String value) {
        try {
            return getTwoDecimals(getMoneyNumber(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.00";
    }

    /**
     * Half up to three places: 1.2346 gives "1.235".
     */
    public static String getThreeDecimals(double value) {
        if (value != 0) {
            try {
                if (df03 == null) {
                    df03 = new DecimalFormat("###0.000");
                    df03.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df03.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0.000";
    }

    public static String getFourDecimals(double value) {
        if (value != 0) {
            try {
                if (df04 == null) {
                    df04 = new DecimalFormat("###0.0000");
                    df04.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df04.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0.0000";
    }

    public static String getThreeDecimals(String value) {
        try {
            return getThreeDecimals(getMoneyNumber(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.000";
    }

    /**
     * Up to two places, half up, trailing zeros dropped: 2.50 gives "2.5", 3.0 gives "3", 2.346
     * gives "2.35".
     */
    public static String getTD(double value) {
        if (0 != value) {
            try {
                if (df2 == null) {
                    df2 = new DecimalFormat("###0.##");
                    df2.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df2.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * Up to three places, trailing zeros dropped: 1.2000 gives "1.2".
     */
    public static String getThree(double value) {
        if (0 != value) {
            try {
                if (df3 == null) {
                    df3 = new DecimalFormat("###0.###");
                    df3.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df3.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * Uses Double.parseDouble directly, so commas are not removed: "1,000" fails to parse and
     * gives "0".
     */
    public static String getThree(String text) {
        try {
            return getThree(Double.parseDouble(text));
        } catch (NumberFormatException e) {
        }
        return "0";
    }



    /**
     * Prefixes unit to the two-decimal text: "$" and 3 give "$3.00"; moneyFormat builds the same
     * string with + instead of concat.
     */
    public static String money￥(String unit, double value) {
        return unit.concat(getTwoDecimals(value));
    }


    /**
     * Double.toString gives the shortest decimal form, so 1.005 enters BigDecimal as exactly 1.005
     * and rounds to 1.01, not the binary value just below it.
     */
    public static double formatDouble2(double value) {
        //保留2位 四舍五入
        BigDecimal b = new BigDecimal(new Double(value).toString());
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Half down: 1.005 gives 1.0 and 1.006 gives 1.01; the returned double keeps no trailing
     * zeros.
     */
    public static double formatDouble2Down(double value) {
        //保留2位 五舍六入
        BigDecimal b = new BigDecimal(new Double(value).toString());
        return b.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }


    /**
     * Same string-based rounding, half up to four places: 0.12345 gives 0.1235.
     */
    public static double formatDb(double value) {
        BigDecimal b = new BigDecimal(new Double(value).toString());
        return b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String moneyFormat(String unit, double value) {
        return unit + getTwoDecimals(value);
    }

    /**
     * Half up to one place, always shown: 2.25 gives "2.3" and 4 gives "4.0".
     */
    public static String getOneDecimals(double value) {
        if (0 != value) {
            try {
                if (df1 == null) {
                    df1 = new DecimalFormat("###0.0");
                    df1.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df1.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0.0";
    }

    /**
     * Rounds half up to a whole number, away from zero on ties: 2.5 gives "3" and -2.5 gives "-3".
     */
    public static String getIntNumber(double value) {
        if (0 != value) {
            try {
                if (df == null) {
                    df = new DecimalFormat("##0");
                    df.setRoundingMode(RoundingMode.HALF_UP);
                }
                return df.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * Null or empty text gives "0"; commas are not stripped here.
     */
    public static String getIntNumber(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return getIntNumber(Double.parseDouble(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getOneDecimals(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return getOneDecimals(getMoneyNumber(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0";
    }

    /**
     * Null or empty returns 0.0; commas are removed and whitespace trimmed before parsing, and a
     * parse failure is logged and also returns 0.0, so zero and bad input look alike.
     */
    public static double getMoneyNumber(String money) {
        double result = 0.0;
        try {
            if (!TextUtils.isEmpty(money)) {
                if (money.contains(",")) {
                    money = money.replace(",", "");
                }
                result = Double.valueOf(money.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Optional minus sign followed by digits only; formatAmtF2Y accepts a fen string only when the
     * whole text matches.
     */
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    /**
     * 将元为单位的转换为分 （乘100）
     */
    public static String formatAmtY2F(String yuan) {
        // Null, blank, or exactly "0" gives "0"; any other text goes through BigDecimal, which
        // throws NumberFormatException for text it can't parse.
        if (yuan != null && !"".equals(yuan.trim()) && !"0".equals(yuan)) {
            int p = yuan.indexOf(",");
            if (p != -1)
                yuan = yuan.replace(",", "");
            // DecimalFormat's default rounding is half even, so "1.005" becomes "1.00" and "1.015"
            // becomes "1.02".
            DecimalFormat df = new DecimalFormat("0.00");
            String s = df.format(new BigDecimal(yuan));
            int point = s.indexOf(".");
            int strLength = s.length();
            // len counts the point and the digits after it: "12.30" has the point at 2 and length
            // 5, so len is 3.
            int len = strLength - point;
            StringBuffer sb = new StringBuffer();
            // 没有小数点就是整数
            if (point == -1) {
                sb.append(s);
                sb.append("00");
                // 小数点在末尾
            } else if (len == 1) {
                sb.append(Long.parseLong(s.replace(".", "")));
                sb.append("00");
                // 小数点后一位
            } else if (len == 2) {
                sb.append(Long.parseLong(s.replace(".", "")));
                sb.append("0");
                // 小数点后两位
            } else {
                // Two decimals: the point is removed and Long.parseLong drops leading zeros, so
                // "12.30" gives "1230" and "0.05" gives "5".
                sb.append(Long.parseLong(s.replace(".", "")));
            }
            return sb.toString();
        } else {
            return "0";
        }
    }

    /**
     * 12.5 gives "1250"; 0.0 is formatted to "0.00" and ends as "0"; exponent forms such as 1.0E7
     * are accepted by BigDecimal.
     */
    public static String formatAmtY2F(double money) {
        return formatAmtY2F(String.valueOf(money));

    }

    /**
     * 将分为单位的转换为元 （除100） 返回字符串
     */
    public static String formatAmtF2Y(String amFen) {
        String finalYuan = "";
        // Text failing the regex, such as "12.5" or "1,000", returns the empty string.
        if (amFen.matches(CURRENCY_FEN_REGEX)) {
            // Dividing by 100 always terminates, then ROUND_DOWN keeps two places: "1234" gives
            // "12.34" and "-5" gives "-0.05"; more digits than a long holds make Long.valueOf
            // throw.
            finalYuan = BigDecimal.valueOf(Long.valueOf(amFen)).divide(
                    new BigDecimal(100)).setScale(2, BigDecimal.ROUND_DOWN)
                    .toString();
        }
        return finalYuan;
    }

    /**
     * 将分为单位的转换为元 （除100） 传入null时返回0.00
     */
    public static String formatAmtF2Y(Integer amFen) {
        if (amFen == null) {
            return "0.00";
        }
        return formatAmtF2Y(String.valueOf(amFen));
    }

}
