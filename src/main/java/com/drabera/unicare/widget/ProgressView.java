/*
 * Overlay showing a loading indicator drawn by a CircularProgressDrawable in the standard orange
 * with a transparent background, plus an optional message. show starts the drawable and makes the
 * view visible; hide stops it and removes the view from the layout.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.util.Constants;

public class ProgressView extends FrameLayout {
    private TextView textView;
    private CircularProgressDrawable drawable;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_progress, this);
        ImageView image = (ImageView) rootView.findViewById(R.id.iv_widget_progress);
        textView = (TextView) rootView.findViewById(R.id.tv_widget_progress);
        drawable = new CircularProgressDrawable(context, image);
        drawable.setBackgroundColor(Color.TRANSPARENT);
        int color = ContextCompat.getColor(context, R.color.color_standard_orange);
        drawable.setColorSchemeColors(new int[]{color});
        drawable.setAlpha(Constants.MAX_ALPHA_VALUE);
        image.setImageDrawable(drawable);
    }

    public void setText(String text) {
        textView.setText(text);
    }


    /**
     * Claims every touch dispatched to it, so while it is visible nothing inside or beneath it
     * reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    public void show() {
        drawable.start();
        setVisibility(VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, frees the view's layout space and stops it from receiving touches.
     */
    public void hide() {
        drawable.stop();
        setVisibility(GONE);
    }
}
