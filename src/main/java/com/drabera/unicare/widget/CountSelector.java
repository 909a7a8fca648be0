package com.drabera.unicare.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * A input selector to represent a count and plus/minus to increment/decrement the count
 */
public class CountSelector extends LinearLayout implements View.OnClickListener {

    private Context context;

    /**
     * Mirrors the number shown in countView. The text watcher keeps it in step.
     */
    private int count;

    private TextView countView;

    private CountChangeListener changeListener;

    public CountSelector(Context context) {
        this(context, null);
    }

    public CountSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_count_selector,this,true);

        countView = (TextView) view.findViewById(R.id.tv_count_selector_count);
        TextView minusView = (TextView) view.findViewById(R.id.tv_count_selector_minus);
        TextView addView = (TextView) view.findViewById(R.id.tv_count_selector_add);

        // Set before the watcher is attached, so the initial 1 does not reach the listener.
        setCount(1);

        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);

        // Every text change, including those from setCount and the +/- clicks, updates count and
        // notifies the listener.
        countView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, and count keeps its last value.
                if(s.length()>0) {
                    CountSelector.this.count = Integer.valueOf(s.toString());
                    if(changeListener != null) {
                        changeListener.onCountChanged(CountSelector.this.count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_count_selector_minus:
                decrement();
                break;
            case R.id.tv_count_selector_add:
                increment();
                break;
        }
    }

    private void decrement() {
        // The minus button stops at 1, also below a count set to less. setCount itself accepts any
        // value.
        if(count > 1) {
            count = count - 1;
            setCount(count);
        }
    }

    private void increment() {
        // There is no upper limit.
        count = count + 1;
        setCount(count);
    }

    /**
     * Set current count
     * @param count       Current count
     */
    public void setCount(int count) {
        // The watcher fires during setText, so the listener sees the new value before the field is
        // assigned again below.
        countView.setText(String.valueOf(count));
        this.count = count;
    }

    /**
     * Get current count
     * @return      Current count
     */
    public int getCount() {
        // Reads the displayed text rather than the count field.
        return Integer.parseInt(countView.getText().toString());
    }

    /**
     * Set change listener
     * @param listener      Count change listener
     */
    public void setOnCountChangeListener(CountChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Set the click listener to the count view
     * @param clickListener     Click listener
     */
    public void setOnCountClickListener(View.OnClickListener clickListener) {
        // Applies only to the number itself. The +/- views keep their own handlers.
        countView.setOnClickListener(clickListener);
    }

    /**
     * Interface for listening to changes on the count
     */
    public interface CountChangeListener {

        /**
         * When count changed
         * @param newCount      New count
         */
        void onCountChanged(int newCount);
    }
}
