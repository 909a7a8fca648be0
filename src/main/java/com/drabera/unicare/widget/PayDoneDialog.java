/*
 * A payment-done variant of DoneDialog with its own layout, showing a cost and a logo text. It
 * closes only through its button, which reuses the parent's onClick to dismiss.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.drabera.unicare.R;

public class PayDoneDialog extends DoneDialog {

    private String cost;
    private String logoText;
    private TextView costView;
    private TextView logoView;

    public PayDoneDialog(Context context) {
        super(context);
    }

    public PayDoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayDoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    // This dialog stays open until the user confirms it
    @Override
    protected void startCountDown() {
    }

    @Override
    protected void setupContent() {
        // Replaces the parent layout completely, so the message view and extra views are never set
        // up.
        super.setContentView(R.layout.dialog_pay_done);
        costView = (TextView) findViewById(R.id.tv_dialog_cost);
        logoView = (TextView) findViewById(R.id.tv_pay_done_logo);
        findViewById(R.id.btn_dialog_done).setOnClickListener(this);

        if (cost != null) {
            costView.setText(cost);
        }
        if (logoText != null) {
            logoView.setText(logoText);
        }
    }

    /**
     * Ignored here; the parent never receives the text.
     */
    @Override
    public void setMessage(String message) {
    }

    /**
     * Works both before and after creation: the value is kept for setupContent and also pushed to
     * the view if it already exists.
     */
    public void setLogoText(String logoText) {
        if (logoView != null) {
            logoView.setText(logoText);
        }
        this.logoText = logoText;
    }

    public void setCostText(String cost) {
        if (costView != null) {
            costView.setText(cost);
        }
        this.cost = cost;
    }
}
