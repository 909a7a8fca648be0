/*
 * Caches the views of one store list row: an icon, a title, a location text and a container view.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are final, unlike those of the other holders here, so they are set only in the
     * constructor and cannot be reassigned.
     */
    public final ImageView icon;
    public final TextView titleText;
    public final TextView locationText;
    public final View containerView;

    public StoreViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.iv_list_item_store);
        titleText = (TextView) itemView.findViewById(R.id.tv_list_item_store_title);
        locationText = (TextView) itemView.findViewById(R.id.tv_list_item_store_location);
        // The container is a plain View and is looked up separately from itemView, so it can cover
        // a smaller area than the whole row.
        containerView = itemView.findViewById(R.id.ll_list_item_store_container);
    }
}
