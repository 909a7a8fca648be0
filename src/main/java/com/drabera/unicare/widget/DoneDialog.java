/*
 * Shows a message dialog that closes itself about four seconds after show(), counting down the
 * seconds in its text, or sooner when tapped. The message and any extra views are held until
 * onCreate, where setupContent inflates the layout and applies them. show() then starts the timer,
 * and dismiss() cancels it so no later tick updates the text or dismisses again.
 */
package com.drabera.unicare.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

import java.util.ArrayList;

public class DoneDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    private CountDownTimer countDownTimer;
    private String message;
    private ArrayList<View> extraViews = new ArrayList<>();

    public DoneDialog(Context context) {
        super(context);
    }

    public DoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    /**
     * Runs once, from onCreate, so setMessage and addExtraView only take effect if they are called
     * before the dialog is first shown.
     */
    protected void setupContent() {
        setContentView(R.layout.dialog_done);

        LinearLayout root = (LinearLayout) findViewById(R.id.ll_dialog_done);
        messageView = (TextView) findViewById(R.id.tv_dialog_done);
        messageView.setText(message);
        for (View view : extraViews) {
            root.addView(view);
        }
        root.setOnClickListener(this);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addExtraView(View view) {
        extraViews.add(view);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so messageView exists before the timer
        // can tick.
        super.show();
        startCountDown();
    }

    protected void startCountDown() {
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // message must be non-null here. Seconds are truncated, so 2999 ms left shows (2).
                messageView.setText(message.concat(" (")
                        .concat(String.valueOf(millisUntilFinished / 1000))
                        .concat(")"));
            }

            @Override
            public void onFinish() {
                messageView.setText(message.concat(" (0)"));
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }
}
