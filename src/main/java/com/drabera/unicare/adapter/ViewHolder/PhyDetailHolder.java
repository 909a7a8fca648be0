/*
 * Caches the views of a detail row with expandable content: the outer layout, a toggle text, a
 * layout for the extra content and a custom ExpandableLayout.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.widget.ExpandableLayout;

public class PhyDetailHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout;
    public TextView expandText;
    public LinearLayout moreLayout;
    /**
     * ExpandableLayout is a project widget, and this holder only stores the reference without
     * configuring it.
     */
    public ExpandableLayout expandableLayout;

    public PhyDetailHolder(View v) {
        super(v);
        layout = (LinearLayout) v.findViewById(R.id.ll_phy_detail);//总布局
        expandText = (TextView) v.findViewById(R.id.tv_phy_detail_expand);//展开 文本
        moreLayout = (LinearLayout) v.findViewById(R.id.ll_phy_detail_more);//点击后出现的布局
        // Unlike the other three lookups, this one has no inline note, and its id uses the el_
        // prefix.
        expandableLayout = (ExpandableLayout) v.findViewById(R.id.el_phy_detail);
    }
}
