/*
 * Row view with a name text and a remark text. Every constructor inflates it from a fixed layout,
 * and setData fills it.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class PhyItem extends FrameLayout {
    private TextView nameView;
    private TextView remarkView;
    private Context context;

    public PhyItem(Context context) {
        this(context, null);
    }

    public PhyItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_phy_detail_item, this, true);
        nameView = (TextView) rootView.findViewById(R.id.tv_phy_detail_name);
        remarkView = (TextView) rootView.findViewById(R.id.tv_phy_detail_remark);
    }


    /**
     * Sets both texts at once, so changing either one means passing both values again.
     */
    public void setData(String name, String remark) {
        nameView.setText(name);
        remarkView.setText(remark);
    }
}
