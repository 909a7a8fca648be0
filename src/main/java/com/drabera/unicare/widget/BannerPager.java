/*
 * A ViewPager for a looping banner that keeps its parent from taking a drag while the drag stays
 * mostly horizontal. When scrolling settles on either end page, it jumps without animation to a
 * matching inner page. The jump uses currentPosition, which PageChangeListener updates on each
 * selection.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 广告Banner的Pager
 */
public class BannerPager extends ViewPager {

    /**
     * The last selected page, written in onPageSelected and read once scrolling goes idle.
     */
    private int currentPosition;

    private int downX, downY;

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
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
        return super.dispatchTouchEvent(event);
    }

    /**
     * ViewPager的滑动监听
     */
    private class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {
            if (ViewPager.SCROLL_STATE_IDLE == state) {
                // Example with a count of 5: settling on page 4 jumps to page 1, and settling on
                // page 0 jumps to page 3.
                if (getAdapter().getCount()-1 == currentPosition) {
                    setCurrentItem(1, false);
                } else if (0 == currentPosition) {
                    setCurrentItem(getAdapter().getCount()-2, false);
                }
            }
        }
    }
}
