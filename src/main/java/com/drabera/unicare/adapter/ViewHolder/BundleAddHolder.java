/*
 * Caches the views of one add-on service row. These are a check box, a title, a price and a count,
 * an arrow image, and an expandable section whose inner linear layout holds the listed items. The
 * holder sets no state and no listeners, so the binding adapter drives selection and expansion.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.widget.ExpandableLayout;

//增值服务item
public class BundleAddHolder extends RecyclerView.ViewHolder {
    //伸缩布局
    public ExpandableLayout expandableLayout;
    //选择框
    public CheckBox checkBox;
    //标题
    public TextView groupView;
    //价格
    public TextView priceView;
    //数量
    public TextView countView;
    //指示箭头
    public ImageView arrowView;
    //列表布局
    public LinearLayout contentLayout;

    public BundleAddHolder(View itemView) {
        super(itemView);
        expandableLayout = itemView.findViewById(R.id.el_bundle_add);
        checkBox = itemView.findViewById(R.id.cb_bundle_add);
        groupView = itemView.findViewById(R.id.tv_bundle_add_group);
        priceView = itemView.findViewById(R.id.tv_bundle_add_price);
        countView = itemView.findViewById(R.id.tv_bundle_add_count);
        arrowView = itemView.findViewById(R.id.iv_bundle_add_arrow);
        // RecyclerView reuses holders, so children added to contentLayout on one bind stay there
        // unless they are cleared before the next.
        contentLayout = itemView.findViewById(R.id.ll_bundle_add_content);
    }
}
