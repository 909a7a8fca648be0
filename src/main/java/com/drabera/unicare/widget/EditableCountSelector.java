package com.drabera.unicare.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * A editable input selector to represent a count and plus/minus to increment/decrement the count
 */
public class EditableCountSelector extends LinearLayout implements View.OnClickListener {

    private Context context;
    private int count;
    private TextInputEditText countInput;
    private EditableCountChangeListener changeListener;

    public EditableCountSelector(Context context) {
        this(context, null);
    }

    public EditableCountSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableCountSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Unlike CountSelector, no initial value is set. count is 0 and the field is empty until
        // setCount or typing.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_editable_count_selector,this,true);

        countInput = (TextInputEditText) view.findViewById(R.id.tiet_count_selector_count);
        TextView minusView = (TextView) view.findViewById(R.id.tv_count_selector_minus);
        TextView addView = (TextView) view.findViewById(R.id.tv_count_selector_add);

        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);

        // Each keystroke that leaves text updates count and notifies the listener. Clearing the
        // field keeps the last count.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    EditableCountSelector.this.count = Integer.valueOf(s.toString());
                    if(changeListener != null) {
                        changeListener.onCountChanged(EditableCountSelector.this.count);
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
        // Minus is blocked when count is 1 or less.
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
        // The watcher fires during setText, so the listener is notified before this assignment.
        countInput.setText(String.valueOf(count));
        this.count = count;
    }

    /**
     * Get current count
     * @return      Current count
     */
    public int getCount() {
        // Returns the count field, which the watcher keeps in step with non-empty typed text.
        return count;
    }

    /**
     * Set change listener
     * @param listener      Count change listener
     */
    public void setOnCountChangeListener(EditableCountChangeListener listener) {
        changeListener = listener;
    }


    /**
     * Interface for listening to changes on the count
     */
    public interface EditableCountChangeListener {

        /**
         * When count changed
         * @param newCount      New count
         */
        void onCountChanged(int newCount);
    }
}
