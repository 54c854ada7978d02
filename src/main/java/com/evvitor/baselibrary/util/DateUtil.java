/*
 * Date and time helpers built on SimpleDateFormat and Calendar in the default locale. They format
 * dates, reparse date strings through a fixed list of patterns, format picker values, add to
 * dates, look up days and weekdays, and compare HH:mm times as minutes of the day. Parsing is
 * non-lenient and returns null instead of throwing, and callers such as compareDate try several
 * patterns in turn. A new SimpleDateFormat is built on each call, so no formatter is shared
 * between calls.
 */
package com.evvitor.baselibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Sunday is 1, so index 0 is 星期日.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 日期按格式转为字符串
     */
    public static String parseDateToStr(Date time, String timeFromat) {
        if (time == null) return null;
        // An invalid pattern string makes SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(timeFromat, Locale.getDefault()).format(time);
    }

    public static String parseDateToStr(Calendar calendar, String timeFromat) {
        if (calendar == null) return null;
        return parseDateToStr(calendar.getTime(), timeFromat);
    }

    /**
     * 日期字符串按格式重新输出；无法识别时原样返回
     */
    public static String parseDateToStr(String time, String timeFromat) {
        if (time == null || time.isEmpty()) return time;
        // The first pattern that parses wins. DateFormat.parse need not consume the whole text, so
        // longer patterns come first; otherwise yyyy-MM-dd would match and drop the time. For
        // example, text with a date and 08:30 but no seconds fails the first three patterns and
        // matches yyyy-MM-dd HH:mm.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};
        for (String pattern : patterns) {
            Date date = parseStrToDate(time, pattern);
            if (date != null) return parseDateToStr(date, timeFromat);
        }
        return time;
    }

    /**
     * DatePicker 的年、月（0 起）、日 转为 yyyy-MM-dd
     */
    public static String parseDateToStr(int year, int month, int dayOfMonth) {
        // month is 0-based, as DatePicker gives it, so month 0 prints as 01 and month 11 as 12.
        // The year is zero-padded to four digits.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    /**
     * 年、月（0 起）转为 yyyy-MM
     */
    public static String parseDateToStr(int year, int month) {
        return String.format(Locale.getDefault(), "%04d-%02d", year, month + 1);
    }

    /**
     * TimePicker 的时、分转为 HH:mm
     */
    public static String parseTimeToStr(int hourOfDay, int minute) {
        // Hour 9 and minute 5 give 09:05.
        return String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
    }

    /**
     * 字符串按格式转为日期，失败返回 null
     */
    public static Date parseStrToDate(String time, String timeFromat) {
        if (time == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(timeFromat, Locale.getDefault());
        // Non-lenient, so out-of-range fields such as month 13 or minute 61 fail and give null
        // instead of rolling over.
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getNowString() {
        return getNowString("yyyy-MM-dd");
    }

    public static String getNowString(String timeFromat) {
        return parseDateToStr(new Date(), timeFromat);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String currentTime() {
        return getNowString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期加上年、月、日、时、分、秒、毫秒
     */
    public static Date addDate(Date date, int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Fields are added in order from years down to milliseconds. Adding one month to the 31st
        // clamps to the last day of a shorter month before the days are added.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.YEAR, year);
        c.add(Calendar.MONTH, month);
        c.add(Calendar.DAY_OF_MONTH, day);
        c.add(Calendar.HOUR_OF_DAY, hour);
        c.add(Calendar.MINUTE, minute);
        c.add(Calendar.SECOND, second);
        c.add(Calendar.MILLISECOND, millisecond);
        return c.getTime();
    }

    /**
     * 日期（yyyy-MM-dd...）早于当前时间返回 true（已过期）
     */
    public static boolean compareDate(String date) {
        // Tries full date-time first, then date only, which means midnight at the start of that
        // day. Text matching neither pattern counts as not expired.
        Date d = parseStrToDate(date, "yyyy-MM-dd HH:mm:ss");
        if (d == null) d = parseStrToDate(date, "yyyy-MM-dd");
        if (d == null) return false;
        return d.before(new Date());
    }

    /**
     * 日期是否为今天
     */
    public static boolean handleDate(Date date) throws ParseException {
        if (date == null) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Both sides are reformatted as yyyy-MM-dd and parsed back to midnight, so only the
        // calendar day is compared. Both strings come from this class's own formatting.
        return format.parse(getNowString("yyyy-MM-dd")).equals(format.parse(parseDateToStr(date, "yyyy-MM-dd")));
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /**
     * 月份（1-12）
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH is 0-based, so January gives 0 + 1 = 1.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 今天是本月第几天（1 起）
     */
    public static int getDayMonthOfDate() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 今天是星期几：1 星期日 ... 7 星期六
     */
    public static int getDayWeekOfDate() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 星期名称
     */
    public static String getDayWeekOfDate1(Date date) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Saturday gives index 6, which is
        // 星期六.
        return WEEK_NAMES[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 星期：1 星期日 ... 7 星期六
     */
    public static int getDayWeekOfDate2(Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 时间（HH:mm 或 HH:mm:ss）转为当天的分钟数
     */
    private static int minutesOfDay(String time) {
        // Only hours and minutes count, and seconds in HH:mm:ss are ignored: "08:30" gives 8*60+30
        // = 510. Text without a colon or with non-digits throws.
        String[] hm = time.trim().split(":");
        return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
    }

    private static int minutesOfDay(Date date) {
        Calendar c = calendar(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * 时间 start 不晚于 end（按时分比较）
     */
    public static boolean isBeforeTime(String start, String end) {
        // Equal times count as before: "09:00" against "09:00" is true.
        return minutesOfDay(start) <= minutesOfDay(end);
    }

    public static boolean isBeforeTime(Date start, String end) {
        return minutesOfDay(start) <= minutesOfDay(end);
    }

    /**
     * now 的时分是否在 startTime 与 endTime 之间
     */
    public static boolean isInTime(String startTime, String endTime, Date now) {
        int n = minutesOfDay(now);
        // Both ends are inclusive. The start must not be later than the end for any time to match:
        // 22:00 to 06:00 gives start 1320 and end 360, which no minute satisfies.
        return minutesOfDay(startTime) <= n && n <= minutesOfDay(endTime);
    }
}
