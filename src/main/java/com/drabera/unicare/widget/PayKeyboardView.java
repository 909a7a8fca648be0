/*
 * Collects a numeric payment password from key views that are children of this view, shows one dot
 * per digit, and hands the password to an OnPasswordListener on confirm. The keys are looked up
 * and wired once, on the first layout pass, so the children must come from the layout that
 * contains this view. Closing hides the view, clears the digits and the extra data, and tells the
 * listener whether the user closed it. It closes through the close key, a tap on the view itself,
 * or after confirm.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class PayKeyboardView extends RelativeLayout implements View.OnClickListener {
    private TextView passwordView;
    /**
     * Typed digits in order; emptied on every close.
     */
    private StringBuilder password = new StringBuilder();
    private OnPasswordListener passwordListener;
    /**
     * Makes bindKeys wire the keys only on the first of many onLayout calls.
     */
    private boolean initialized = false;
    /**
     * Caller data attached by showWithData and returned with the password on confirm; cleared on
     * close.
     */
    private String extraData;

    public PayKeyboardView(Context context) {
        super(context);
    }

    public PayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The children are available by layout time, so binding happens here rather than in the
     * constructors.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bindKeys();
    }

    public String getPassword() {
        return password.toString();
    }

    public void setPasswordListener(OnPasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * 绑定keys
     */
    private void bindKeys() {
        if (!initialized) {
            initialized = true;
            View keyZero = findViewById(R.id.tv_pay_keyboard_0);
            View keyOne = findViewById(R.id.tv_pay_keyboard_1);
            View keyTwo = findViewById(R.id.tv_pay_keyboard_2);
            View keyThree = findViewById(R.id.tv_pay_keyboard_3);
            View keyFour = findViewById(R.id.tv_pay_keyboard_4);
            View keyFive = findViewById(R.id.tv_pay_keyboard_5);
            View keySix = findViewById(R.id.tv_pay_keyboard_6);
            View keySeven = findViewById(R.id.tv_pay_keyboard_7);
            View keyEight = findViewById(R.id.tv_pay_keyboard_8);
            View keyNine = findViewById(R.id.tv_pay_keyboard_9);
            View keyDelete = findViewById(R.id.tv_pay_keyboard_delete);
            View close = findViewById(R.id.tv_pay_keyboard_close);

            close.setOnClickListener(this);
            keyZero.setOnClickListener(this);
            keyOne.setOnClickListener(this);
            keyTwo.setOnClickListener(this);
            keyThree.setOnClickListener(this);
            keyFour.setOnClickListener(this);
            keyFive.setOnClickListener(this);
            keySix.setOnClickListener(this);
            keySeven.setOnClickListener(this);
            keyEight.setOnClickListener(this);
            keyNine.setOnClickListener(this);
            keyDelete.setOnClickListener(this);

            passwordView = (TextView) findViewById(R.id.tv_pay_keyboard_password);
            TextView confirm = (TextView) findViewById(R.id.tv_pay_keyboard_confirm);
            confirm.setOnClickListener(this);

            // Taps on the keyboard's background reach onClick with this view's own id, which
            // closes it when that id is pkv_pay.
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends its own digit. Delete, confirm and both close paths have their
        // own actions, and any other id is ignored.
        switch (v.getId()) {
            case R.id.pkv_pay:
                close(true);
                break;
            case R.id.tv_pay_keyboard_delete:
                deleteDigit();
                break;
            case R.id.tv_pay_keyboard_confirm:
                confirm();
                break;
            case R.id.tv_pay_keyboard_close:
                close(true);
                break;
            case R.id.tv_pay_keyboard_0:
                appendDigit(0);
                break;
            case R.id.tv_pay_keyboard_1:
                appendDigit(1);
                break;
            case R.id.tv_pay_keyboard_2:
                appendDigit(2);
                break;
            case R.id.tv_pay_keyboard_3:
                appendDigit(3);
                break;
            case R.id.tv_pay_keyboard_4:
                appendDigit(4);
                break;
            case R.id.tv_pay_keyboard_5:
                appendDigit(5);
                break;
            case R.id.tv_pay_keyboard_6:
                appendDigit(6);
                break;
            case R.id.tv_pay_keyboard_7:
                appendDigit(7);
                break;
            case R.id.tv_pay_keyboard_8:
                appendDigit(8);
                break;
            case R.id.tv_pay_keyboard_9:
                appendDigit(9);
                break;
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout. byUser is true for the close key and
     * background taps, and false after confirm.
     */
    public void close(boolean byUser) {
        setVisibility(INVISIBLE);
        password.setLength(0);
        updateDisplay();
        extraData = null;
        if (passwordListener != null) {
            passwordListener.onClosed(byUser);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The data stays attached until the next close.
     */
    public void showWithData(String data) {
        this.extraData = data;
        show();
    }

    /**
     * The listener gets the password and the data before close clears them, so this order must be
     * kept.
     */
    private void confirm() {
        if (passwordListener != null) {
            passwordListener.onPasswordConfirmed(getPassword(), extraData);
        }
        close(false);
    }

    /**
     * 添加
     */
    private void appendDigit(int digit) {
        password.append(digit);
        updateDisplay();
    }

    /**
     * 删除
     */
    private void deleteDigit() {
        // Deleting from an empty password does nothing.
        if (password.length() == 0) return;
        password.deleteCharAt(password.length() - 1);
        updateDisplay();
    }

    /**
     * 刷新
     */
    private void updateDisplay() {
        // The display never shows the digits, only a spaced dot for each one; three digits give
        // nine characters.
        int len = password.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(" ● ");
        }
        passwordView.setText(sb.toString());
    }

    /**
     * On confirm, onClosed is called right after onPasswordConfirmed.
     */
    public interface OnPasswordListener {
        void onPasswordConfirmed(String password, String data);

        void onClosed(boolean byUser);
    }
}
