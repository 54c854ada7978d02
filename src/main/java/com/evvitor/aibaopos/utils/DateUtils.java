/*
 * Formats and parses dates with one SimpleDateFormat per thread for each of two patterns, both in
 * the device locale. Calendar queries and the current-time text are forwarded to the baselibrary
 * DateUtil.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.baselibrary.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具；日期文本为 yyyy-MM-dd，时间为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
    /**
     * SimpleDateFormat keeps mutable state while it formats and parses, so each thread gets its
     * own instance from get() instead of sharing one.
     */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMdd = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };
    public static final ThreadLocal<SimpleDateFormat> yyyyMMddHHmmss = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    public static String date2String(Date date, SimpleDateFormat format) {
        // The caller supplies the format. Pass one of the per-thread instances from get() so the
        // rule above still holds.
        return format.format(date);
    }

    /**
     * 今天之前n天的日期，withTime为true时带当前时刻
     */
    public static String nDaysBeforeToday(int n, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the month and year as needed: on March 1 with n = 1 the result is the
        // last day of February. A negative n gives a date after today.
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return date2String(calendar.getTime(), withTime ? yyyyMMddHHmmss.get() : yyyyMMdd.get());
    }

    public static String getCurrentDate(String pattern) {
        return DateUtil.getNowString(pattern);
    }

    /**
     * 星期几：星期日为1，星期一为2 ... 星期六为7
     */
    public static int getWeekIndex(Date date) {
        return DateUtil.getDayWeekOfDate2(date);
    }

    public static int getYear(Date date) {
        return DateUtil.getYear(date);
    }

    /**
     * 月份，1到12
     */
    public static int getMonth(Date date) {
        return DateUtil.getMonth(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 文本转毫秒时间戳，无法解析时为0
     */
    public static long getStringToDate(String time) {
        try {
            // The format is lenient by default, so an out-of-range field such as month 13 rolls
            // over instead of failing. Only text that cannot be parsed at all gives 0.
            return yyyyMMddHHmmss.get().parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
