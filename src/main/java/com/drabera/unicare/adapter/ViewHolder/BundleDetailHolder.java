/*
 * Caches a plus-sign text view and the linear layout that holds a bundle's project list rows. The
 * binder fills that layout and attaches any clicks.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//项目列表item
public class BundleDetailHolder extends RecyclerView.ViewHolder {
    //加号
    public TextView addView;
    //项目列表布局
    public LinearLayout itemLayout;


    public BundleDetailHolder(View itemView) {
        super(itemView);
        addView = itemView.findViewById(R.id.tv_bundle_detail_add);
        itemLayout = itemView.findViewById(R.id.ll_bundle_detail_item);
    }
}
