/*
 * Caches the root layout and the date and hospital views of one checkup record row, for the
 * adapter to fill on bind.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//体检记录Item
public class CheckItemHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //日期
    public TextView dateView;
    //医院
    public TextView hospitalView;

    public CheckItemHolder(View itemView) {
        super(itemView);
        // The root layout gives the binder a target for a whole-row click.
        itemLayout = itemView.findViewById(R.id.ll_check_item);
        dateView = itemView.findViewById(R.id.tv_check_item_date);
        hospitalView = itemView.findViewById(R.id.tv_check_item_hospital);
    }
}
