/*
 * Caches the views of one row for an unused service. The row has eight TextViews, including one
 * that acts as a button, plus name, detail, time, person, used, care center and hint texts.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

public class UnusedServiceItemHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    /**
     * btn1Text is the only action-like view in this holder, and it is an ordinary TextView.
     */
    public TextView btn1Text;
    public TextView detailText;
    public TextView timeText;
    public TextView personText;
    public TextView usedText;
    public TextView carecenterText;
    public TextView hintText;

    public UnusedServiceItemHolder(View v) {
        super(v);
        nameText = (TextView) v.findViewById(R.id.tv_service_unused_name);
        btn1Text = (TextView) v.findViewById(R.id.tv_service_unused_btn1);
        detailText = (TextView) v.findViewById(R.id.tv_service_unused_detail);
        timeText = (TextView) v.findViewById(R.id.tv_service_unused_time);
        personText = (TextView) v.findViewById(R.id.tv_service_unused_person);
        usedText = (TextView) v.findViewById(R.id.tv_service_unused_used);
        // Like every lookup here, this returns null if the layout lacks the id, which leaves that
        // field empty.
        carecenterText = (TextView) v.findViewById(R.id.tv_service_unused_carecenter);
        hintText = (TextView) v.findViewById(R.id.tv_service_unused_hint);
    }
}
