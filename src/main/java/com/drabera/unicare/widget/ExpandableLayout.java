/*
 * Turns a header view and a content view, inflated from layout ids given as XML attributes, into a
 * panel whose content slides open and shut when the header is tapped or when expand or collapse is
 * called. Every path runs through animateExpand or animateCollapse, which grow or shrink the
 * content's height each frame and call the state listener as the animation starts. The animating
 * flag blocks a second toggle mid-animation; a Runnable posted for one animation duration clears
 * it. The opened field only changes on an animation's last frame.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drabera.unicare.R;

public class ExpandableLayout extends RelativeLayout {
    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    /**
     * True from the start of an animation until the posted Runnable clears it after
     * animationDuration milliseconds. Header taps, expand, collapse and setIsOpened do nothing
     * while it is set.
     */
    private Boolean animating = false;
    private Integer animationDuration;
    /**
     * Set on the final animation frame or by setIsOpened, so it lags the listener call, which
     * happens as the animation starts.
     */
    private Boolean opened = false;
    private boolean headerClickable = true;
    private OnStateChangeListener stateChangeListener;

    /**
     * Inflates the frame only. No header or content is added and no click handler is attached to
     * the header, so the content stays hidden until expand or setIsOpened is called.
     */
    public ExpandableLayout(Context context) {
        super(context);
        View rootView = View.inflate(context, R.layout.view_expandable, this);
        headerLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_headerlayout);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_contentLayout);
        contentLayout.setVisibility(ViewGroup.GONE);
        animationDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shared by the XML constructors. It inflates the frame and reads the header and content
     * layout ids and an optional duration from the ExpandableLayout styleable. It then inflates
     * both layouts into their frames and makes header taps toggle the content.
     */
    private void init(Context context, AttributeSet attrs) {
        View rootView = View.inflate(context, R.layout.view_expandable, this);
        headerLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_headerlayout);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        // Indexes 0 and 1 of the styleable hold the header and content layouts; -1 marks an
        // attribute that was not set.
        int headerLayoutId = ta.getResourceId(0, -1);
        int contentLayoutId = ta.getResourceId(1, -1);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_contentLayout);

        // Both layouts are required. The check runs before the edit-mode return, so a missing one
        // also fails in the layout editor.
        if (headerLayoutId == -1 || contentLayoutId == -1)
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");

        // In the layout editor nothing is inflated into the frames and no click handler is
        // attached.
        if (isInEditMode()) return;

        // Index 2 holds the duration in milliseconds, falling back to the platform's short
        // animation time.
        animationDuration = ta.getInt(2, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        View header = View.inflate(context, headerLayoutId, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(header);

        View content = View.inflate(context, contentLayoutId, null);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(content);

        // The content starts collapsed whatever visibility the inflated layout declares.
        contentLayout.setVisibility(ViewGroup.GONE);

        headerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isEnabled()) return;
                if (!headerClickable) return;
                if (animating) return;

                // Visibility, not the opened field, picks the direction, because opened only
                // changes at the end of an animation.
                if (contentLayout.getVisibility() == ViewGroup.VISIBLE) {
                    animateCollapse(contentLayout);
                } else {
                    animateExpand(contentLayout);
                }

                // Locks out further toggles for the length of the animation. The Handler is
                // created on the calling thread, here the UI thread that delivers the click.
                animating = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        animating = false;
                    }
                }, animationDuration);
            }
        });

        ta.recycle();
    }

    /**
     * Measures the view and records its height as the target, then makes it visible at height 0
     * and animates the height up to that target.
     */
    private void animateExpand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int height = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Only the last frame, with interpolated time exactly 1, marks the panel open.
                if (interpolatedTime == 1) {
                    opened = true;
                }
                // With a target of 200, interpolated time 0.25 gives a height of 50. At time 1 the
                // height becomes WRAP_CONTENT, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationDuration);
        view.startAnimation(a);

        // The listener hears of the new state as the animation begins, not when it ends.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, true);
        }
    }

    /**
     * Shrinks the view from its last measured height to 0 and then hides it. It relies on an
     * earlier expand or layout pass having measured the view.
     */
    private void animateCollapse(final View view) {
        final int height = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE instead of being left at a small height,
                // so it takes no space. The next expand resets its height to 0 before growing it
                // again.
                if (interpolatedTime == 1) {
                    view.setVisibility(ViewGroup.GONE);
                    opened = false;
                } else {
                    // With a measured height of 200, interpolated time 0.25 gives 200 - 50 = 150.
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationDuration);
        view.startAnimation(a);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, false);
        }
    }

    /**
     * Returns the settled state; during an animation it still reports the state from before the
     * toggle.
     */
    public Boolean getOpened() {
        return opened;
    }

    /**
     * Sets the state at once, with no animation and no listener call. It is ignored while an
     * animation runs.
     */
    public void setIsOpened(boolean isOpened) {
        if (!animating) {
            opened = isOpened;
            contentLayout.setVisibility(isOpened ? ViewGroup.VISIBLE : ViewGroup.GONE);
        }
    }

    /**
     * Animates open whatever the current state and locks toggles for one duration. It is ignored
     * while an animation runs.
     */
    public void expand() {
        if (!animating) {
            animateExpand(contentLayout);

            animating = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Animates closed and locks toggles for one duration, in the same way as expand.
     */
    public void collapse() {
        if (!animating) {
            animateCollapse(contentLayout);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    animating = false;
                }
            }, animationDuration);
        }
    }

    /**
     * When false, header taps are ignored, but expand and collapse still work.
     */
    public void setHeaderClickable(boolean headerClickable) {
        this.headerClickable = headerClickable;
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Called with the target state at the start of every expand or collapse animation.
     */
    public interface OnStateChangeListener {
        void onStateChanged(ExpandableLayout layout, boolean opened);
    }
}
