/*
 * Caches the root layout and the name, phone and address views of one address row, so binding can
 * fill them without searching the layout again.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//地址item
public class AddressItemHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //姓名
    public TextView nameView;
    //电话
    public TextView mobileView;
    //地址
    public TextView addressView;

    /**
     * Each id must exist in the inflated row layout, since findViewById returns null for a missing
     * id.
     */
    public AddressItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_address_item);
        nameView = itemView.findViewById(R.id.tv_address_item_name);
        mobileView = itemView.findViewById(R.id.tv_address_item_mobile);
        addressView = itemView.findViewById(R.id.tv_address_item_address);
    }
}
