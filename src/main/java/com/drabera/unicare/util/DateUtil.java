/*
 * String helpers for the yyyy-MM-dd HH:mm:ss date-time form: they slice out parts by fixed
 * positions or by splitting on the space and colons, build compact yyyyMMdd strings from calendar
 * days, and compare an expiry time with the current clock. The first three methods return an empty
 * string for null, and the rest assume well-formed input.
 */
package com.drabera.unicare.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换与提取Util类
 */

public class DateUtil {
    private DateUtil() {
        // no instance
    }

    /**
     * 将标准格式日期转换成紧凑格式日期，例如“2016-12-14”-->“20161214”
     *
     * @param date 标准格式日期
     * @return 紧凑格式日期字符串
     */
    public static String toCompactDate(String date) {
        if (date != null) {
            // Takes characters 0-3, 5-6 and 8-9, so the input must be at least 10 characters long
            // with separators at positions 4 and 7; shorter input throws.
            return date.substring(0, 4) + date.substring(5, 7) +
                    date.substring(8, 10);
        } else {
            return "";
        }
    }

    /**
     * 从标准格式的日期时间字符串中取出日期，例如“2016-12-14 00:00:00”--->"2016-12-14"
     *
     * @param dateTime 标准格式日期时间字符串
     * @return 日期部分
     */
    public static String getDatePart(String dateTime) {
        if (dateTime != null) {
            return dateTime.split(" ")[0];
        } else {
            return "";
        }
    }

    /**
     * 从标准格式的日期时间字符串中取出时间，例如“2016-12-14 00:00:00”--->"00:00"
     *
     * @param dateTime 标准格式日期时间字符串
     * @return 时间部分
     */
    public static String getTimePart(String dateTime) {
        if (dateTime != null) {
            // Needs a space and at least one colon after it; seconds are dropped, so 08:30:15
            // gives 08:30.
            String timePart = dateTime.split(" ")[1];
            String[] itemArray = timePart.split(":");

            return itemArray[0] + ":" + itemArray[1];
        } else {
            return "";
        }

    }

    private static String formatYyyyMmDd(int year, int monthFromZero, int date) {
        String yearStr = String.valueOf(year);
        // The month arrives zero-based and is incremented before padding, so month 0 and day 7
        // give 01 and 07.
        String monthStr = ++monthFromZero < 10 ? "0" + monthFromZero : String.valueOf(monthFromZero);
        String dateStr = date < 10 ? "0" + date : String.valueOf(date);

        return yearStr + monthStr + dateStr;
    }

    public static String formatCalendarDay(CalendarDay day) {
        return formatYyyyMmDd(day.getYear(), day.getMonth(), day.getDay());
    }

    /**
     * 将形如“xxxx-xx-xx xx:xx:xx”-->“xx-xx xx:xx”
     *
     * @return “xx-xx xx:xx”
     */
    public static String shortenDateTime(String dateTime) {
        // Only the full 19-character form is cut to characters 5-15 (MM-dd HH:mm); any other
        // length comes back unchanged, and null throws.
        if (19 == dateTime.length()) {
            return dateTime.substring(5, 16);
        }

        return dateTime;
    }

    /**
     * 与当前日期作比较后，判断服务的有效期是否过期
     *
     * @param sExpireTime 日期字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return 是否过期
     */
    public static boolean isExpired(String sExpireTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        boolean flag = true;
        try {
            Date date = sdf.parse(sExpireTime);
            // A time equal to now counts as not expired, while an unparsable string keeps flag
            // true and so counts as expired.
            if (System.currentTimeMillis() <= date.getTime()) {
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }
}
