/*
 * Caches the title layout, the title and the "more" link views of a generic home section header.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//其余header
public class HomeHeaderHolder extends RecyclerView.ViewHolder {
    //标题布局
    public LinearLayout titleLayout;
    public TextView titleView;
    /**
     * The more link gets no listener here, so any click on it must be attached by the binder.
     */
    public TextView moreView;

    public HomeHeaderHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.ll_home_home_item_title);
        titleView = itemView.findViewById(R.id.tv_home_home_item_title);
        moreView = itemView.findViewById(R.id.tv_home_home_more);
    }
}
