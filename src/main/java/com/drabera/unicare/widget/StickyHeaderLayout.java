/*
 * Scrolls the whole layout vertically, by up to the header's height, in response to drags. The
 * header slides away before the list inside the current ViewPager page takes over, and slides back
 * once that list is at its top. dispatchTouchEvent routes touches: those below the tracked
 * boundary go through custom handling, and handleMoveEvent either scrolls this layout through
 * scrollByDelta or passes moves to children. scrollByDelta clamps the scroll to 0..headerHeight
 * and posts a task that recomputes the boundary. The header, content and sticky views are found
 * from XML attribute ids after layout, and the header's height is read one post later.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.drabera.unicare.R;

public class StickyHeaderLayout extends LinearLayout {

    /**
     * Y of the last ACTION_DOWN handled here; an UP or CANCEL at a different Y is swallowed.
     */
    private float downTouchY;
    /**
     * Y of the previous event. Each move scrolls by lastTouchY minus the new Y, so a finger moving
     * up gives a positive delta.
     */
    private float lastTouchY;

    private View headerView;
    private View contentView;
    private View stickyView;
    /**
     * Upper limit of the scroll. It stays 0 until the header is measured, and until then
     * isHeaderFullyScrolled is true at scrollY 0.
     */
    private float headerHeight;
    /**
     * Touches at or above this Y bypass the custom handling. It is 0 until the first scrollByDelta
     * posts updateBoundaryTask.
     */
    private float stickyBoundary;

    private ViewPager viewPager;
    private View currentScrollable;

    public StickyHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public StickyHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyHeaderLayout);
        // Styleable indices 0, 1 and 2 are read as the header, content and sticky ids; -1 marks a
        // missing attribute.
        final int headerId = a.getResourceId(0, -1), stickyId = a.getResourceId(2, -1), contentId = a.getResourceId(1, -1);
        a.recycle();

        if (headerId == -1 || stickyId == -1 || contentId == -1) {
            throw new IllegalArgumentException("id 不能为空");
        }

        // Posted so the children exist when they are looked up; the inner post waits for the
        // header's layout so its height is real.
        post(new Runnable() {
            @Override
            public void run() {
                stickyView = findViewById(stickyId);
                headerView = findViewById(headerId);
                contentView = findViewById(contentId);
                headerView.post(new Runnable() {
                    @Override
                    public void run() {
                        headerHeight = headerView.getHeight();

                        // The sticky view grows by the header height, so it also covers the span
                        // that scrolling the header away opens up.
                        int viewHeight = stickyView.getHeight() + (int) headerHeight;
                        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                        stickyView.setLayoutParams(lp);
                        findViewPager(StickyHeaderLayout.this);
                    }
                });
            }
        });
    }

    /**
     * The current page is the pager child laid out where the pager has scrolled to, because the
     * pager's child order follows page creation and not adapter position. Its first direct child
     * that is a ScrollView, RecyclerView or ListView is the current scrollable; a page without one
     * leaves none, which makes canScrollUp() return false.
     */
    private void updateCurrentScrollable() {
        currentScrollable = null;
        int pageLeft = viewPager.getScrollX() + viewPager.getPaddingLeft();
        for (int i = 0; i < viewPager.getChildCount() && currentScrollable == null; i++) {
            View page = viewPager.getChildAt(i);
            if (page instanceof ViewGroup && page.getLeft() <= pageLeft && pageLeft < page.getRight()) {
                ViewGroup adapterView = (ViewGroup) page;
                for (int j = 0; j < adapterView.getChildCount(); j++) {
                    View v = adapterView.getChildAt(j);
                    if (isScrollableView(v)) {
                        currentScrollable = v;
                        break;
                    }
                }
            }
        }
    }

    private boolean isScrollableView(View v) {
        return v instanceof ScrollView || v instanceof RecyclerView || v instanceof ListView;
    }

    /**
     * Keeps the last ViewPager found among this layout's direct children; canScrollUp needs it to
     * be set.
     */
    private void findViewPager(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            }
        }
    }

    /**
     * Events at or above stickyBoundary go to children unchanged. Below it, a DOWN is recorded and
     * dispatched, a MOVE is decided by handleMoveEvent, and an UP or CANCEL reaches children only
     * if the finger ends at the Y where it went down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = true;
        if (isTouchInHeader(ev)) {
            lastTouchY = ev.getY();
            dispatch = super.dispatchTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downTouchY = ev.getY();
                lastTouchY = ev.getY();
            } else {
                if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                    return handleMoveEvent(ev);
                }
                if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                    // A gesture that moved is consumed here instead of being passed on as a click
                    if (ev.getY() != downTouchY) {
                        lastTouchY = ev.getY();
                        return dispatch;
                    }
                    lastTouchY = ev.getY();
                }
            }
            dispatch = super.dispatchTouchEvent(ev);
        }

        return dispatch;
    }

    /**
     * Handles three states. With the header partly scrolled, this layout follows the finger. At
     * the top, an upward drag scrolls this layout and a downward drag goes to children. Fully
     * scrolled, children get upward drags, and downward drags too unless the inner list is already
     * at its top, in which case this layout scrolls back.
     */
    private boolean handleMoveEvent(MotionEvent ev) {
        boolean dispatch = true;
        if (!isHeaderFullyScrolled()) {
            if (isScrolledToTop()) {
                if (isMovingUp(ev)) {
                    scrollByDelta(lastTouchY - ev.getY(), ev);
                    lastTouchY = ev.getY();
                    // The moved event is re-sent as ACTION_CANCEL through dispatchTouchEvent,
                    // where it reaches children only in the header zone or when its Y equals
                    // downTouchY.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchTouchEvent(ev);
                } else {
                    lastTouchY = ev.getY();
                    dispatch = super.dispatchTouchEvent(ev);
                }
            } else {
                scrollByDelta(lastTouchY - ev.getY(), ev);
                lastTouchY = ev.getY();
            }
        } else {
            if (isMovingUp(ev)) {
                lastTouchY = ev.getY();
                dispatch = super.dispatchTouchEvent(ev);
            } else {
                if (canScrollUp()) {
                    lastTouchY = ev.getY();
                    dispatch = super.dispatchTouchEvent(ev);
                } else {
                    scrollByDelta(lastTouchY - ev.getY(), ev);
                    lastTouchY = ev.getY();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchTouchEvent(ev);
                }
            }
        }

        return dispatch;
    }

    private boolean isHeaderFullyScrolled() {
        return getScrollY() == (int) headerHeight;
    }

    private boolean isScrolledToTop() {
        return getScrollY() == 0;
    }

    private boolean isMovingUp(MotionEvent ev) {
        return ev.getY() < lastTouchY;
    }

    /**
     * Clamps the scroll to 0..headerHeight; at scrollY 30, a delta of -50 becomes -30. On reaching
     * either limit the event is re-sent as ACTION_DOWN, which resets downTouchY and lastTouchY and
     * gives children a fresh start to the gesture.
     */
    private void scrollByDelta(float deltaY, MotionEvent ev) {
        if (deltaY < 0) {
            if (getScrollY() + deltaY <= 0) {
                deltaY = -getScrollY();
                ev.setAction(MotionEvent.ACTION_DOWN);
                dispatchTouchEvent(ev);
            }
            if (!isScrolledToTop()) {
                scrollBy(0, (int) deltaY);
            }
        } else {
            if (getScrollY() + deltaY > headerHeight) {
                deltaY = headerHeight - getScrollY();
                ev.setAction(MotionEvent.ACTION_DOWN);
                dispatchTouchEvent(ev);
            }
            if (!isHeaderFullyScrolled()) {
                scrollBy(0, (int) deltaY);
            }
        }
        post(updateBoundaryTask);
    }

    /**
     * Finds the current page's scrollable first; direction -1 asks whether it can still scroll
     * toward its top.
     */
    public boolean canScrollUp() {
        updateCurrentScrollable();
        if (null != currentScrollable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return ViewCompat.canScrollVertically(currentScrollable, -1);
            } else {
                // For lists on older APIs, the list counts as scrolled when the first visible item
                // is past position 0 or the first child's top is above the top padding.
                if (currentScrollable instanceof AbsListView) {
                    AbsListView absListView = (AbsListView) currentScrollable;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0
                            || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return (ViewCompat.canScrollVertically(currentScrollable, -1)
                            || currentScrollable.getScrollY() > 0);
                }
            }
        }
        return false;
    }

    private Runnable updateBoundaryTask = new Runnable() {
        @Override
        public void run() {
            // The bottom of the content in this layout's coordinates: the header and content
            // heights minus the scroll, for example 300 + 200 - 120 = 380.
            stickyBoundary = headerView.getHeight() + contentView.getHeight() - getScrollY();
        }
    };

    private boolean isTouchInHeader(MotionEvent ev) {
        return ev.getY() <= stickyBoundary;
    }
}
