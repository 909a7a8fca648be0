/*
 * Caches the views of one patient row: the row container, a radio button for picking the patient,
 * and the name, gender and phone texts.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabera.unicare.R;

public class PatientListHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    /**
     * The RadioButton is held per row, so any single-choice behaviour across rows has to be
     * handled outside the holder.
     */
    public RadioButton selectRadio;
    public TextView nameText;
    public TextView genderText;
    public TextView telText;
    public PatientListHolder(View v) {
        super(v);

        // The outer container is stored so the whole row, not just the radio button, can receive
        // clicks.
        itemLayout = (LinearLayout) v.findViewById(R.id.ll_patient_item);
        selectRadio = (RadioButton) v.findViewById(R.id.rb_patient_select);
        nameText = (TextView) v.findViewById(R.id.tv_patient_name);
        genderText = (TextView) v.findViewById(R.id.tv_patient_gender);
        telText = (TextView) v.findViewById(R.id.tv_patient_tel);
    }
}
