/*
 * Reports the disk size of the image_manager_disk_cache folder in the app cache directory as
 * readable text. getCacheSize builds the folder path, getFolderSize sums file lengths recursively,
 * and formatFileSize turns the byte count into a two-decimal unit string.
 */
package com.drabera.unicare.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    public static String getCacheSize(Context context) {
        String size;
        try {
            java.io.File directory = new java.io.File(
                    context.getCacheDir() + java.io.File.separator + "image_manager_disk_cache");
            size = formatFileSize(getFolderSize(directory));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or measuring the path falls back to the fixed text 0M.
            size = "0M";
        }
        return size;
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing or non-directory path. Iterating it then
            // throws, the catch below swallows the error and the size stays 0, so an absent folder
            // reports zero bytes.
            File[] subFiles = file.listFiles();
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    size = size + getFolderSize(subFile);
                } else {
                    size = size + subFile.length();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return size;
    }

    public static String formatFileSize(double length) {
        // d is the size in kilobytes. For example, 2048 bytes gives d = 2, which skips the byte
        // branch and prints 2.00KB. 512 bytes gives d = 0.5 and prints 512.0Byte, because length
        // is a double.
        double d = length / 1024;
        String result;
        if (d < 1) {
            result = length + "Byte";
        } else if (d / 1024 < 1) {
            // Going through Double.toString gives BigDecimal the short decimal text, so half-up
            // rounding to two places turns 1.005 into 1.01.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.toPlainString() + "KB";
        } else if (d / 1024 / 1024 < 1) {
            d = d / 1024;
            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.toPlainString() + "MB";
        } else if (d / 1024 / 1024 / 1024 < 1) {
            d = d / 1024 / 1024;
            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.toPlainString() + "GB";
        } else {
            d = d / 1024 / 1024 / 1024;
            BigDecimal bigDecimal = new BigDecimal(d);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.toPlainString() + "TB";
        }
        return result;
    }

}
