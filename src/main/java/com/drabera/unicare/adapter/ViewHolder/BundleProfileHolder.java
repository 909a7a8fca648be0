/*
 * Caches the hospital, gender, expiry date and price views that summarize one bundle, so the
 * adapter fills that summary row without repeated lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

//套餐概述item
public class BundleProfileHolder extends RecyclerView.ViewHolder {
    //医院名称
    public TextView hospitalView;
    //套餐性别
    public TextView genderView;
    //套餐到期时间
    public TextView dueView;
    //套餐价格
    public TextView priceView;

    /**
     * Nothing is formatted here, so the binder supplies the display text for the due date and the
     * price.
     */
    public BundleProfileHolder(View itemView) {
        super(itemView);
        hospitalView = itemView.findViewById(R.id.tv_bundle_profile_hospital);
        genderView = itemView.findViewById(R.id.tv_bundle_profile_gender);
        dueView = itemView.findViewById(R.id.tv_bundle_profile_due);
        priceView = itemView.findViewById(R.id.tv_bundle_profile_price);
    }
}
