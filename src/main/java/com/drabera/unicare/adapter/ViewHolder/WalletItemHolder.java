/*
 * Caches the title, number, type and time texts of one wallet entry row, each looked up once in
 * the constructor.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

public class WalletItemHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView numberText;
    public TextView typeText;
    public TextView timeText;

    public WalletItemHolder(View v) {
        super(v);
        titleText = (TextView) v.findViewById(R.id.tv_wallet_item_title);
        numberText = (TextView) v.findViewById(R.id.tv_wallet_item_number);
        typeText = (TextView) v.findViewById(R.id.tv_wallet_item_type);
        // A missing id leaves the matching field null.
        timeText = (TextView) v.findViewById(R.id.tv_wallet_item_time);
    }
}
