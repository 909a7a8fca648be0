/*
 * A ViewPager used as a sliding calendar that keeps its parent from intercepting a drag while the
 * movement is within a 1:3 slope. It lets the parent take over only for steeper, mostly vertical
 * drags.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可滑动的日历View
 */
public class DoctorCalendarView extends ViewPager {

    /**
     * The start point of the current gesture, set on ACTION_DOWN and compared against on each
     * ACTION_MOVE.
     */
    private int downX,downY;

    public DoctorCalendarView(Context context) {
        this(context, null);
    }

    public DoctorCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 请求不要拦截事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                int abX = Math.abs(downX - moveX);
                // Example: a drag 5 px sideways and 20 px down gives 15 < 20, so the parent is
                // allowed to intercept it.
                int abY = Math.abs(downY - moveY);
                // 1:3斜度
                if (abX*3 > abY) {
                    // 请求ViewPager拦截事件
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:

                break;
        }
        // Paging itself always goes through the normal ViewPager handling; only the parent's
        // interception is changed above.
        return super.dispatchTouchEvent(event);
    }
}
