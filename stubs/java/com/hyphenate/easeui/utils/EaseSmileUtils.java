// Stand-in for EaseUI (com.hyphenate.easeui.utils), written from the app's calls. It has no emoticon images, so the
// text stays as typed.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
