// Stand-in for the Android-PickerView library's time picker, written from the app's calls: show()
// opens a dialog with a number wheel for each field that setType turns on (year, month, day, hour,
// minute, second), each followed by its label; confirm reports the date, kept within the range.
// Views are built in code.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows one NumberPicker for each field that setType turns on, starting at the set date clamped
 * into the range. On confirm it rebuilds the date from the wheels and clamps it again.
 */
public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar start;
        private Calendar end;
        private int submitColor;
        private int cancelColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            this.labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final Calendar start;
    private final Calendar end;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        start = builder.start != null ? (Calendar) builder.start.clone() : at(1900, 0, 1, 0, 0, 0);
        end = builder.end != null ? (Calendar) builder.end.clone() : at(2100, 11, 31, 23, 59, 59);
    }

    public void setDate(Calendar date) {
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
    }

    public void show() {
        final Calendar initial = clamp((Calendar) date.clone());
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        int[] min = {start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        // The day wheel always runs 1 to 31 and the month wheel 1 to 12, whatever the year and
        // range. The library fits its day wheel to the month, whereas here a day past the month's
        // end is only cut back on confirm, so 31 in February becomes 28 or 29.
        int[] max = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            row.addView(wheel);
            String label = i < builder.labels.length ? builder.labels[i] : null;
            if (label != null && !label.isEmpty()) {
                TextView text = new TextView(context);
                text.setText(label);
                row.addView(text);
            }
            wheels[i] = wheel;
        }
        PickerDialog.show(context, row, builder.submitColor, builder.cancelColor, new PickerDialog.OnSubmit() {
            @Override
            public void submit(View submitButton) {
                Calendar picked = (Calendar) initial.clone();
                picked.set(Calendar.DAY_OF_MONTH, 1);
                for (int i = 0; i < FIELDS.length; i++) {
                    if (wheels[i] != null && i != 2) picked.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
                }
                int day = wheels[2] != null ? wheels[2].getValue() : initial.get(Calendar.DAY_OF_MONTH);
                picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                date = clamp(picked);
                if (builder.listener != null) builder.listener.onTimeSelect(date.getTime(), submitButton);
            }
        });
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    private static Calendar at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
