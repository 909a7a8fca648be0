/*
 * Shows a two-part filter bar. Each part has a text label and an arrow indicator that flips
 * between down and up each time its area is tapped. A tap toggles that side's collapsed flag,
 * redraws its arrow and reports the new flag to the OnFilterClickListener. resetLeft and
 * resetRight return a side to collapsed without notifying the listener. setValue sets a side's
 * label text and its stored value together.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class FilterView extends LinearLayout implements View.OnClickListener {
    private TextView leftLabel;
    private TextView leftIndicator;
    private TextView rightLabel;
    private TextView rightIndicator;

    /**
     * Position keys accepted by setValue and getValue.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private String leftValue;
    private String rightValue;
    /**
     * Both sides start collapsed, showing the down arrow.
     */
    private boolean leftCollapsed = true;
    private boolean rightCollapsed = true;
    private OnFilterClickListener filterClickListener;


    /**
     * The other constructors chain here. The layout is inflated into this view, and both tap areas
     * are found by id and routed to onClick.
     */
    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_filter, this, true);
        FrameLayout leftView = (FrameLayout) findViewById(R.id.fl_filter_left);
        FrameLayout rightView = (FrameLayout) findViewById(R.id.fl_filter_right);
        leftLabel = (TextView) findViewById(R.id.tv_filter_left);
        leftIndicator = (TextView) findViewById(R.id.tv_filter_left_indicator);
        rightLabel = (TextView) findViewById(R.id.tv_filter_right);
        rightIndicator = (TextView) findViewById(R.id.tv_filter_right_indicator);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        leftIndicator.setText(getArrow(leftCollapsed));
        rightIndicator.setText(getArrow(rightCollapsed));
    }

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes a View visibility constant and applies it to the whole right tap area.
     */
    public void setRightItemVisiable(int visibility) {
        findViewById(R.id.fl_filter_right).setVisibility(visibility);
    }

    public void setValues(String left, String right) {
        setValue(LEFT, left);
        setValue(RIGHT, right);
    }


    /**
     * Positions other than LEFT and RIGHT are ignored.
     */
    public void setValue(int position, String value) {
        switch (position) {
            case LEFT:
                this.leftValue = value;
                leftLabel.setText(value);
                break;
            case RIGHT:
                this.rightValue = value;
                rightLabel.setText(value);
                break;
        }

    }

    public String getValue(int position) {
        switch (position) {
            case LEFT:
                return leftValue;
            case RIGHT:
                return rightValue;
            default:
                // An unknown position yields an empty string, while a known side that was never
                // set yields null.
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id tells which side was tapped. The flag flips before the listener
        // runs, so the listener gets the state after the tap; for example, the first tap on the
        // left passes false.
        switch (v.getId()) {
            case R.id.fl_filter_left:
                leftCollapsed = !leftCollapsed;
                leftIndicator.setText(getArrow(leftCollapsed));
                if (filterClickListener != null) {
                    filterClickListener.onLeftClick(leftCollapsed);
                }
                break;
            case R.id.fl_filter_right:
                rightCollapsed = !rightCollapsed;
                rightIndicator.setText(getArrow(rightCollapsed));
                if (filterClickListener != null) {
                    filterClickListener.onRightClick(rightCollapsed);
                }
                break;
        }
    }

    /**
     * Unlike a tap, a reset does not call the listener.
     */
    public void resetLeft() {
        leftCollapsed = true;
        leftIndicator.setText(getArrow(leftCollapsed));
    }

    public void resetRight() {
        rightCollapsed = true;
        rightIndicator.setText(getArrow(rightCollapsed));
    }

    /**
     * Down arrow for collapsed, up arrow for expanded.
     */
    private String getArrow(boolean collapsed) {
        return collapsed ? "▼" : "▲";
    }

    public void setOnFilterClickListener(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public interface OnFilterClickListener {
        void onLeftClick(boolean collapsed);

        void onRightClick(boolean collapsed);
    }

}
