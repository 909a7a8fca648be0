/*
 * Caches a course section row's title and the ViewPager that pages through its courses.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

//课程item
public class CourseVpHolder extends RecyclerView.ViewHolder{
    //根布局
    public View rootView;
    //标题
    public TextView titleView;
    //tab
    public ViewPager viewPager;
    public CourseVpHolder(View itemView) {
        super(itemView);
        // rootView is the same object as the inherited itemView field, kept under a separate name.
        rootView = itemView;
        titleView = itemView.findViewById(R.id.tv_item_course);
        viewPager = itemView.findViewById(R.id.vp_item_course);
    }
}
