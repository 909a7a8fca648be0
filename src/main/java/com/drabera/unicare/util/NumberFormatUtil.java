/*
 * Inserts comma thousands separators into the integer part of a number and keeps any fractional
 * part exactly as given.
 */
package com.drabera.unicare.util;

import java.math.BigDecimal;

/**
 * Number format utils.
 */

public class NumberFormatUtil {

    /**
     * Transport number to string formatted by thousands,
     * e.g. 12345.67 to 12,345.67
     */
    public static String formatThousands(double d) {
        String s = String.valueOf(d);
        // String.valueOf uses scientific notation for very large or very small doubles, so
        // 12345678.9 prints as 1.23456789E7. BigDecimal turns that back into 12345678.9 before
        // grouping.
        if (s.contains("E")) {
            s = new BigDecimal(s).toPlainString();
        }
        return formatThousands(s);
    }

    /**
     * Transport number to string formatted by thousands,
     * e.g. "123456789.45" to "123,456,789.45"
     */
    public static String formatThousands(String str) {
        String dot = null;
        if (str.contains(".")) {
            dot = str.substring(str.indexOf("."), str.length());
            str = str.substring(0, str.indexOf("."));
        }

        String returnStr = "";
        // Grouping works on the reversed digits so that a comma falls after every three characters
        // counted from the right. For example, 1234 reverses to 4321, becomes 432,1 and reverses
        // back to 1,234. For 123 the loop leaves a trailing comma, which is stripped below.
        String reverseStr = new StringBuffer(str).reverse().toString();
        int groupSize = 3;
        int len = reverseStr.length();
        StringBuilder group = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if ((i * groupSize + groupSize) > len) {
                group.append(reverseStr.subSequence(i * groupSize, len));
                break;
            }
            group.append(reverseStr.substring(i * groupSize, i * groupSize + groupSize)).append(",");
        }

        returnStr = group.toString();

        if (returnStr.endsWith(",")) {
            returnStr = returnStr.substring(0, returnStr.length() - 1);
        }
        returnStr = new StringBuffer(returnStr).reverse().toString();
        if (dot != null) {
            returnStr = returnStr.concat(dot);
        }
        return returnStr;
    }


}
