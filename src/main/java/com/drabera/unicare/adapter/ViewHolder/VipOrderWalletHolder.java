/*
 * Caches one wallet option row for a VIP order: a title text and a checkbox for selecting that
 * option.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabera.unicare.R;

public class VipOrderWalletHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    /**
     * Checked state lives in the recycled view, so the adapter has to reset it on each bind.
     */
    public CheckBox checkBox;

    public VipOrderWalletHolder(View v) {
        super(v);
        titleText = (TextView) v.findViewById(R.id.tv_vip_order_wallet_title);
        checkBox = (CheckBox) v.findViewById(R.id.cb_vip_order_wallet_check);
    }
}
