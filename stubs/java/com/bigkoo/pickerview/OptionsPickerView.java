// Stand-in for the Android-PickerView library's options picker, written from the app's calls:
// show() opens a dialog with one list per given level (linked) whose confirm button reports the
// ticked positions. Views are built in code.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the choices as a dialog of linked single-choice lists, one list per level passed to
 * setPicker. Tapping a row resets the lower levels to position 0 and reloads them, and confirm
 * reports the three positions. The library draws wheels rather than lists.
 */
public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor;
        private int cancelColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder builder;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private int selected1;
    private int selected2;
    private int selected3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        selected1 = selected2 = selected3 = 0;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout columns = new LinearLayout(context);
        int height = PickerDialog.dp(context, 240);
        final ListView list1 = column(columns, height);
        final ListView list2 = options2 == null ? null : column(columns, height);
        final ListView list3 = options3 == null ? null : column(columns, height);
        fill(list1, options1, selected1);
        fill(list2, level2(), selected2);
        fill(list3, level3(), selected3);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = position;
                selected2 = selected3 = 0;
                fill(list2, level2(), 0);
                fill(list3, level3(), 0);
            }
        });
        if (list2 != null) list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = position;
                selected3 = 0;
                fill(list3, level3(), 0);
            }
        });
        if (list3 != null) list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected3 = position;
            }
        });
        PickerDialog.show(context, columns, builder.submitColor, builder.cancelColor, new PickerDialog.OnSubmit() {
            @Override
            public void submit(View submitButton) {
                if (builder.listener != null && !options1.isEmpty()) {
                    builder.listener.onOptionsSelect(selected1, selected2, selected3, submitButton);
                }
            }
        });
    }

    private List<T> level2() {
        return options2 == null || selected1 >= options2.size() ? Collections.<T>emptyList() : options2.get(selected1);
    }

    private List<T> level3() {
        if (options3 == null || selected1 >= options3.size()) return Collections.emptyList();
        List<List<T>> level = options3.get(selected1);
        return level == null || selected2 >= level.size() ? Collections.<T>emptyList() : level.get(selected2);
    }

    private static ListView column(LinearLayout parent, int height) {
        ListView list = new ListView(parent.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        return list;
    }

    private void fill(ListView list, List<T> items, int checked) {
        if (list == null) return;
        List<T> rows = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_single_choice, rows));
        if (checked < rows.size()) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }
}
