/*
 * Caches the views of one record row: a container plus date, disease, doctor and hospital texts,
 * each resolved once in the constructor.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class RecordItemHolder extends RecyclerView.ViewHolder {

    /**
     * The container is kept apart from the texts so click handling can cover the whole row.
     */
    public LinearLayout itemLayout;
    public TextView dateText;
    public TextView diseaseText;
    public TextView doctorText;
    public TextView hospitalText;

    public RecordItemHolder(View v) {
        super(v);
        itemLayout = (LinearLayout) v.findViewById(R.id.ll_record_item);
        dateText = (TextView) v.findViewById(R.id.tv_record_item_date);
        diseaseText = (TextView) v.findViewById(R.id.tv_record_item_disease);
        doctorText = (TextView) v.findViewById(R.id.tv_record_item_doctor);
        // Each lookup returns null when its id is missing from the layout.
        hospitalText = (TextView) v.findViewById(R.id.tv_record_item_hospital);
    }
}
