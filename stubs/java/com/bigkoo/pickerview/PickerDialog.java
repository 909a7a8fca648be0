// Stand-in helper for the Android-PickerView library, written from the app's calls: the dialog
// that both pickers show, a bar with cancel and confirm buttons above the picker's own content.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Puts a cancel button and a confirm button above the content in a plain Dialog. Both buttons
 * dismiss it, and confirm then calls back. A color of 0 keeps the button's default text color.
 */
final class PickerDialog {
    interface OnSubmit {
        void submit(View submitButton);
    }

    private PickerDialog() {
    }

    static Dialog show(Context context, View content, int submitColor, int cancelColor, final OnSubmit onSubmit) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        if (cancelColor != 0) cancel.setTextColor(cancelColor);
        Button submit = new Button(context);
        submit.setText("确定");
        if (submitColor != 0) submit.setTextColor(submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit.submit(v);
            }
        });
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    static int dp(Context context, int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
