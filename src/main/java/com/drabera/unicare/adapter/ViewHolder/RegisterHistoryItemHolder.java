/*
 * Caches the views of one registration history row. The groups are the outer container, a hospital
 * and doctor pair, title, patient and time texts, a separate clickable container, and a price with
 * two button texts. Each lookup runs once per holder.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class RegisterHistoryItemHolder extends RecyclerView.ViewHolder {

    /**
     * historyLayout and clickLayout below are two different containers, so a listener set on one
     * does not cover the other.
     */
    public LinearLayout historyLayout;

    public TextView hospitalText;
    public TextView doctorText;

    public TextView titleText;
    public TextView patientText;
    public TextView timeText;

    public LinearLayout clickLayout;

    public TextView priceText;
    /**
     * These two TextViews act as action buttons, and the adapter decides per row what each one
     * does.
     */
    public TextView btn1Text;
    public TextView btn2Text;

    public RegisterHistoryItemHolder(View v) {
        super(v);
        historyLayout = (LinearLayout) v.findViewById(R.id.ll_register_history);

        hospitalText = (TextView) v.findViewById(R.id.tv_register_history_hospital);
        doctorText = (TextView) v.findViewById(R.id.tv_register_history_doctor);

        titleText = (TextView) v.findViewById(R.id.tv_register_history_title);
        patientText = (TextView) v.findViewById(R.id.tv_register_history_patient);
        timeText = (TextView) v.findViewById(R.id.tv_register_history_time);

        clickLayout = (LinearLayout) v.findViewById(R.id.ll_register_history_click);

        priceText = (TextView) v.findViewById(R.id.tv_register_history_price);
        btn1Text = (TextView) v.findViewById(R.id.tv_register_history_btn1);
        btn2Text = (TextView) v.findViewById(R.id.tv_register_history_btn2);
    }
}
