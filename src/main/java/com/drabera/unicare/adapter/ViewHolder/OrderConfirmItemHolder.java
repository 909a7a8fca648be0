/*
 * Caches the views of one item on the order confirmation list: an optional header container, the
 * item texts, a CountSelector for the quantity, and a checkbox tied to a score option. Lookups
 * happen once per holder.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.widget.CountSelector;

public class OrderConfirmItemHolder extends RecyclerView.ViewHolder {
    /**
     * The header container is its own field so the adapter can toggle it per row, for example
     * showing it only on the first item of a group.
     */
    public LinearLayout headerLayout;

    public TextView hospitalText;
    public TextView nameText;
    public TextView priceText;
    public TextView amountText;
    /**
     * A custom CountSelector widget sits beside amountText, so the same row can display the
     * quantity as text and also hold a selector for it.
     */
    public CountSelector amountSelector;

    public CheckBox scoreCheckBox;

    public OrderConfirmItemHolder(View v) {
        super(v);
        headerLayout = (LinearLayout) v.findViewById(R.id.ll_order_confirm_item_header);

        hospitalText = (TextView) v.findViewById(R.id.tv_order_confirm_item_hospital);
        nameText = (TextView) v.findViewById(R.id.tv_order_confirm_item_name);
        priceText = (TextView) v.findViewById(R.id.tv_order_confirm_item_price);
        amountText = (TextView) v.findViewById(R.id.tv_order_confirm_item_amount);
        amountSelector = (CountSelector) v.findViewById(R.id.cs_order_confirm_item_amount);

        // The checkbox is looked up separately from the item texts and can be bound independently
        // of the amount.
        scoreCheckBox = (CheckBox) v.findViewById(R.id.cb_order_confirm_item_score);
    }
}
