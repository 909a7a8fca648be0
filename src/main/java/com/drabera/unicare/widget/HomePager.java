/*
 * Page container whose touch handlers always return false, so swipes never change pages and
 * touches go to the pages' own views. Pages can only be changed from code.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomePager extends ViewPager {
    public HomePager(Context context) {
        this(context, null);
    }

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // 首页禁止左右滑动
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
