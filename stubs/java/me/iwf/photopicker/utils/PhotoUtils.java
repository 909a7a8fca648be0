// Stand-in for the PhotoPicker library's utilities, written from PhotoDirectory's calls.
package me.iwf.photopicker.utils;

import android.text.TextUtils;

import java.io.File;

public class PhotoUtils {
    private PhotoUtils() {
    }

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
