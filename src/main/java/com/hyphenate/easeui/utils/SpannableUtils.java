/*
 * Colors consecutive pieces of text: each string in the array gets a foreground span in the
 * matching color, laid end to end.
 */
package com.hyphenate.easeui.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    public static SpannableStringBuilder getDiffColorSpan(@Nullable SpannableStringBuilder builder,
                                                          @NonNull String[] strings, @NonNull int[] colors) {
        // strings must be non-empty, and colors needs at least as many entries as strings.
        String concatStr = strings[0];
        int pos = 0;

        for(int i=1; i<strings.length; i++)
            concatStr += strings[i];
        if (builder == null)
            builder = new SpannableStringBuilder(concatStr);

        // For example, {"ab","","cd"} gives the text "abcd", with colors[0] over 0–2 and colors[2]
        // over 2–4; the empty piece is skipped. When a builder is passed in, its text is not
        // changed, and the spans start at offset 0 of that builder.
        for(int i=0; i<strings.length; i++) {
            if(strings[i].isEmpty())
                continue;
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(colors[i]);
            builder.setSpan(blackSpan, pos, pos + strings[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += strings[i].length();
        }

        return builder;
    }
}
