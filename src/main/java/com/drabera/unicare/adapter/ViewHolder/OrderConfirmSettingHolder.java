/*
 * Wraps the settings row of the order confirmation list without looking up any child views.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * With no fields, any work on the row goes through itemView.
 */
public class OrderConfirmSettingHolder  extends RecyclerView.ViewHolder {

    public OrderConfirmSettingHolder(View v) {
        super(v);
    }
}
