/*
 * Caches the views of one care center product row: the root layout, a selection check box, and the
 * name, price, gender and intro text views.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//体检中心item
public class CareCenterItemHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //商品选择框
    public CheckBox checkBox;
    //商品名称
    public TextView nameView;
    //商品价格
    public TextView priceView;
    //商品性别
    public TextView genderView;
    //商品简介
    public TextView introView;

    public CareCenterItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_carecenter_list_item);
        // The check box keeps its checked state across reuse. Each bind must set it from the item,
        // or a recycled row shows the previous item's choice.
        checkBox = itemView.findViewById(R.id.cb_carecenter_list_item);
        nameView = itemView.findViewById(R.id.tv_carecenter_list_name);
        priceView = itemView.findViewById(R.id.tv_carecenter_list_price);
        genderView = itemView.findViewById(R.id.tv_carecenter_list_gender);
        introView = itemView.findViewById(R.id.tv_carecenter_list_intro);
    }
}
