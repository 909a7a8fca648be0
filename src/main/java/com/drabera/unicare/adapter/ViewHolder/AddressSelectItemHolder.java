/*
 * Caches the views of one selectable address row, with a radio button beside the name, phone and
 * address, so the adapter can bind the row and mark the chosen one without repeated lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabera.unicare.R;

public class AddressSelectItemHolder extends RecyclerView.ViewHolder {

    //根布局
    public LinearLayout itemLayout;
    //选择框
    public RadioButton selectRadio;
    //姓名
    public TextView nameView;
    //电话
    public TextView telView;
    //地址
    public TextView addressView;

    /**
     * The radio button's id must exist in this row's layout, or selectRadio is null.
     */
    public AddressSelectItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_address_item);
        selectRadio = itemView.findViewById(R.id.rb_patient_select);
        nameView = itemView.findViewById(R.id.tv_address_name);
        telView = itemView.findViewById(R.id.tv_address_tel);
        addressView = itemView.findViewById(R.id.tv_address_address);
    }
}
