/*
 * Reads birth date and gender from fixed character positions of an identity number string.
 * Characters 6 to 13 hold year, month and day, and the parity of character 16 gives gender. A
 * shorter string throws StringIndexOutOfBoundsException, and non-digits at a parsed position throw
 * NumberFormatException.
 */
package com.drabera.unicare.util;

import java.util.Calendar;

/**
 * Parse id card info.
 */

public class IdCardUtil {

    /**
     * 根据身份证号返回年龄
     */
    public static int getAge(String identityCard) {
        Calendar c = Calendar.getInstance();
        String year = identityCard.substring(6, 10);
        // Counts whole calendar years only: the current year minus the birth year, whatever the
        // month and day.
        return c.get(Calendar.YEAR) - Integer.valueOf(year);
    }

    /**
     * 根据身份证号返回生日
     */
    public static String getBirthday(String identityCard) {
        return identityCard.substring(6, 14);
    }

    /**
     * 根据身份证号返回年
     */
    public static int getBirthYear(String identityCard) {
        String year = identityCard.substring(6, 10);
        return Integer.valueOf(year);
    }

    /**
     * 根据身份证号返回月
     */
    public static int getBirthMonth(String identityCard) {
        String month = identityCard.substring(10, 12);
        return Integer.valueOf(month);
    }

    /**
     * 根据身份证号返回日
     */
    public static int getBirthDay(String identityCard) {
        String day = identityCard.substring(12, 14);
        return Integer.valueOf(day);
    }

    /**
     * 根据身份证号返回性别
     */
    public static int getGender(String identityCard) {
        String sub = identityCard.substring(16, 17);
        int mod = Integer.parseInt(sub) % 2;
        // An odd digit returns 1 and an even digit returns 2; for example, 7 gives 1 and 4 gives
        // 2.
        return mod != 0 ? 1 : 2;
    }

}
