/*
 * Caches the views of the order detail section. These cover a status label, a container for detail
 * lines, a header with a time, a hospital label, a price strip, and a store block with an
 * indicator view and a line container. Each lookup runs once, in the constructor.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class OrderDetailDetailHolder extends RecyclerView.ViewHolder {
    public TextView statusText;
    /**
     * Both detailLayout and lineContainer are LinearLayouts, which lets the adapter add child rows
     * to either one at bind time.
     */
    public LinearLayout detailLayout;

    public LinearLayout bottomLayout;

    public LinearLayout headerTimeLayout;
    public TextView headerTimeText;
    public TextView hospitalText;

    public TextView priceText;

    /**
     * Kept as a plain View because only View-level properties are needed for it.
     */
    public View indicatorView;
    public LinearLayout lineContainer;
    public TextView storeNameText;
    public TextView timeText;

    public OrderDetailDetailHolder(View v) {
        super(v);
        statusText = (TextView) v.findViewById(R.id.tv_order_detail_status);
        detailLayout = (LinearLayout) v.findViewById(R.id.ll_order_detail_detail);
        // This id and the price id below use the ll_order_item / tv_order_item prefix rather than
        // ll_order_detail, so both must exist under those names in the inflated layout.
        bottomLayout = (LinearLayout) v.findViewById(R.id.ll_order_item_bottom);
        headerTimeLayout = (LinearLayout) v.findViewById(R.id.ll_order_detail_headertime);
        headerTimeText = (TextView) v.findViewById(R.id.tv_order_detail_headertime);
        hospitalText = (TextView) v.findViewById(R.id.tv_order_detail_hospital);
        priceText = (TextView) v.findViewById(R.id.tv_order_item_price);
        indicatorView = v.findViewById(R.id.v_order_detail_indicator);
        lineContainer = (LinearLayout) v.findViewById(R.id.ll_order_detail_lines);
        storeNameText = (TextView) v.findViewById(R.id.tv_order_detail_store_name);
        timeText = (TextView) v.findViewById(R.id.tv_order_detail_time);
    }
}
