/*
 * Inflates a grouped list: a title over a column of plain TextViews, one for each item string,
 * placed inside an ExpandableLayout. The layout is disabled and its arrow is hidden, so the header
 * is not offered as a toggle. Callers fill it through setGroupData.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

import java.util.ArrayList;

/**
 *
 * 按组显示条目的控件
 * <p>
 *     组标题下依次列出各条目
 *
 */
public class BundleItem extends FrameLayout {

    private Context context;

    //组标题
    private TextView groupTitle;

    //箭头（折叠按钮）
    private ImageView arrowView;

    //Item容器
    private LinearLayout itemContainer;

    public BundleItem(Context context) {
        this(context, null);
    }

    public BundleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BundleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // With attach set to true, the layout becomes a child of this FrameLayout, and the later
        // lookups search the inflated tree.
        View v = LayoutInflater.from(this.context).inflate(R.layout.widget_bundle_detail, this, true);
        ExpandableLayout root = (ExpandableLayout) v.findViewById(R.id.exp_root);
        groupTitle = (TextView) root.getHeaderLayout().findViewById(R.id.tv_widget_bundle_group);
        arrowView = (ImageView) root.getHeaderLayout().findViewById(R.id.iv_widget_bundle_arrow);
        itemContainer = (LinearLayout) root.getContentLayout().findViewById(R.id.ll_widget_bundle_item);
        root.setEnabled(false);
        // INVISIBLE rather than GONE, so the arrow keeps its space in the header layout.
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * Items are appended and never cleared, so a second call adds its items after the earlier ones
     * under the new title.
     */
    public void setGroupData(String group, ArrayList<String> items) {

        groupTitle.setText(group);

        for (String s : items) {
            TextView item = new TextView(context);
            item.setText(s);
            itemContainer.addView(item);
        }
    }

}
