/*
 * Caches the views of one order row in the order list, grouped as the outer row, the header and
 * detail part, and the bottom price part. Lookups run once per holder, so binding only sets values
 * on these references.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class MyOrderItemHolder extends RecyclerView.ViewHolder {

    /**
     * The whole-row container, kept apart from the inner parts so click handling can target the
     * full item.
     */
    public LinearLayout itemLayout;

    /**
     * The header and detail group holds the selection checkbox, the hospital label, the action
     * texts and the container for detail lines.
     */
    public CheckBox checkBox;
    public TextView hospitalText;
    public TextView cancelText;
    public TextView payText;
    public TextView totalText;
    public LinearLayout detailLayout;

    /**
     * The bottom strip and its price text form their own group so the strip can be shown or hidden
     * as a unit.
     */
    public LinearLayout bottomLayout;
    public TextView priceText;

    public MyOrderItemHolder(View v) {
        super(v);
        itemLayout = (LinearLayout) v.findViewById(R.id.ll_my_order_item);
        checkBox = (CheckBox) v.findViewById(R.id.cb_my_order_item);
        hospitalText = (TextView) v.findViewById(R.id.tv_my_order_item_hospital);
        cancelText = (TextView) v.findViewById(R.id.tv_my_order_item_cancel);
        payText = (TextView) v.findViewById(R.id.tv_my_order_item_pay);
        totalText = (TextView) v.findViewById(R.id.tv_my_order_item_total);
        detailLayout = (LinearLayout) v.findViewById(R.id.ll_my_order_item_detail);
        bottomLayout = (LinearLayout) v.findViewById(R.id.ll_my_order_item_bottom);
        // Like every lookup here, this returns null if the id is absent, and the cast throws
        // ClassCastException if the id names a view of another type.
        priceText = (TextView) v.findViewById(R.id.tv_my_order_item_price);
    }
}
