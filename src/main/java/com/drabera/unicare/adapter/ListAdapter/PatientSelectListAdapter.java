/*
 * Shows a fixed-length list of patient rows, each with a radio button, and keeps one row checked
 * at a time. onBindViewHolder restores the checked state from selectedPosition and remembers the
 * bound radio in selectedRadio. A click on the row or on its radio unchecks the remembered radio,
 * checks the clicked one and stores its adapter position. Both fields change together, so a
 * recycled view bound later gets the state that matches its position.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.PatientListHolder;
import com.drabera.unicare.base.BaseListAdapter;

public class PatientSelectListAdapter extends BaseListAdapter {

    /**
     * Radio of the row last checked, whether by binding or by a click; null until a row is
     * selected.
     */
    private RadioButton selectedRadio = null;
    /**
     * Adapter position of the checked row; -1 means none, so no bound position matches it.
     */
    private int selectedPosition = -1;

    public PatientSelectListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_select, parent, false);
        return new PatientListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PatientListHolder patientHolder = (PatientListHolder) holder;
        // Set on every bind, checked or not, because a recycled holder may still show the checked
        // state of the row it held before.
        patientHolder.selectRadio.setChecked(selectedPosition == position);
        if (selectedPosition == position) {
            selectedRadio = patientHolder.selectRadio;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRadio != null) {
                    selectedRadio.setChecked(false);
                }
                patientHolder.selectRadio.setChecked(true);
                selectedRadio = patientHolder.selectRadio;
                // The position is read from the holder at click time rather than taken from the
                // bind-time parameter, which can be stale after items move.
                selectedPosition = patientHolder.getAdapterPosition();
            }
        };
        patientHolder.itemLayout.setOnClickListener(listener);
        patientHolder.selectRadio.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return 15;
    }
}
