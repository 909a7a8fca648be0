/*
 * Caches the name and price texts of one VIP order row, each looked up once per holder.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

public class VipOrderItemHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView priceText;

    public VipOrderItemHolder(View v) {
        super(v);
        nameText = (TextView) v.findViewById(R.id.tv_vip_order_name);
        priceText = (TextView) v.findViewById(R.id.tv_vip_order_price);
    }
}
