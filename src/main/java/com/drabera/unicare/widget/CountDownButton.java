/*
 * A button that, once startCountDown runs, ignores clicks and shows the remaining seconds followed
 * by a retry message each second. It restores its earlier text and clickability when the timer
 * finishes or cancelCountDown is called.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 *
 * 带倒计时的验证码按钮
 *
 */
public class CountDownButton extends Button {

    private CharSequence originalText;
    private int remainingSeconds;
    private CountDownTimer timer;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown(int seconds) {
        // The text is saved at the start so that both onFinish and cancelCountDown can put it
        // back.
        originalText = getText();
        remainingSeconds = seconds;
        setClickable(false);
        // The timer runs for seconds*1000 ms with one tick per second. The shown number comes from
        // remainingSeconds counting down on each tick, not from millisUntilFinished; for example,
        // 60 first shows 59.
        timer = new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds--;
                setText(String.valueOf(remainingSeconds).concat("s后重新获取"));
            }

            @Override
            public void onFinish() {
                setText(originalText);
                setClickable(true);
            }
        }.start();
    }

    public void cancelCountDown() {
        timer.cancel();
        setText(originalText);
        setClickable(true);
    }
}
